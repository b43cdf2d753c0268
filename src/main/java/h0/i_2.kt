package h0

/**
 * androidx.compose.material's Colors under its shortened name.
 */
typealias i_2 = androidx.compose.material.Colors
