package ui.compose.util

import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Applies the given accessibility text to the semantic properties for a more actions option element.
 */
internal class MoreActionButtonApplyAccessibilityText(
    private val accessibilityTextForOption: String
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Each instance holds one fixed text. The dropdown item builds a new one only when its title
     * changes.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = accessibilityTextForOption
    }
}
