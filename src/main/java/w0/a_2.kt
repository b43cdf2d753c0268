package w0

/**
 * androidx.compose.ui's Alignment under its shortened name.
 */
typealias a_2 = androidx.compose.ui.Alignment
