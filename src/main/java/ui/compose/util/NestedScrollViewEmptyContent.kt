/*
 * Provides one shared function object that emits no content. Apart from composer.j() on the early
 * branch, it makes only the ComposerKt.Z and ComposerKt.Y calls, and only when ComposerKt.O
 * returns true.
 */
package ui.compose.util

import androidx.compose.runtime.ComposerKt
import l0.f_2

internal object NestedScrollViewEmptyContent : (f_2, Int) -> Unit {
    override fun invoke(composer: f_2, changed: Int) {
        composeEmptyContent(composer, changed)
    }

    private fun composeEmptyContent(composer: f_2, changed: Int) {
        // The early branch needs changed masked with 11 to equal 2 and composer.b() to return
        // true. Changed 2 qualifies; changed 3 does not.
        if ((changed and 11) == 2 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    291546543, changed, -1,
                    "ui.compose.util.ComposableSingletons\$NestedScrollViewKt.lambda-1.<anonymous> (NestedScrollView.kt:32)"
                )
            }
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
