/*
 * Provides a second shared three-argument function object that emits no content. It differs from
 * AppBarComposableEmptyRow only in its key, -1162566916, which matches the emptyRowAlt
 * registration.
 */
package ui.compose.util

import androidx.compose.runtime.ComposerKt
import l0.f_2
import z.w_2

internal object AppBarComposableEmptyRowAlt : (w_2, f_2, Int) -> Unit {
    override fun invoke(scope: w_2, composer: f_2, changed: Int) {
        composeEmptyRowAlt(scope, composer, changed)
    }

    private fun composeEmptyRowAlt(scope: w_2, composer: f_2, changed: Int) {
        // Mask 81 must give exactly 16 together with composer.b() being true. For example, changed
        // 16 takes the early branch, while changed 80 gives 80 and does not.
        if ((changed and 81) == 16 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    -1162566916, changed, -1,
                    "ui.compose.util.ComposableSingletons\$AppBarComposableKt.lambda-2.<anonymous> (AppBarComposable.kt:59)"
                )
            }
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
