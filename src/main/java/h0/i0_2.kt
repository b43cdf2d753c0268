package h0

/**
 * androidx.compose.material's Shapes under its shortened name.
 */
typealias i0_2 = androidx.compose.material.Shapes
