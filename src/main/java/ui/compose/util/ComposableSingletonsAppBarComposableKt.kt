/*
 * Holds four function objects, each built once by passing a key, false and one of the
 * AppBarComposable objects to b_2.c, then casting the result to that object's function type. Each
 * getter returns its field's current value.
 */
package ui.compose.util

import l0.f_2
import s0.b_2
import z.w_2

object ComposableSingletonsAppBarComposableKt {
    /**
     * These are public mutable JVM fields, so the getters return whatever was last assigned. Each
     * key matches the one its object passes to ComposerKt.Z, for example 1405761453 for
     * AppBarComposableEmptyRow.
     */
    @JvmField
    var emptyRow: (w_2, f_2, Int) -> Unit =
        b_2.c(1405761453, false, AppBarComposableEmptyRow) as (w_2, f_2, Int) -> Unit

    @JvmField
    var emptyRowAlt: (w_2, f_2, Int) -> Unit =
        b_2.c(-1162566916, false, AppBarComposableEmptyRowAlt) as (w_2, f_2, Int) -> Unit

    @JvmField
    var backIcon: (f_2, Int) -> Unit = b_2.c(301939113, false, AppBarComposableBackIcon) as (f_2, Int) -> Unit

    @JvmField
    var closeIcon: (f_2, Int) -> Unit = b_2.c(-1658948287, false, AppBarComposableCloseIcon) as (f_2, Int) -> Unit

    fun getEmptyRow(): (w_2, f_2, Int) -> Unit {
        return emptyRow
    }

    fun getEmptyRowAlt(): (w_2, f_2, Int) -> Unit {
        return emptyRowAlt
    }

    fun getBackIcon(): (f_2, Int) -> Unit {
        return backIcon
    }

    fun getCloseIcon(): (f_2, Int) -> Unit {
        return closeIcon
    }
}
