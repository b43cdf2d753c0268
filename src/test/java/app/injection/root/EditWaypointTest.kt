package app.injection.root

import android.os.Looper
import app.library.entity.WaypointEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.library.datastore.DbCoordinateSystem
import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import measure.Distance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.compose.saved.waypoint.EditWaypointFragment
import ui.compose.saved.waypoint.EditWaypointViewModel
import ui.stringformat.DateFormatter
import java.util.UUID

/** A waypoint saved as the map saves a new one, then edited through the edit screen's view model as the app injects it. */
@RunWith(RobolectricTestRunner::class)
class EditWaypointTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication

    // The repository as the map's screens are given it (MapInjectors, DetailsInjectors).
    private fun repository(): WaypointRepository {
        val databases = app.component.app.databases
        return WaypointRepository(databases.libraryDao.get(), databases.transactionValueStore.get(), DateFormatter(app))
    }

    private fun stored(uuid: UUID): WaypointEntity? =
        runBlocking { app.component.app.databases.libraryDao.get().fetchCollectionItem(uuid) }

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aRenamedWaypointIsSavedWithANewDataHistoryAndItsNoteHistoryKept() {
        val uuid = repository().saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), Distance(1200.0), "Camp").blockingGet()
        val before = stored(uuid)!!

        val fragment = EditWaypointFragment()
        app.androidInjector().inject(fragment)
        val viewModel = fragment.viewModelFactory.createViewModelFactory().create(EditWaypointViewModel::class.java)
        viewModel.loadWaypointDetails(uuid)
        waitFor("the form") { viewModel.waypointFormState().value != null }
        viewModel.updateName("High camp")
        // The form's edit reaches the state that the save takes.
        runBlocking { withTimeout(20_000) { viewModel.originalWaypointFlow().first { it.name == "High camp" } } }
        viewModel.saveWaypointChanges()
        waitFor("the saved name") { stored(uuid)?.name == "High camp" }

        val after = stored(uuid)!!
        assertEquals(46.5, after.latitude!!, 1e-9)
        // The form holds the elevation in the user's unit, whole feet here.
        assertEquals(1200.0, after.dataPart.elevationMeters!!, 0.3048 / 2)
        // Only the changed part gets a new history, which the web and device syncs go by.
        assertNotEquals(before.dataPartHistory, after.dataPartHistory)
        assertEquals(before.notePartHistory, after.notePartHistory)
    }

    @Test
    fun aNewWaypointWithoutANameIsNamedByTheDateAndKeepsChineseCoordinates() {
        val point = GeoPoint2dDegrees(31.2304, 121.4737, GeoCoordinateSystem.GCJ02)
        val uuid = repository().saveWaypointAsync(point, null).blockingGet()

        val waypoint = stored(uuid)!!
        assertEquals(DateFormatter(app).formatDateWithYear(), waypoint.name)
        assertEquals(DbCoordinateSystem.GCJ02, waypoint.coordinateSystem)
        assertEquals(null, waypoint.dataPart.elevationMeters)
    }
}
