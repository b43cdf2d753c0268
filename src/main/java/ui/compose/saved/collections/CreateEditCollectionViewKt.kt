/*
 * Keeps seven reusable composable lambdas for the create and edit collection screen: three done
 * labels, the add-items row content, discard and continue-editing labels, and a discard-changes
 * message. Each one is a public mutable field with a getter that returns its current value.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import theme.buttonTextColor
import theme.iconTint
import ui.compose.util.fontDimensionResource

// Shared composable lambdas used by the create/edit collection view.
object `ComposableSingletons$CreateEditCollectionViewKt` {
    /**
     * Shows the done label. The resource's Dp value is reused as sp, so a 14dp dimension gives
     * 14sp text, which then also follows the user's font scale.
     */
    @JvmField
    var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_title_done),
            fontSize = dimensionResource(R.dimen.sort_button_font_size).value.sp
        )
    }

    /**
     * Same text and size as lambda1, but held in its own field, so it can be reassigned
     * separately.
     */
    @JvmField
    var lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_title_done),
            fontSize = dimensionResource(R.dimen.sort_button_font_size).value.sp
        )
    }

    /**
     * A third done label with the same content as lambda1 and lambda2.
     */
    @JvmField
    var lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_title_done),
            fontSize = dimensionResource(R.dimen.sort_button_font_size).value.sp
        )
    }

    // Content of the "add items" button: icon, label and trailing filler.
    @JvmField
    var lambda4: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.ic_baseline_add_circle_outline_24),
            contentDescription = null,
            tint = iconTint()
        )
        Text(
            text = stringResource(R.string.add_items_button_label),
            modifier = Modifier.padding(start = dimensionResource(R.dimen.medium_small_margin)),
            fontSize = fontDimensionResource(R.dimen.text_size_medium),
            color = buttonTextColor(),
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Companion.f(),
            fontStyle = FontStyle.Companion.b()
        )
        Spacer(Modifier.weight(1.0f))
    }

    /**
     * Discard action label as plain Text with default styling, unlike the resource-sized done
     * labels.
     */
    @JvmField
    var lambda5: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.label_discard))
    }

    /**
     * Label for staying in the editor, with default styling.
     */
    @JvmField
    var lambda6: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.label_continue_editing))
    }

    /**
     * Has no RowScope receiver, so it fits slots that expect a plain composable rather than row
     * content.
     */
    @JvmField
    var lambda7: @Composable () -> Unit = {
        Text(stringResource(R.string.confirmation_message_discard_changes))
    }

    /**
     * Each getter reads its field when called, so it returns whatever lambda the field holds at
     * that moment.
     */
    fun getLambda1(): @Composable RowScope.() -> Unit = lambda1

    fun getLambda2(): @Composable RowScope.() -> Unit = lambda2

    fun getLambda3(): @Composable RowScope.() -> Unit = lambda3

    /**
     * In the add-items content, the weighted Spacer takes the leftover row width, which keeps the
     * icon and label at the start.
     */
    fun getLambda4(): @Composable RowScope.() -> Unit = lambda4

    fun getLambda5(): @Composable RowScope.() -> Unit = lambda5

    fun getLambda6(): @Composable RowScope.() -> Unit = lambda6

    /**
     * Returns a composable with no receiver, matching lambda7's type.
     */
    fun getLambda7(): @Composable () -> Unit = lambda7
}
