package l0

/**
 * androidx.compose.runtime's Composer under its shortened name.
 */
typealias f_2 = androidx.compose.runtime.Composer
