package u1

/**
 * androidx.compose.ui's SemanticsPropertyReceiver under its shortened name.
 */
typealias q_2 = androidx.compose.ui.semantics.SemanticsPropertyReceiver
