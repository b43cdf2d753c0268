package ui.compose.util

import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Applies accessibility text to the semantic properties of the composable it is applied to.
 */
internal class TextButtonWithIconAccessibilityText(private val accessibilityText: String) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Each instance applies the one text fixed at construction, so differing texts need separate
     * instances.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = accessibilityText
    }
}
