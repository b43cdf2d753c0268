package app.injection.root

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.library.entity.LineEntity
import app.waypoint.WaypointRepository
import collection.database.CollectionDatabaseAccessors
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import measure.Distance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.compose.saved.activities.ActivitySummaryViewModel
import ui.compose.saved.collections.CollectionDetailsViewModel
import ui.compose.saved.line.EditLineViewModel
import ui.compose.saved.line.LineDetailsViewModel
import ui.compose.saved.waypoint.EditWaypointViewModel
import ui.compose.saved.waypoint.WaypointDetailsViewModel
import java.time.Duration
import java.util.UUID
import kotlin.math.abs

/**
 * The saved tab's details and edit screens, each opened at its destination of the app's nav graph: its bottom sheet
 * holds the item's page, and the screen's view model shows the item.
 */
@RunWith(RobolectricTestRunner::class)
class SavedItemScreensTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val bindings by lazy { (activity.application as ExploreApplication).component.app }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    /** Opens [destination] of the saved tab's graph with [args] and gives back the screen once its bottom sheet holds its page. */
    private fun open(destination: Int, args: Bundle): Fragment {
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_saved) as NavGraph).setStartDestination(destination)
        graph.setStartDestination(R.id.nav_graph_saved)
        host.navController.setGraph(graph, args)
        idleUntil("the screen") { host.childFragmentManager.primaryNavigationFragment != null }
        val screen = host.childFragmentManager.primaryNavigationFragment!!
        idleUntil("the bottom sheet's page") {
            screen.childFragmentManager.findFragmentById(R.id.bottomSheetContent)?.isResumed == true
        }
        val sheet = screen.requireView().findViewById<View>(R.id.bottomSheetContent)!!
        assertNotNull(BottomSheetBehavior.from(sheet))
        return screen
    }

    // The view model that the screen made for itself.
    private inline fun <reified T : ViewModel> Fragment.screenModel(): T =
        ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {})[T::class.java]

    private fun track(name: String): UUID {
        val uuid = UUID.randomUUID()
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(44.1 + it * 0.002, 9.7).value })
            .addAllAltitudes(listOf(20f, 60f, 110f, 90f))
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(LineEntity(uuid, LineType.TRACK).copy(name = name))) }
        return uuid
    }

    @Test
    fun aWaypointOpensInItsDetailsAndItsEditScreen() {
        val uuid = WaypointRepository(bindings.databases.libraryDao.get(), bindings.databases.transactionValueStore.get(),
            ui.stringformat.DateFormatter(activity)).saveWaypointAsync(GeoPoint2dDegrees(44.1, 9.7), Distance(400.0), "Zeta Lookout")
            .blockingGet()

        val details = open(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to uuid.toString()))
        val shown = details.screenModel<WaypointDetailsViewModel>()
        idleUntil("the waypoint's name") { shown.detailStateFlow.value.name == "Zeta Lookout" }
        // The map, framed first on the empty state before the waypoint loads, then centres on it.
        val map = (details as ui.compose.saved.waypoint.WaypointDetailsFragment).mapViewModel
        idleUntil("the map on the waypoint") { abs(map.projection.mapCenter.latitudeDegrees - 44.1) < 0.01 }
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED,
            BottomSheetBehavior.from(details.requireView().findViewById<View>(R.id.bottomSheetContent)!!).state)

        val edit = open(R.id.editWaypointFragment, bundleOf("waypointUuid" to uuid.toString(), "showAddNotes" to false))
        val form = edit.screenModel<EditWaypointViewModel>()
        idleUntil("the waypoint's form") { form.waypointFormState().value?.name == "Zeta Lookout" }
    }

    @Test
    fun aTrackOpensInItsDetailsAndItsEditScreen() {
        val uuid = track("Coastal Track")

        val details = open(R.id.lineDetailsFragment, bundleOf("lineUuid" to uuid.toString()))
        val shown = details.screenModel<LineDetailsViewModel>()
        idleUntil("the track's name") { shown.lineDetailsFlow.value.name == "Coastal Track" }

        val edit = open(R.id.editLineFragment, bundleOf("lineUuid" to uuid.toString()))
        val edited = edit.screenModel<EditLineViewModel>()
        idleUntil("the track's form") { edited.editedLine.value?.name == "Coastal Track" }
    }

    @Test
    fun anActivityOpensInItsSummaryNamedByItsPlace() {
        val uuid = UUID.randomUUID()
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(44.1 + it * 0.002, 9.7).value })
            .addAllAltitudes(listOf(20f, 60f, 110f, 90f))
            .addAllTimestamps(listOf(1000, 1010, 1020, 1030))
            .addAllSpeeds(listOf(1f, 1.5f, 2f, 1.2f))
            .addAllStartFlags(listOf(true, false, false, false))
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        // Its record holds its start, as the library stores a line.
        val entity = LineEntity(uuid, LineType.ACTIVITY).copy(name = "Dawn Hike", latitude = 44.1, longitude = 9.7)
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(entity)) }

        val summary = open(R.id.activitySummaryFragment, bundleOf("activityUuid" to uuid.toString()))
        val shown = summary.screenModel<ActivitySummaryViewModel>()
        // The place is what the map finds at the activity's start, named by its coordinates on the stand-in map.
        idleUntil("the activity's place") { shown.summaryStateFlow.value.uuid == uuid && shown.summaryStateFlow.value.mapPickTitle != null }
        val (lat, lon) = shown.summaryStateFlow.value.mapPickTitle!!.split(", ").map { it.toDouble() }
        assertEquals(44.1, lat, 0.001)
        assertEquals(9.7, lon, 0.001)
    }

    @Test
    fun aCollectionOpensInItsDetails() {
        val databases = bindings.databases
        val uuid = runBlocking(Dispatchers.IO) {
            CollectionDatabaseAccessors.getTransactionDao(databases.collectionDatabase.get()).addCollection("Tyrol Weekend")
                .blockingGet().value.uuid
        }

        val details = open(R.id.collectionDetailsFragment, bundleOf("collectionUuid" to uuid.toString()))
        val shown = details.screenModel<CollectionDetailsViewModel>()
        idleUntil("the collection's name") { shown.collectionDetailsFlow.value.name == "Tyrol Weekend" }
    }
}
