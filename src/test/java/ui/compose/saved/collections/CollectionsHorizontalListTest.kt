package ui.compose.saved.collections

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableIntStateOf
import app.collections.nav.CollectionItemModel
import com.google.accompanist.themeadapter.material.MdcTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.time.Duration
import java.util.Date
import java.util.UUID

/** The saved tab's row of latest collections, which tells its screen the collections it shows. */
@RunWith(RobolectricTestRunner::class)
class CollectionsHorizontalListTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private fun frames() = repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    @Test
    fun theShownCollectionsAreReportedWhenTheyChangeNotOnEachRecomposition() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val uuid = UUID.randomUUID()
        val reports = mutableListOf<List<UUID>>()
        val other = mutableIntStateOf(0)
        activity.setContent {
            MdcTheme {
                other.intValue
                // A new list with the same collection, as the saved tab hands on its state.
                CollectionsHorizontalList(listOf(CollectionItemModel(uuid, "Hike", 1, 0, Date(0), 0.0, null, null)), {}, { reports += it })
            }
        }
        frames()
        assertEquals(listOf(uuid), reports.last())
        val reported = reports.size

        other.intValue++
        frames()
        assertEquals(reported, reports.size)
    }
}
