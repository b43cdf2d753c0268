/*
 * Builds SeenNewFeaturesRepository over a private SharedPreferences file, gives
 * WhatsNewFragmentViewModel a state of three slides, calls markSlidesSeen and reads the stored
 * features once through the repository's flow.
 */
package ui.whatsnew

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import util.SeenNewFeaturesRepository
import util.WhatsNewFeature
import whatsnew.WhatsNewFragmentState

/** Closing the what's new pager marks the slides that were shown as seen, and not the others. */
@RunWith(RobolectricTestRunner::class)
class WhatsNewSlidesSeenTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun onlyTheSlidesShownAreMarkedSeen() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("whatsnew", Context.MODE_PRIVATE)
        val repository = SeenNewFeaturesRepository(RxSharedPreferences.create(preferences))
        val model = WhatsNewFragmentViewModel(repository)
        val items = listOf(WhatsNewFeature.AutoMapDownload, WhatsNewFeature.Courses, WhatsNewFeature.MapUpdate)
            .map { WhatsNewItem("", 0, "", it) }
        // With maxSlidedIndex 1, the test expects slides 0 and 1 (AutoMapDownload, Courses) to be
        // marked and MapUpdate, at index 2, not to be.
        model.state.value = WhatsNewFragmentState(slideIndex = 1, maxSlidedIndex = 1, featureItems = items)

        model.markSlidesSeen()

        // Navigation is expected too, though no slide here carries it.
        assertEquals(
            setOf(WhatsNewFeature.Navigation, WhatsNewFeature.AutoMapDownload, WhatsNewFeature.Courses),
            runBlocking { repository.seenNewFeaturesFlow.first() }.toSet()
        )
    }
}
