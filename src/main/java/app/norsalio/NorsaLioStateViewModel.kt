package app.norsalio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.settings3.OneShotValue
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ui.norsalio.NorsaLioResultModel

/**
 * Holds online-find UI state. Set through `state` so that `results` stays in step.
 */
internal class NorsaLioStateViewModel : ViewModel() {
    var searchActive = true
    var sheetLocked = false
    /**
     * Seeded with None, so new subscribers always get a current state at once.
     */
    private val stateRelay = BehaviorRelay.createDefault<NorsaLioState>(NorsaLioState.None)
    val stateStream: Observable<NorsaLioState> = stateRelay.hide()
    private val scrollEvent = MutableLiveData<OneShotValue<Boolean>>()
    val scrollEventLive : LiveData<OneShotValue<Boolean>>
        get() {
            return scrollEvent
        }
    /**
     * Kept after the screen leaves SearchResultsOnMap. resetState does not clear it.
     */
    var results: List<NorsaLioResultModel> = emptyList()
        private set

    fun requestScrollToTop() {
        scrollEvent.value = OneShotValue(true)
    }

    /**
     * Whether the online-find sheet is collapsed, as its callback last reported.
     */
    private var sheetCollapsed = false

    fun setSheetCollapsed(collapsed: Boolean) {
        sheetCollapsed = collapsed
        // A collapsed sheet hides the search field, so its keyboard is dismissed with it.
        if (collapsed) dismissKeyboard.value = OneShotValue(true)
    }

    private val dismissKeyboard = MutableLiveData<OneShotValue<Boolean>>()

    fun dismissKeyboardEvent(): LiveData<OneShotValue<Boolean>> = dismissKeyboard

    /**
     * The point-of-interest search is reported once per screen: the first non-empty query clears the flag.
     */
    private var trackSearch = true

    fun shouldTrackSearch(): Boolean = trackSearch

    fun setShouldTrackSearch(track: Boolean) {
        trackSearch = track
    }

    /** True while the search results are listed on the map. */
    fun isResultListShown(): Boolean = state is NorsaLioState.SearchResultsOnMap

    /** Leaving the search page (course creator) drops the search state. */
    fun onNavigateBack() {
        resetState()
    }

    /**
     * Drops a selected map pick; any other state stays.
     */
    fun clearSelection() {
        if (state is NorsaLioState.MapPick) resetState()
    }

    fun resetState() {
        stateRelay.accept(NorsaLioState.None)
    }

    var state: NorsaLioState
        get() {
            return stateRelay.value ?: NorsaLioState.None
        }
        set(value) {
            // `results` is set before the relay emits, so subscribers already see the new list.
            when (value) {
                is NorsaLioState.SearchResultsOnMap -> results = value.results
                else -> Unit
            }
            stateRelay.accept(value)
        }
}
