/*
 * Keeps three composable lambdas used when creating collection rules: the text label for a done
 * button, a list item showing the long rules description with top and side padding from dimension
 * resources, and a trailing list item that is a 200 dp box filled with the background color. Each
 * one is declared with its receiver scope, RowScope or LazyItemScope. This means it can be passed
 * straight to a button's content slot or to a lazy list's item slot.
 */
package ui.compose.saved.collections.rules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import theme.backgroundColor
import ui.compose.util.fontDimensionResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

/**
 * Each lambda is a property of a Kotlin object, so it is created once when the object is
 * initialized. The same instance is then reused on every recomposition rather than a new one being
 * allocated.
 */
object ComposableSingletonsCreateRulesViewKt {
    // Label of the "done" text button
    val doneButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_title_done),
            fontSize = fontDimensionResource(R.dimen.sort_button_font_size),
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
        )
    }

    // List item with the long description of collection rules
    val longDescriptionItem: @Composable LazyItemScope.() -> Unit = {
        RuleDescriptionText(
            stringResource(R.string.info_field_collection_rules_long_description),
            Modifier.padding(
                top = dimensionResource(R.dimen.medium_normal_margin),
                start = dimensionResource(R.dimen.medium_large_margin),
                end = dimensionResource(R.dimen.medium_large_margin),
            ),
        )
    }

    // Empty trailing list item
    val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            Modifier.size(200.dp).background(backgroundColor())
        )
    }
}
