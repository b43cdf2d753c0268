package b2

/**
 * androidx.compose.ui's FontFamily under its shortened name.
 */
typealias i_2 = androidx.compose.ui.text.font.FontFamily
