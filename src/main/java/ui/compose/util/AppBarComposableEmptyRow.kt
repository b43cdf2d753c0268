/*
 * Provides one shared three-argument function object that emits no content. Apart from
 * composer.j() on the early branch, it makes only the ComposerKt.Z and ComposerKt.Y calls, and
 * only when ComposerKt.O returns true.
 */
package ui.compose.util

import androidx.compose.runtime.ComposerKt
import l0.f_2
import z.w_2

internal object AppBarComposableEmptyRow : (w_2, f_2, Int) -> Unit {
    override fun invoke(scope: w_2, composer: f_2, changed: Int) {
        composeEmptyRow(scope, composer, changed)
    }

    private fun composeEmptyRow(scope: w_2, composer: f_2, changed: Int) {
        // This three-argument form tests mask 81 against 16. Changed 16 gives 16 and qualifies for
        // the early branch, while changed 17 gives 17 and does not.
        if ((changed and 81) == 16 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    1405761453, changed, -1,
                    "ui.compose.util.ComposableSingletons\$AppBarComposableKt.lambda-1.<anonymous> (AppBarComposable.kt:37)"
                )
            }
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
