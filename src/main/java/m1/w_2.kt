package m1

/**
 * androidx.compose.ui's PointerInputChange under its shortened name.
 */
typealias w_2 = androidx.compose.ui.input.pointer.PointerInputChange
