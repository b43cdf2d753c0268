package b2

/**
 * androidx.compose.ui's FontWeight under its shortened name.
 */
typealias u_2 = androidx.compose.ui.text.font.FontWeight
