package ui.compose.util

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Empty properties block passed to clearAndSetSemantics for the outlined button.
 */
internal object OutlinedButtonWithIconAndTextClearSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Adds no properties to the receiver. Being a stateless object, one instance serves every
     * outlined button.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
    }
}
