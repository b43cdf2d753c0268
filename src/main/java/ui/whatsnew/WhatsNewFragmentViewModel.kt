/*
 * Holds the state of the what's-new slides: the item list, the current slide and the furthest
 * slide reached. loadFeatures must run first. Until then the state is null, updates and marking do
 * nothing, and getCurrentItems returns an empty list. markSlidesSeen records in the repository
 * every item up to the furthest slide reached.
 */
package ui.whatsnew

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import util.SeenNewFeaturesRepository
import util.WhatsNewFeature
import util.update
import whatsnew.WhatsNewFragmentState
import whatsnew.WhatsNewItemProvider

internal class WhatsNewFragmentViewModel(private val seenNewFeaturesRepository: SeenNewFeaturesRepository) : ViewModel() {

    internal val state: MutableStateFlow<WhatsNewFragmentState?> = MutableStateFlow(null)

    fun loadFeatures(context: Context, featureItems: List<WhatsNewFeature>) {
        val provider = WhatsNewItemProvider(context, featureItems)
        state.value = WhatsNewFragmentState(
            slideIndex = 0,
            maxSlidedIndex = 0,
            featureItems = provider.getAvailableItems()
        )
    }

    /**
     * Marks all new slide items as seen.
     */
    fun markSlidesSeen() {
        val maxSlidedIndex = state.value?.maxSlidedIndex ?: return
        // Converts an index into a count: reaching index 2 means three slides were shown, so
        // take(3) covers items 0 to 2.
        val maxVisibleSlideIndex = maxSlidedIndex + 1
        val slidedItems = state.value?.featureItems?.take(maxVisibleSlideIndex)
        slidedItems?.forEach { item ->
            seenNewFeaturesRepository.markFeatureSeen(item.feature)
        }
    }

    fun getState(): LiveData<WhatsNewFragmentState?> {
        return state.asStateFlow().asLiveData()
    }

    fun getCurrentItems(): List<WhatsNewItem> {
        return state.value?.featureItems ?: listOf()
    }

    fun updateSlideIndex(slideIndex: Int) {
        // A null previous state stays null, so index changes before loading are ignored.
        state.update { prevState ->
            prevState?.copy(
                slideIndex = slideIndex,
                maxSlidedIndex = slideIndex.coerceAtLeast(prevState.maxSlidedIndex)
            )
        }
    }
}
