package w1

/**
 * androidx.compose.ui's TextStyle under its shortened name.
 */
typealias a0_2 = androidx.compose.ui.text.TextStyle
