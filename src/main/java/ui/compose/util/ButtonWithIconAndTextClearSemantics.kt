package ui.compose.util

import u1.q_2

/**
 * Empty properties block passed to clearAndSetSemantics for the button.
 */
internal object ButtonWithIconAndTextClearSemantics : (q_2) -> Unit {
    /**
     * Adds no properties to the receiver. Being a stateless object, one instance serves every
     * button.
     */
    override fun invoke(receiver: q_2) {
    }
}
