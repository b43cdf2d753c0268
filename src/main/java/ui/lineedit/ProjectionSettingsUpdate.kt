/*
 * Reducer that copies LineEditState with mapCenter, converted by toParcelable, and mapScale, both
 * taken from an UpdateProjectionSettings event.
 */
package ui.lineedit

import app.courseedit.LineEditAction
import geo3.toParcelable

/**
 * Applies [LineEditAction.UpdateProjectionSettings] event to state.
 */
class ProjectionSettingsUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        event as LineEditAction.UpdateProjectionSettings
        // One copy sets both fields, so no resulting state pairs the new center with the old
        // scale.
        return state.copy(
            mapCenter = event.mapCenter.toParcelable(),
            mapScale = event.mapScale
        )
    }
}
