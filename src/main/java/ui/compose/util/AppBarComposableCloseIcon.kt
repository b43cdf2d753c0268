/*
 * Provides one shared function object that, unless the early branch is taken, passes the close
 * drawable and the AppColors.iconTint colour to IconKt.a. The drawing call is placed between
 * ComposerKt.Z and ComposerKt.Y calls, and each of those runs only when ComposerKt.O returns true.
 */
package ui.compose.util

import androidx.compose.material.IconKt
import androidx.compose.runtime.ComposerKt
import com.garmin.android.apps.explore.R
import l0.f_2
import t1.e_2
import theme.AppColors

internal object AppBarComposableCloseIcon : (f_2, Int) -> Unit {
    override fun invoke(composer: f_2, changed: Int) {
        composeCloseIcon(composer, changed)
    }

    private fun composeCloseIcon(composer: f_2, changed: Int) {
        // The early branch needs changed masked with 11 to equal 2 and composer.b() to return
        // true. For example, changed 2 qualifies, while changed 3 gives 3 and draws the icon.
        if ((changed and 11) == 2 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                // Key -1658948287 matches the key that ComposableSingletonsAppBarComposableKt
                // registers for closeIcon.
                ComposerKt.Z(
                    -1658948287, changed, -1,
                    "ui.compose.util.ComposableSingletons\$AppBarComposableKt.lambda-4.<anonymous> (AppBarComposable.kt:83)"
                )
            }
            IconKt.a(
                e_2.c(R.drawable.ic_close_white_24dp, composer, 0),
                null,
                null,
                AppColors.iconTint(composer, 0),
                composer,
                56,
                4
            )
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
