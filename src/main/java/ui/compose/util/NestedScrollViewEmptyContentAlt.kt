/*
 * Provides a second shared function object that emits no content. It differs from
 * NestedScrollViewEmptyContent only in its key, 102331265, which matches the emptyContentAlt
 * registration in ComposableSingletonsNestedScrollViewKt.
 */
package ui.compose.util

import androidx.compose.runtime.ComposerKt
import l0.f_2

internal object NestedScrollViewEmptyContentAlt : (f_2, Int) -> Unit {
    override fun invoke(composer: f_2, changed: Int) {
        composeEmptyContentAlt(composer, changed)
    }

    private fun composeEmptyContentAlt(composer: f_2, changed: Int) {
        // Mask 11 must give exactly 2 together with composer.b() being true. For example, changed
        // 2 takes the early branch, while changed 6 gives 2 as well and also qualifies.
        if ((changed and 11) == 2 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    102331265, changed, -1,
                    "ui.compose.util.ComposableSingletons\$NestedScrollViewKt.lambda-2.<anonymous> (NestedScrollView.kt:33)"
                )
            }
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
