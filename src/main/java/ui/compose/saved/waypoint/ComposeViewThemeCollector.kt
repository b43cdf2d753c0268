/*
 * Switches the compose view's selectable background on each emitted title, passing true only for
 * ButtonTitle.IconLabel and false for any other title.
 */
package ui.compose.saved.waypoint

import app.ui.ButtonTitle
import app.ui.support.setSelectableBackground
import kotlinx.coroutines.flow.FlowCollector

internal class ComposeViewThemeCollector(
    private val fragment: EditWaypointFragment
) : FlowCollector<ButtonTitle>
{

    override suspend fun emit(value: ButtonTitle) {
        fragment.bindingOf().composeView
            .setSelectableBackground(value == ButtonTitle.IconLabel)
    }
}
