package h0

/**
 * androidx.compose.material's Typography under its shortened name.
 */
typealias w0_2 = androidx.compose.material.Typography
