/*
 * Drives a bottom sheet from the view model's state stream. observeState subscribes applyState,
 * which turns each state into a sheet position and hideability and writes sheetLocked or
 * searchActive back to the view model. The view model flags change at once. The sheet changes are
 * posted to the frame, so they run on a later pass of its message queue. observeState must be
 * called for anything to happen, and its returned Disposable is the caller's to keep and dispose.
 */
package app.norsalio

import android.content.res.Resources
import android.widget.FrameLayout
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Maps each NorsaLioState onto the bottom sheet's position and hideability.
 */
internal class NorsaLioBottomSheetController(
    private val frame: FrameLayout,
    bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback,
    private val resources: Resources,
    private val stateViewModel: NorsaLioStateViewModel) {

    /**
     * The stream comes from a BehaviorRelay, so subscribing delivers the current state
     * immediately.
     */
    fun observeState() = stateViewModel.stateStream.subscribe(this::applyState)

    /**
     * Set up once at construction: not hideable, collapsed allowed, and the peek height taken from
     * a dimension resource; applyState later overrides hideable and skipCollapsed per state.
     */
    private val sheetBehavior: BottomSheetBehavior<FrameLayout> =
        BottomSheetBehavior.from(frame).apply {
            addBottomSheetCallback(bottomSheetCallback)
            isFitToContents = true
            isHideable = false
            skipCollapsed = false
            setPeekHeight(resources.getDimensionPixelSize(R.dimen.online_find_search_peek_height))
        }

    private fun applyState(state: NorsaLioState) {
        when (state) {
            is NorsaLioState.Collapsed -> {
                setSheetState(true, false)
            }
            is NorsaLioState.None -> {
                // None re-enables search and hides the sheet.
                stateViewModel.searchActive = true
                hideSheet()
            }
            is NorsaLioState.PlaceDetails -> {
                setSheetState(false, true)
            }
            is NorsaLioState.SearchResultsOnMap -> {
                setSheetState(false, false)
            }
            is NorsaLioState.MapPick -> Unit
        }
        // Runs after every branch, MapPick included. skipCollapsed is true only for place details,
        // which are also hideable, so dragging down there goes straight to hidden.
        sheetBehavior.skipCollapsed = (state is NorsaLioState.PlaceDetails)
    }

    private fun hideSheet() {
        frame.post {
            hideSheetInternal()
        }
    }

    private fun hideSheetInternal() {
        // Hideable must be set first, because the behavior ignores a request for STATE_HIDDEN
        // while it is not hideable.
        sheetBehavior.isHideable = true
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    private fun setSheetState(expanded: Boolean, hideable: Boolean) {
        // Example: Collapsed calls setSheetState(true, false), leaving the sheet unlocked,
        // expanded and not hideable. SearchResultsOnMap passes (false, false), which locks the
        // sheet at its peek height.
        stateViewModel.sheetLocked = !expanded
        frame.post { applySheetState(hideable, expanded) }
    }

    private fun applySheetState(hideable: Boolean, expanded: Boolean) {
        sheetBehavior.isHideable = hideable
        sheetBehavior.setState(if (expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED)
    }
}
