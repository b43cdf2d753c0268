package m1

/**
 * androidx.compose.ui's PointerEvent under its shortened name.
 */
typealias o_2 = androidx.compose.ui.input.pointer.PointerEvent
