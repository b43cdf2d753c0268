/*
 * Each instance draws one tab's label. Outside the early branch, it resolves tabItem.getTitleRes()
 * through g_2.c and hands the resulting string to TextKt.c, with every other argument left null,
 * zero or false.
 */
package ui.compose.util

import androidx.compose.material.TextKt
import androidx.compose.runtime.ComposerKt
import l0.f_2
import t1.g_2
import app.ui.ButtonTitle

internal class PagerTabLayoutTabLabel(private val tabItem: ButtonTitle) : (f_2, Int) -> Unit {
    override fun invoke(composer: f_2, changed: Int) {
        composeTabLabel(composer, changed)
    }

    private fun composeTabLabel(composer: f_2, changed: Int) {
        // The early branch needs changed masked with 11 to equal 2 and composer.b() to return
        // true. Changed 2 qualifies, while changed 3 gives 3 and draws the label.
        if ((changed and 11) == 2 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    1990178346, changed, -1,
                    "ui.compose.util.PagerTabLayout.<anonymous>.<anonymous>.<anonymous> (Composable.kt:413)"
                )
            }
            TextKt.c(
                g_2.c(tabItem.getTitleRes(), composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, null, null, composer, 0, 0, 65534
            )
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
