package ui.compose.util

import u1.q_2

/**
 * Empty properties block passed to clearAndSetSemantics for the outlined button.
 */
internal object OutlinedButtonWithIconAndTextClearSemantics : (q_2) -> Unit {
    /**
     * Adds no properties to the receiver. Being a stateless object, one instance serves every
     * outlined button.
     */
    override fun invoke(receiver: q_2) {
    }
}
