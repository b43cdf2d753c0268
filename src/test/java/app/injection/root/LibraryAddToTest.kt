/*
 * Saves two waypoints through the waypoint repository, wraps them as selected collection items and
 * creates a "Hike" collection. It then starts the nav graph at the add-to destination with those
 * items as arguments. Once the Hike row loads it is tapped, in one case after the activity has
 * been paused and resumed. The test then polls the library DAO until Hike holds two tags not
 * marked as removed, and these must be the saved waypoints. Both tests share this flow and differ
 * only in the pause flag.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import app.binding.CollectionListItemBinding
import app.binding.LibraryListBinding
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import geo3.CoordinateHelpers
import geo3.GeoPoint2dDegrees
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType
import ui.collection.library.CollectionModel
import ui.collection.library.addto.LibraryAddToFragment
import ui.stringformat.DateFormatter
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The add-to-collection screen that a collection's selected items open, as the app injects it and the nav graph opens it: the tapped collection gets the items. */
@RunWith(RobolectricTestRunner::class)
class LibraryAddToTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Runs block on a new single-thread executor and waits for its result, so database calls stay
     * off the main thread.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @Test
    fun theTappedCollectionGetsTheSelectedWaypoints() = tapHikeAndCheckItGetsTheSelectedWaypoints(pauseAndResume = false)

    @Test
    fun afterAPauseAndResumeTheTappedCollectionStillGetsTheSelectedWaypoints() = tapHikeAndCheckItGetsTheSelectedWaypoints(pauseAndResume = true)

    private fun tapHikeAndCheckItGetsTheSelectedWaypoints(pauseAndResume: Boolean) {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        val library = databases.libraryDao.get()
        val waypoints = WaypointRepository(library, databases.transactionValueStore.get(), DateFormatter(activity))
        // Each item's uuid is the one saveWaypointAsync returned, so the final set comparison can
        // match the stored tags to these items.
        val selected = listOf("Summit" to GeoPoint2dDegrees(46.5, 8.0), "Hut" to GeoPoint2dDegrees(46.4, 8.1)).map { (name, point) ->
            CollectionItemModel(waypoints.saveWaypointAsync(point, null, name).blockingGet(), null, null, null, null, null, name,
                ItemType.WAYPOINT, CoordinateHelpers.toParcelable(point), Date(), null, null, null, false)
        }
        val hike = offMain { databases.collectionDatabase.get().collectionUpdateDao.addCollection("Hike").blockingGet().value }

        // Opened from the app's nav graph with the selected items, as a collection's items screen opens it.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.libraryAddTo)
        // newArgs turns the set of selected items into the start destination's arguments.
        host.navController.setGraph(graph, LibraryAddToFragment.newArgs(selected.toSet()))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as LibraryAddToFragment
        val list = LibraryListBinding.bind(screen.requireView()).libraryList

        // The "Hike" row, once the collections have loaded on a background thread, tapped.
        val adapter = list.adapter as ListAdapter<*, *>
        fun hikePosition() = adapter.currentList.indexOfFirst { (it as? CollectionModel)?.uuid == hike.uuid }
        // runMainThread gives up without failing after 20 seconds; a row that never loaded then
        // fails at the view holder below.
        runMainThread { hikePosition() >= 0 }
        // The app sent to the background and brought back, the screen's view kept.
        if (pauseAndResume) controller.pause().resume()
        // Scrolling and then idling binds a view holder at the row before the click.
        list.scrollToPosition(hikePosition())
        shadowOf(Looper.getMainLooper()).idle()
        CollectionListItemBinding.bind(list.findViewHolderForAdapterPosition(hikePosition())!!.itemView).contentLayout.performClick()

        // Tags flagged as removed from the collection are dropped, so only current members count;
        // the result is the set of tagged item uuids.
        fun tagged() = offMain { library.getTagsByCollectionUuid(hike.uuid).orEmpty().filterNotNull() }
            .filter { !it.info.isRemovedFromCollection }.map { it.taggedItem }.toSet()
        // Polls until exactly two items are tagged, then compares them with the selected uuids.
        runMainThread { tagged().size == 2 }
        assertEquals(selected.map { it.uuid }.toSet(), tagged())
    }

    /** Runs the main thread's work until [done], for at most 20 seconds: the screen loads and stores on background threads. */
    private fun runMainThread(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        // The loop stops as soon as done() holds or 20 seconds pass. Each pass sleeps and then
        // idles the main looper, so results from background threads reach the screen.
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
