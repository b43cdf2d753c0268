/*
 * Drives a navigation bottom-sheet card from the owner's lifecycle events. onCreate configures a
 * BottomSheetBehavior on the weakly held card, based on the view model's current state, and builds
 * a state callback. onResume attaches that callback and starts two collectors: one for view-state
 * transitions and one for the in-progress flag. onPause cancels both collectors and detaches the
 * callback. onDestroy saves the view state into the state holder and drops the sheet references.
 */
package ui.navigationv2

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.flow.asStateFlow
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.navigation.card.NavigationViewState
import app.navigation.card.UnitEvent
import app.navigation.NavigationStateHolder
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import util.pairWithPrevious

class NavigationCardViewController(
    private val navigationViewModel: NavigationMasterFragmentViewModel,
    private val navigationStateRepository: NavigationStateHolder,
    private val viewLifecycleScope: LifecycleCoroutineScope,
    private val resources: Resources,
    private val frame: WeakReference<MaterialCardView>,
    private val activity: Activity
) : LifecycleObserver {

    /**
     * Both jobs exist only between onResume and onPause; onPause cancels and nulls them, so each
     * resume starts fresh collectors.
     */
    private var sheetJob: Job? = null
    private var navigationInProgressJob: Job? = null
    private var bottomSheet: BottomSheetBehavior<MaterialCardView>? = null
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * Becomes true when the sheet settles in STATE_COLLAPSED and false on any other state change.
     * It is handed read-only to the view model in onCreate and withdrawn in onDestroy.
     */
    private val isExpandedFlow = MutableStateFlow(false)

    /**
     * If the card view has already been cleared, nothing is configured and bottomSheet stays null,
     * so every later sheet call is a no-op.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        (frame.get() ?: return).let { view ->
            navigationViewModel.setBottomSheetCollapsedFlow(isExpandedFlow.asStateFlow())
            bottomSheet = BottomSheetBehavior.from(view).apply {
                // Outside NavigationStatus the sheet is hideable and not draggable. For Idle,
                // getTargetSheetState gives null, so the existing state is kept.
                isHideable = isSheetCollapsed()
                state = getTargetSheetState() ?: state
                skipCollapsed = false
                peekHeight = resources.getDimension(R.dimen.navigation_card_header_size).toInt()
                isDraggable = isSheetCollapsed().not()
            }
            bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int
                ) {
                    // Emitted on every state change, including intermediate ones such as dragging,
                    // before the frame is checked.
                    navigationViewModel.emitCloseEvent()
                    (frame.get() ?: return).let { frameView ->
                        isExpandedFlow.value = newState == BottomSheetBehavior.STATE_COLLAPSED
                        when (newState) {
                            // Only settled states show the card. During NavigationStatus they also
                            // report expansion; for example, STATE_EXPANDED sends
                            // UpdateNavigationCardState(true).
                            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> {
                                if (frameView.isVisible.not()) {
                                    frameView.isVisible = true
                                }
                                if (navigationViewModel.getCurrentNavigationState() is NavigationViewState.NavigationStatus) {
                                    navigationViewModel.processNavigationAction(
                                        UnitEvent.UpdateNavigationCardState(newState == BottomSheetBehavior.STATE_EXPANDED)
                                    )
                                }
                            }
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stores the current view state in the shared holder before the view model's flow and the
        // sheet references are released.
        navigationStateRepository.state = navigationViewModel.getViewState()
        navigationViewModel.setBottomSheetCollapsedFlow(null)
        bottomSheetCallback = null
        bottomSheet = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        sheetJob?.cancel()
        sheetJob = null
        navigationInProgressJob?.cancel()
        navigationInProgressJob = null
        // Keep-screen-on is added only by the collector, so it is cleared here when collecting
        // stops.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        bottomSheetCallback?.let {
            bottomSheet?.removeBottomSheetCallback(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        bottomSheetCallback?.let {
            bottomSheet?.addBottomSheetCallback(it)
        }
        // Each emission arrives paired with the previous one, which lets updateSheetForState
        // detect entry into NavigationStatus.
        sheetJob = viewLifecycleScope.launch {
            navigationViewModel.navigationViewStateFlow
                .pairWithPrevious()
                .collect { (previousState, newState) -> updateSheetForState(previousState, newState) }
        }
        navigationInProgressJob = viewLifecycleScope.launch {
            // true collapses the sheet; any other value expands it.
            navigationViewModel.getNavigationInProgress().collect { value ->
                when (value) {
                    true -> bottomSheet?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    else -> bottomSheet?.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }

    /**
     * NavigationStatus follows isCardExpanded. Idle yields null, so the caller keeps the sheet's
     * current state. Every other state expands the sheet.
     */
    private fun getTargetSheetState(): Int? {
        return when (val currentNavigationState = navigationViewModel.getCurrentNavigationState()) {
            is NavigationViewState.NavigationStatus -> {
                when (currentNavigationState.isCardExpanded) {
                    true -> BottomSheetBehavior.STATE_EXPANDED
                    else -> BottomSheetBehavior.STATE_COLLAPSED
                }
            }
            is NavigationViewState.Idle -> null
            else -> BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * True for every state except NavigationStatus.
     */
    private fun isSheetCollapsed(): Boolean = navigationViewModel.getCurrentNavigationState() !is NavigationViewState.NavigationStatus

    private fun updateSheetForState(
        previousState: NavigationViewState?,
        newState: NavigationViewState?
    ) {
        bottomSheet?.setDraggable(newState is NavigationViewState.NavigationStatus)
        when (newState is NavigationViewState.NavigationStatus) {
            true -> activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else -> activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        (frame.get() ?: return).let { view ->
            when {
                // Changes are posted to the view so they run on a later main-thread pass. Only
                // entering NavigationStatus applies the saved expansion, so repeated status
                // emissions leave the user's drag in place. Any non-status state resets the sheet.
                previousState !is NavigationViewState.NavigationStatus && newState is NavigationViewState.NavigationStatus -> {
                    view.post { applyViewState(newState) }
                }
                newState !is NavigationViewState.NavigationStatus -> {
                    view.post { resetSheet() }
                }
            }
        }
    }

    private fun applyViewState(newViewState: NavigationViewState?) {
        bottomSheet?.setHideable(false)
        bottomSheet?.setDraggable(true)
        bottomSheet?.setState(
            when ((newViewState as NavigationViewState.NavigationStatus).isCardExpanded) {
                true -> BottomSheetBehavior.STATE_EXPANDED
                else -> BottomSheetBehavior.STATE_COLLAPSED
            }
        )
    }

    /**
     * Restores the non-navigation setup: hideable, fixed in place and expanded.
     */
    private fun resetSheet() {
        bottomSheet?.setHideable(true)
        bottomSheet?.setDraggable(false)
        bottomSheet?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * After this, every frame.get() check returns early, so the callbacks and collectors leave the
     * view untouched.
     */
    fun clearFrameReference() = frame.clear()
}
