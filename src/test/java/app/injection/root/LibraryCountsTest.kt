package app.injection.root

import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import app.library.LibrarySort
import app.library.LibraryUiState
import app.library.entity.LineEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.library.datastore.LineType
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.HikingManActivity
import ui.collection.collectionitems.ItemType
import ui.compose.saved.SavedFragment
import ui.compose.saved.library.LibraryViewModel
import ui.compose.util.SortPreference
import ui.stringformat.DateFormatter
import java.time.Duration
import java.util.UUID

/** The saved tab's library as its view model, injected as the app injects the tab, gives it to the screen. */
@RunWith(RobolectricTestRunner::class)
class LibraryCountsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theLibraryCountsTheSavedWaypointsAndLinesAndSortsNamesAsNumbers() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val databases = app.component.app.databases
        val waypoints = WaypointRepository(databases.libraryDao.get(), databases.transactionValueStore.get(), DateFormatter(app))
        waypoints.saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Camp 10").blockingGet()
        waypoints.saveWaypointAsync(GeoPoint2dDegrees(46.6, 8.1), null, "Camp 2").blockingGet()
        runBlocking { databases.libraryDao.get().insertLines(listOf(LineEntity(UUID.randomUUID(), LineType.TRACK))) }

        val fragment = SavedFragment()
        app.androidInjector().inject(fragment)
        val viewModel = fragment.viewModelFactory.create(LibraryViewModel::class.java)
        viewModel.handleClick(LibrarySort.Selected(SortPreference.NameAZ))

        // The state as the library screen's composition reads it.
        var state: LibraryUiState? = null
        val activity = Robolectric.buildActivity(HikingManActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent { state = viewModel.uiState.value } })
        val until = System.currentTimeMillis() + 20_000
        while (state?.numberOfItems != 3 || state?.selectedSortPreference != SortPreference.NameAZ) {
            check(System.currentTimeMillis() < until) { "the library shows $state" }
            Thread.sleep(50)
            // Advances the paused main looper's clock, so the composition's next frame runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }

        assertEquals(2, state!!.numberOfWaypoints)
        assertEquals(1, state!!.numberOfLines)
        // Names are compared by their numbers, so Camp 2 comes before Camp 10.
        assertEquals(listOf("Camp 2", "Camp 10"), state!!.libraryItems!!.filter { it.type == ItemType.WAYPOINT }.map { it.name })
    }
}
