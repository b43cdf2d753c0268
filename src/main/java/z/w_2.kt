package z

/**
 * androidx.compose.foundation's RowScope under its shortened name.
 */
typealias w_2 = androidx.compose.foundation.layout.RowScope
