package k2

/**
 * androidx.compose.ui's IntRect under its shortened name.
 */
typealias m_2 = androidx.compose.ui.unit.IntRect
