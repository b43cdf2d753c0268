package ui.geometry

/**
 * androidx.compose.ui's Offset under its shortened name.
 */
typealias f_2 = androidx.compose.ui.geometry.Offset
