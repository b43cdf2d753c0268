package l0

/**
 * androidx.compose.runtime's MutableState under its shortened name.
 */
typealias i0_2<T> = androidx.compose.runtime.MutableState<T>
