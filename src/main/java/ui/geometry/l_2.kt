package ui.geometry

/**
 * androidx.compose.ui's Size under its shortened name.
 */
typealias l_2 = androidx.compose.ui.geometry.Size
