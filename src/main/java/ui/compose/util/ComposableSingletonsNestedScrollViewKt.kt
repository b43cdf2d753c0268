/*
 * Holds two function objects built the same way as the app-bar ones. b_2.c receives each object's
 * key (291546543 and 102331265, matching their ComposerKt.Z calls) and false, and each getter
 * returns its field.
 */
package ui.compose.util

import l0.f_2
import s0.b_2

object ComposableSingletonsNestedScrollViewKt {
    @JvmField
    var emptyContent: (f_2, Int) -> Unit = b_2.c(291546543, false, NestedScrollViewEmptyContent) as (f_2, Int) -> Unit

    @JvmField
    var emptyContentAlt: (f_2, Int) -> Unit =
        b_2.c(102331265, false, NestedScrollViewEmptyContentAlt) as (f_2, Int) -> Unit

    fun getEmptyContent(): (f_2, Int) -> Unit {
        return emptyContent
    }

    fun getEmptyContentAlt(): (f_2, Int) -> Unit {
        return emptyContentAlt
    }
}
