package b1

/**
 * androidx.compose.ui's Color under its shortened name.
 */
typealias f0_2 = androidx.compose.ui.graphics.Color
