/*
 * Holds a scroll state and a record of the last two scroll values as state flows, and fires a
 * one-shot event when they match one pattern. setScrollState feeds scrollState, while
 * updateScrollState shifts the old current value into previousScrollState. The init block combines
 * both flows in viewModelScope and posts to events whenever the scroll state is 4 and the record
 * shows a change from 1 to 0.
 */
package ui.lineedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.settings3.OneShotValue

class CourseTutorialMainFragmentViewModel : ViewModel() {

    data class ScrollStateData(
            val previousScrollState: Int? = null,
            val currentScrollState: Int? = null
    )

    internal val scrollState = MutableStateFlow(0)
    private val scrollStateData = MutableStateFlow(ScrollStateData())
    internal val events = MutableLiveData<OneShotValue<Unit>>()

    init {
        val combinedState = combine(scrollState, scrollStateData) { state, data ->
            state to data
        }
        viewModelScope.launch {
            combinedState.collect {
                if (it.first == 4 && it.second.currentScrollState == 0 &&
                        it.second.previousScrollState == 1) {
                    events.value = OneShotValue(Unit)
                }
            }
        }
    }

    fun getEvents(): LiveData<OneShotValue<Unit>> {
        return events
    }

    fun getScrollState(): LiveData<Int> {
        return scrollState.asLiveData()
    }

    fun setScrollState(scrollState: Int) {
        this.scrollState.tryEmit(scrollState)
    }

    fun updateScrollState(currentScrollState: Int) {
        // Emits a copy whose previous value is the old current one, so starting from (null, 1) a
        // call with 0 gives (1, 0).
        scrollStateData.value.let { data ->
            scrollStateData.tryEmit(
                    data.copy(
                            previousScrollState = data.currentScrollState,
                            currentScrollState = currentScrollState
                    )
            )
        }
    }
}
