/*
 * Draws the rules part of the collection list. It shows a button that sends
 * CollectionAction.AddRules when clicked and, only while no rules exist, a short description below
 * it.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import app.library.entity.CollectionRule
import app.collections.nav.CollectionAction
import ui.compose.saved.collections.rules.ruleDescriptionText
import theme.CollectionRulesButtonColors
import com.garmin.android.apps.explore.R

internal class RulesSectionRenderer(
    private val onClick: (CollectionAction) -> Unit,
    private val createEditRulesButtonShape: Shape,
    private val rules: List<CollectionRule>
) {

    @Composable
    fun LazyItemScope.renderRulesSection() {
        // Remembered per onClick, so recompositions reuse one click lambda until onClick changes.
        val onRulesClick = remember(onClick) {
            { onClick(CollectionAction.AddRules) }
        }
        // The label depends on the rules list: an empty list gives the create-rules label, any
        // rule gives the edit-rules label.
        CreateRulesButton(
            onRulesClick,
            createEditRulesButtonShape,
            CollectionRulesButtonColors(),
            stringResource(if (rules.isEmpty()) R.string.label_create_rules else R.string.label_edit_rules)
        )

        // The description shows only for an empty rules list, so once any rule exists the section
        // is just the button. Its padding comes from dimension resources.
        if (rules.isEmpty()) {
            ruleDescriptionText(
                stringResource(R.string.info_field_collection_rules_short_description),
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.medium_large_margin),
                    top = dimensionResource(R.dimen.list_divider_small_size),
                    end = dimensionResource(R.dimen.medium_large_margin),
                    bottom = dimensionResource(R.dimen.large_small_margin)
                )
            )
        }
    }

}
