/*
 * Consumes line edit messages from an Rx stream and turns each one into a view effect for the
 * shared view model. Tool events and effects may first call the view model, then map to a
 * LineEditEvent2 value; actions go straight to processViewModelEvent. accept always finishes by
 * wrapping the result in TriggerViewEffect and sending it back, so every message produces exactly
 * one view effect.
 */
package app.courseedit

import ui.lineedit.LineEditSharedViewModel
import ui.lineedit.OperationState
import ui.lineedit.Redo
import ui.lineedit.Undo
import io.reactivex.functions.Consumer

class LineEditEventHandler(
    private val sharedViewModel: LineEditSharedViewModel
) : Consumer<LineEditMessage> {
    override fun accept(t: LineEditMessage?) {
        // For an action, the value returned by processViewModelEvent becomes the payload; a null
        // message or any other type yields Dismiss.
        val event = when (t) {
            is LineEditEvent -> handleToolEvent(t)
            is LineEditAction -> sharedViewModel.processViewModelEvent(t)
            is LineEditEffect -> handleActionEvent(t)
            else -> LineEditEvent2.Dismiss
        }
        sharedViewModel.processViewModelEvent(LineEditAction.TriggerViewEffect(event))
    }

    /**
     * The when is an expression with no else branch, so a new LineEditEvent subtype must get a
     * branch here before this compiles.
     */
    private fun handleToolEvent(t: LineEditEvent): LineEditEvent2 {
        return when (t) {
            is LineEditEvent.UndoClicked -> {
                // Undo maps to Cancel while Redo maps to ClearSelection, so the view reacts
                // differently after each.
                sharedViewModel.sendEditOperation(Undo)
                LineEditEvent2.Cancel
            }
            is LineEditEvent.RedoClicked -> {
                sharedViewModel.sendEditOperation(Redo)
                LineEditEvent2.ClearSelection
            }
            is LineEditEvent.BackClicked -> {
                LineEditEvent2.Finish
            }
            is LineEditEvent.SaveButtonClicked -> {
                // Saving is requested before the navigate effect is returned, and the effect
                // carries isNewLine so the view can choose where to go.
                sharedViewModel.saveLine(t.lineUuid, t.isNewLine)
                LineEditEvent2.NavigateAway(t.isNewLine)
            }
            is LineEditEvent.RoutingButtonClicked -> {
                sharedViewModel.processViewModelEvent(LineEditAction.UpdateRoutingMode(t.routingMode))
                LineEditEvent2.Dismiss
            }
            is LineEditEvent.DoneClicked -> {
                // Done shows the map settings and Cancel hides them; both return Dismiss.
                sharedViewModel.processViewModelEvent(LineEditAction.MapSettingsVisibilityChanged(true))
                LineEditEvent2.Dismiss
            }
            is LineEditEvent.OnlineSearchSelected -> {
                sharedViewModel.setNorsaLioResult(t.model)
                LineEditEvent2.Dismiss
            }
            is LineEditEvent.CancelClicked -> {
                sharedViewModel.processViewModelEvent(LineEditAction.MapSettingsVisibilityChanged(false))
                LineEditEvent2.Dismiss
            }
            is LineEditEvent.ClearClicked -> LineEditEvent2.Confirm
        }
    }

    private fun handleActionEvent(t: LineEditEffect): LineEditEvent2 {
        return when (t) {
            is LineEditEffect.ShowRoutingModeMenu -> {
                sharedViewModel.processViewModelEvent(LineEditAction.UpdateSelectedPlaceLocation(null))
                LineEditEvent2.Dismiss
            }
            is LineEditEffect.ScrollToLocation -> {
                // With no current operation state nothing is sent; otherwise selection, edited
                // point and original edited point are all cleared before the scroll.
                sharedViewModel.operationState?.let {
                    sharedViewModel.processViewModelEvent(
                        LineEditAction.UpdateOperationState(it.copy(selected = null, editedPoint = null, originalEditedPoint = null)))
                }
                LineEditEvent2.Dismiss
            }
            is LineEditEffect.ShowSearchResults, LineEditEffect.PerformHapticFeedback, LineEditEffect.PointLongPressed -> LineEditEvent2.Dismiss
            is LineEditEffect.ShowMagnifier -> LineEditEvent2.ShowMagnifier(t.doublePoint)
            is LineEditEffect.HideMagnifier -> LineEditEvent2.Undo2

            is LineEditEffect.ShowDeletePinEffect -> {
                sharedViewModel.processViewModelEvent(LineEditAction.UpdateDeletePoint(t.point))
                LineEditEvent2.Dismiss
            }
            is LineEditEffect.ShowStartingBanner -> LineEditEvent2.Close
            is LineEditEffect.DismissDeletePin -> {
                sharedViewModel.processViewModelEvent(LineEditAction.UpdateDeletePoint(null))
                LineEditEvent2.Dismiss
            }
            is LineEditEffect.NavigateBack -> LineEditEvent2.Reset
            is LineEditEffect.UpdateProjectionEffect -> {
                sharedViewModel.processViewModelEvent(LineEditAction.UpdateProjection(t.projection))
                LineEditEvent2.Dismiss
            }
            is LineEditEffect.OperationsEffect -> {
                sharedViewModel.sendEditOperation(t.operation)
                LineEditEvent2.Dismiss
            }
        }
    }
}
