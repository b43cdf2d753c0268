package ui.compose.util

import u1.p_2
import u1.q_2

/**
 * Applies accessibility text to the semantic properties of the composable it is applied to.
 */
internal class TextButtonWithIconAccessibilityText(private val accessibilityText: String) : (q_2) -> Unit {
    /**
     * Each instance applies the one text fixed at construction, so differing texts need separate
     * instances.
     */
    override fun invoke(receiver: q_2) {
        p_2.C(receiver, accessibilityText)
    }
}
