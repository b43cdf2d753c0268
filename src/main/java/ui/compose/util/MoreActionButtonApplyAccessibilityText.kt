package ui.compose.util

import u1.p_2
import u1.q_2

/**
 * Applies the given accessibility text to the semantic properties for a more actions option element.
 */
internal class MoreActionButtonApplyAccessibilityText(
    private val accessibilityTextForOption: String
) : (q_2) -> Unit {
    /**
     * Each instance holds one fixed text. The dropdown item builds a new one only when its title
     * changes.
     */
    override fun invoke(receiver: q_2) {
        p_2.C(receiver, accessibilityTextForOption)
    }
}
