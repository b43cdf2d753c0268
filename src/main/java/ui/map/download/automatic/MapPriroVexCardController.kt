/*
 * Drives a bottom sheet card that hosts the download fragment, copying the shared view model's
 * card state into the sheet and copying the sheet's expand and collapse changes back into that
 * state. On resume it sets up the sheet behaviour, registers a callback and launches collectors.
 * On pause it removes the callback and cancels the collectors, so start and stop must alternate.
 * The sheet behaviour, callback and job are shared state that start sets and stop clears.
 */
package ui.map.download.automatic

import android.content.res.Resources
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import util.pairWithPrevious
import app.norsalio.NorsaLioState
import app.norsalio.NorsaLioStateViewModel
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlinx.coroutines.rx2.asFlow
import prirovex.MapPriroVexCardState.Hidden
import prirovex.MapPriroVexCardState.Shown
import ui.map.download.automatic.MapPriroVexCardSourceView.CourseCreator
import ui.map.download.automatic.MapPriroVexCardSourceView.MapPage

/**
 * Start and stop only run when this is registered as an observer of a lifecycle. The two view
 * references are weak, so this controller does not keep those views alive.
 */
class MapPriroVexCardController internal constructor(
    private val resources: Resources,
    private val frameLayout: WeakReference<View>,
    private val paddingView: WeakReference<View>,
    private val childFragmentManager: FragmentManager,
    private val viewLifecycleScope: LifecycleCoroutineScope,
    private val mapPriroVexSharedViewModel: MapPriroVexSharedViewModel,
    private val mapPriroVexCardSourceView: MapPriroVexCardSourceView,
    private val norsaLioStateViewModel: NorsaLioStateViewModel
) : LifecycleObserver {

    /**
     * This is non-null only between start and stop. While it is null, show and updatePeekHeight
     * skip the sheet without any error.
     */
    private var sheetBehavior: TouchInterceptBottomSheetBehavior<View>? = null
    private var flowJob: Job? = null
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    fun show(
        isExpanded: Boolean,
        isVisible: Boolean
    ) {
        // The tag check stops repeated show calls from adding a second fragment. Because the add
        // is put on the back stack, popping the stack removes the fragment, and a later show adds
        // it again.
        if (childFragmentManager.findFragmentByTag("MapAutomaticSingleDownloadFragment") == null) {
            val downloadFragment = MapPriroVexFragment.newInstance()
            childFragmentManager.beginTransaction()
                .add(R.id.mapPriroVexSheet, downloadFragment, "MapAutomaticSingleDownloadFragment")
                .addToBackStack("MapAutomaticSingleDownloadFragment")
                .commit()
        }

        // If start has not run yet, the expanded flag is dropped here and only the visibility
        // below is applied.
        sheetBehavior?.state = if (isExpanded) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_COLLAPSED
        }
        frameLayout.get()?.setVisibleOrHidden(isVisible)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        val frame = frameLayout.get() ?: return
        // Hiding and dragging are switched off, so the sheet's state only changes through
        // assignments in this class.
        val behavior = TouchInterceptBottomSheetBehavior.getBehavior(frame).apply {
            isHideable = false
            isDraggable = false
        }

        // The sheet is never hidden; a hidden card only collapses it.
        behavior.state = when (val state = mapPriroVexSharedViewModel.getCurrentCardState()) {
            Hidden -> BottomSheetBehavior.STATE_COLLAPSED
            is Shown -> if (state.isExpanded) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        // For example, MapPage with the error header shown uses the not-enough-space height, while
        // CourseCreator ignores the header entirely.
        val peekHeight = when (mapPriroVexCardSourceView) {
            MapPage -> if (mapPriroVexSharedViewModel.isErrorHeaderShown()) {
                R.dimen.map_automatic_download_card_peek_height_not_enough_space
            } else {
                R.dimen.map_automatic_download_card_peek_height
            }
            CourseCreator -> R.dimen.map_automatic_download_card_peek_height_course_creator
        }
        behavior.peekHeight = resources.getDimensionPixelSize(peekHeight)

        sheetBehavior = behavior
        // Only settled expanded or collapsed states are written back, each as Shown together with
        // the current idle-navigation flag. Other states such as dragging or settling are ignored.
        // A state set by show is therefore echoed back to the view model.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> mapPriroVexSharedViewModel.setMapPriroVexCardState(
                        Shown(
                            true,
                            mapPriroVexSharedViewModel.isNavigationIdle()
                        )
                    )

                    BottomSheetBehavior.STATE_COLLAPSED -> mapPriroVexSharedViewModel.setMapPriroVexCardState(
                        Shown(
                            false,
                            mapPriroVexSharedViewModel.isNavigationIdle()
                        )
                    )
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }.also { sheetCallback = it })

        // The collectors are launched after the behaviour and callback are stored, so the first
        // card state they apply reaches a sheet that is already configured.
        flowJob = initializeFlows()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // The callback is removed before the reference is dropped, so the old behaviour stops
        // writing to the view model after pause. Cancelling the job also cancels the two child
        // collectors.
        sheetCallback?.let { sheetBehavior?.removeBottomSheetCallback(it) }
        sheetCallback = null
        sheetBehavior = null
        flowJob?.cancel()
        flowJob = null
    }

    fun hideCard() {
        frameLayout.get()?.setVisibleOrHidden(false)
    }

    /**
     * The parent coroutine collects the find-state stream itself, while its two child launches
     * collect the card state and the error header. The returned Job covers all three.
     */
    private fun initializeFlows() = viewLifecycleScope.launch {
        launch {
            mapPriroVexSharedViewModel.cardStateFlow.collect { cardState ->
                when (cardState) {
                    Hidden -> hideCard()
                    is Shown -> show(isExpanded = cardState.isExpanded, isVisible = cardState.isVisible)
                }
                // The padding view follows isVisible for every card state, including Hidden.
                paddingView.get()?.setVisibleOrHidden(cardState.isVisible)
            }
        }

        launch {
            mapPriroVexSharedViewModel.isErrorHeaderShownFlow().collect { isErrorHeaderShown ->
                updatePeekHeight(isErrorHeaderShown)
            }
        }

        // Pairs of (previous, current) online find state, each reduced to "is something being found".
        norsaLioStateViewModel.stateStream.asFlow().pairWithPrevious().map { pair ->
            val previous = pair.first
            val current = pair.second

            (previous != NorsaLioState.None) to (current != NorsaLioState.None)
        }
            .collect {
                // For example, moving from a searching state to None gives the pair (true, false),
                // which handleFindStates treats as the end of a find.
                val (wasFindingDownloadAvailable, isFindingDownloadAvailable) = it
                handleFindStates(
                    wasFindingDownloadAvailable = wasFindingDownloadAvailable,
                    isFindingDownloadAvailable = isFindingDownloadAvailable
                )
            }
    }

    /**
     * This uses the same selection as in start, but takes the header flag from the flow instead of
     * querying the view model.
     */
    private fun updatePeekHeight(isErrorHeaderShown: Boolean) {
        val peekHeight = when (mapPriroVexCardSourceView) {
            MapPage -> if (isErrorHeaderShown) {
                R.dimen.map_automatic_download_card_peek_height_not_enough_space
            } else {
                R.dimen.map_automatic_download_card_peek_height
            }

            CourseCreator -> R.dimen.map_automatic_download_card_peek_height_course_creator
        }
        sheetBehavior?.peekHeight = resources.getDimensionPixelSize(peekHeight)
    }

    // Restores the last card state once the online find ends.
    private fun handleFindStates(
        wasFindingDownloadAvailable: Boolean,
        isFindingDownloadAvailable: Boolean
    ) {
        // Only the true-to-false transition does anything; the pairs (false, false), (false, true)
        // and (true, true) leave the card untouched.
        if (wasFindingDownloadAvailable && !isFindingDownloadAvailable) {
            when (val lastState = mapPriroVexSharedViewModel.getCurrentCardState()) {
                Hidden -> hideCard()
                is Shown -> show(isExpanded = lastState.isExpanded, isVisible = lastState.isVisible)
            }
        }
    }

    /**
     * Once the reference is cleared, start returns early, and show and hideCard no longer touch
     * any frame.
     */
    fun releaseFrame() {
        frameLayout.clear()
    }
}
