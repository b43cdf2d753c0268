/*
 * Builds one dropdown entry for a SavedMoreAction. It resolves an accessibility title and an item
 * width, reuses a cached semantics block keyed on that title, then sets up a row node and places
 * the action type's title text and icon in it. Each composer.E call is matched by a later
 * composer.P, and composer.f is matched by composer.e, in nested order; keep these pairs matched
 * when editing.
 */
package ui.compose.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.IconKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.semantics.SemanticsModifierKt
import com.garmin.android.apps.explore.R
import l0.f_2
import l0.p1_2
import l0.x0_2
import app.saved.actions.SavedMoreAction
import t1.g_2
import u1.q_2
import w0.a_2
import w0.d_2
import z.w_2

internal class MoreActionButtonDropdownItem(private val action: SavedMoreAction) : (w_2, f_2, Int) -> Unit {
    override fun invoke(scope: w_2, composer: f_2, changed: Int) {
        composeDropdownItem(scope, composer, changed)
    }

    private fun composeDropdownItem(scope: w_2, composer: f_2, changed: Int) {
        // The three-argument form tests mask 81 against 16. Changed 16 with composer.b() true
        // takes the early branch, while changed 17 gives 17 and builds the item.
        if ((changed and 81) == 16 && composer.b()) {
            composer.j()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    1242861688, changed, -1,
                    "ui.compose.util.MoreActionButton.<anonymous>.<anonymous>.<anonymous> (Composable.kt:267)"
                )
            }
            // actionTitle comes from action.getAccessibilityTextRes(). It is used both as the
            // cache key and as the contentDescription text.
            val actionTitle = g_2.c(action.getAccessibilityTextRes(), composer, 0)
            // The item width comes from the saved_tab_dropdown_item_width dimension resource.
            val dropdownItemModifier = SizeKt.z(
                d_2.J,
                t1.f_2.a(
                    R.dimen.saved_tab_dropdown_item_width,
                    composer,
                    0
                )
            )
            // A new MoreActionButtonApplyAccessibilityText is created and stored with composer.y
            // only when composer.m(actionTitle) returns true or the slot read by composer.F()
            // equals f_2.a.a(). Otherwise the stored instance is reused, so an unchanged title
            // keeps the same semantics block.
            composer.E(1157296644)
            val invalid = composer.m(actionTitle)
            var cached = composer.F()
            if (invalid || cached == f_2.a.a()) {
                cached = MoreActionButtonApplyAccessibilityText(actionTitle)
                composer.y(cached)
            }
            composer.P()
            // The cached block sets contentDescription to actionTitle. That text comes from a
            // different resource than the visible title drawn below.
            val text = SemanticsModifierKt.c(dropdownItemModifier, false, cached as (q_2) -> Unit, 1, null)
            val arrangement = Arrangement.a.e()
            val menuAction = action
            composer.E(693286680)
            val vertical = a_2.a.l()
            val rowMeasurePolicy = RowKt.a(arrangement, vertical, composer, 6)
            composer.E(-1323940314)
            // Each of the three values read here is written into the new node by its own p1_2.b
            // call below.
            val density = composer.L(CompositionLocalsKt.e())
            val layoutDirection = composer.L(CompositionLocalsKt.j())
            val viewConfiguration = composer.L(CompositionLocalsKt.o())
            val it = ComposeUiNode.b
            val factory = it.a()
            val materializedModifier = LayoutKt.a(text)
            // l0.e_2.c() is called only when composer.u() is not an l0.d_2, and this happens
            // before any node work.
            if (!(composer.u() is l0.d_2)) {
                l0.e_2.c()
            }
            composer.f()
            // composer.s() decides whether composer.g receives the node factory or composer.c() is
            // called instead.
            if (composer.s()) {
                composer.g(factory)
            } else {
                composer.c()
            }
            composer.J()
            // The updater writes four values into the node, each paired with a distinct accessor
            // on ComposeUiNode.b: the row measure policy, density, layout direction and view
            // configuration.
            val updater = p1_2.a(composer)
            p1_2.b(updater, rowMeasurePolicy, it.d())
            p1_2.b(updater, density, it.b())
            p1_2.b(updater, layoutDirection, it.c())
            p1_2.b(updater, viewConfiguration, it.f())
            composer.p()
            // The materialized modifier runs only after the node has been created or reused and
            // its values have been written.
            materializedModifier.invoke(x0_2.a(x0_2.b(composer)), composer, 0)
            composer.E(2058660585)
            composer.E(-678309503)
            val rowScope = RowScopeInstance.a
            // The text and the icon both take their colour from menuAction.getType().getColor, so
            // they always share the action type's colour. The text uses the type's title resource,
            // and the icon uses its icon resource.
            TextKt.c(
                g_2.c(menuAction.getType().getTitleRes(), composer, 0), null,
                menuAction.getType().getColor(composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                null, null, composer, 0, 0, 65530
            )
            IconKt.a(
                t1.e_2.c(menuAction.getType().getIconRes(), composer, 0),
                null,
                null,
                menuAction.getType().getColor(composer, 0),
                composer,
                56,
                4
            )
            // These calls close, in reverse order, what was opened above. The first two P calls
            // match the two E calls made just before the row scope, e matches composer.f, and the
            // last two P calls match the E calls made before the measure policy.
            composer.P()
            composer.P()
            composer.e()
            composer.P()
            composer.P()
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
