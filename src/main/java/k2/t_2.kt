package k2

/**
 * androidx.compose.ui's Velocity under its shortened name.
 */
typealias t_2 = androidx.compose.ui.unit.Velocity
