/*
 * Each instance captures a text style, a placeholder string, an alignment and two flag ints. When
 * invoked outside the early branch, it reads the font size from textStyle.k() and passes the
 * placeholder, a modifier from SizeKt.n, that size, the alignment and derived flags to TextKt.c.
 */
package ui.compose.util

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.ComposerKt
import h2.f_2
import w0.d_2
import w1.a0_2

internal class CustomTextFieldPlaceholder(
    private val textStyle: a0_2,
    private val placeholder: String,
    private val placeHolderTextAlign: f_2,
    private val dirty: Int,
    private val dirty1: Int
) : (l0.f_2, Int) -> Unit {
    override fun invoke(composer: l0.f_2, changed: Int) {
        composePlaceholder(composer, changed)
    }

    private fun composePlaceholder(composer: l0.f_2, changed: Int) {
        // The early branch needs changed masked with 11 to equal 2 and composer.b() to return
        // true. Changed 2 qualifies; changed 3 does not.
        if ((changed and 11) == 2 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    2043335832, changed, -1,
                    "ui.compose.util.CustomTextField.<anonymous>.<anonymous> (Composable.kt:377)"
                )
            }
            val fontSize = textStyle.k()
            val modifier = SizeKt.n(d_2.J, 0.0f, 1, null)
            // The first flag int is built from three parts: bits 28 to 30 of dirty moved down to
            // bits 1 to 3 (mask 14), the constant 48, and bits 1 to 3 of dirty1 moved up to bits
            // 28 to 30 (mask 1879048192). For example, dirty 0x70000000 and dirty1 14 give 14 or
            // 48 or 0x70000000.
            TextKt.c(
                placeholder, modifier, 0L, fontSize, null, null, null, 0L, null, placeHolderTextAlign, 0L, 0, false, 0,
                null, null, composer,
                (dirty.shr(27) and 14) or 48 or (dirty1.shl(27) and 1879048192),
                0,
                65012
            )
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
