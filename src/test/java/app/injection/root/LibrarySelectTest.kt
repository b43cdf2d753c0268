/*
 * Tests the screen for choosing collections, opened from the app's nav graph with a saved waypoint
 * as its argument. Tapping a collection row tags the waypoint into that collection and checks the
 * row, and tapping it again marks the tag as removed. Every test starts with
 * openWithCollectionHike, which stores the waypoint and a "Hike" collection, opens the screen and
 * waits for the row. It also fills the waypoint and tags fields that the assertions read. Database
 * reads go through offMain, and all waiting goes through runMainThread, which idles the main
 * looper between polls.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import app.binding.CollectionListItemBinding
import app.binding.LibraryListBinding
import app.library.entity.TagEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import geo3.GeoPoint2dDegrees
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.collection.library.CollectionModel
import ui.collection.library.select.LibrarySelectFragment
import ui.stringformat.DateFormatter
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The collections screen that a waypoint's details open, as the app injects it and the nav graph opens it: a tapped collection gets the waypoint, or loses it. */
@RunWith(RobolectricTestRunner::class)
class LibrarySelectTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Runs the block on a new single-thread executor and blocks for its result, so that database
     * calls stay off the main thread.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    /**
     * Set by openWithCollectionHike, so it is only valid after that call.
     */
    private lateinit var waypoint: UUID
    /**
     * Reads the "Hike" collection's tags off the main thread; orEmpty and filterNotNull turn a
     * null list or null entries into nothing.
     */
    private lateinit var tags: () -> List<TagEntity>

    /** Opens the screen from the app's nav graph for a saved waypoint, as its details open it; returns the "Hike" row's views. */
    private fun openWithCollectionHike(pauseAndResume: Boolean = false): () -> CollectionListItemBinding {
        // The controller is kept, not just the activity, so the activity can be paused and resumed
        // later.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        val library = databases.libraryDao.get()
        // blockingGet waits for the save and yields the new waypoint's uuid.
        waypoint = WaypointRepository(library, databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Summit").blockingGet()
        val hike = offMain { databases.collectionDatabase.get().collectionUpdateDao.addCollection("Hike").blockingGet().value }
        tags = { offMain { library.getTagsByCollectionUuid(hike.uuid).orEmpty().filterNotNull() } }

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.librarySelect)
        // setGraph with a bundle hands the arguments to the start destination, so the screen gets
        // the waypoint and its type under the key "uuidAndItemType".
        host.navController.setGraph(graph, bundleOf("uuidAndItemType" to UUIDAndItemType(waypoint, ItemType.WAYPOINT)))
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the graph did not open the select screen.
        val screen = host.childFragmentManager.primaryNavigationFragment as LibrarySelectFragment
        val list = LibraryListBinding.bind(screen.requireView()).libraryList

        // The "Hike" row, once the collections have loaded on a background thread.
        val adapter = list.adapter as ListAdapter<*, *>
        fun hikePosition() = adapter.currentList.indexOfFirst { (it as? CollectionModel)?.uuid == hike.uuid }
        // Waits until the collections have loaded and the "Hike" row is in the list.
        runMainThread { hikePosition() >= 0 }
        // The app sent to the background and brought back, the screen's view kept.
        if (pauseAndResume) controller.pause().resume()
        list.scrollToPosition(hikePosition())
        shadowOf(Looper.getMainLooper()).idle()
        // A lambda is returned, not a binding, so each call rebinds whatever view holder now sits
        // at the row's position, since the list can change after each tap.
        return { CollectionListItemBinding.bind(list.findViewHolderForAdapterPosition(hikePosition())!!.itemView) }
    }

    @Test
    fun aTappedCollectionGetsTheWaypointAndShowsItChecked() {
        val hikeRow = openWithCollectionHike()

        hikeRow().contentLayout.performClick()

        // The tag is written in the background and the checkbox follows later, so both are polled
        // for.
        runMainThread { tags().isNotEmpty() && hikeRow().checkbox.isChecked }
        // Tags flagged as removed are filtered out, so exactly one live tag must name the
        // waypoint.
        assertEquals(listOf(waypoint), tags().filter { !it.info.isRemovedFromCollection }.map { it.taggedItem })
        assertTrue(hikeRow().checkbox.isChecked)
    }

    @Test
    fun afterAPauseAndResumeATappedCollectionStillGetsTheWaypoint() {
        val hikeRow = openWithCollectionHike(pauseAndResume = true)

        hikeRow().contentLayout.performClick()

        runMainThread { tags().isNotEmpty() }
        assertEquals(listOf(waypoint), tags().filter { !it.info.isRemovedFromCollection }.map { it.taggedItem })
    }

    @Test
    fun tappingACheckedCollectionAgainTakesTheWaypointOut() {
        val hikeRow = openWithCollectionHike()
        hikeRow().contentLayout.performClick()
        // The second tap waits until the first has checked the row.
        runMainThread { hikeRow().checkbox.isChecked }

        hikeRow().contentLayout.performClick()

        runMainThread { !hikeRow().checkbox.isChecked }
        // The second tap leaves the tag in place but flags it as removed, so the waypoint has
        // exactly one tag, with the flag true.
        assertEquals(listOf(true), tags().filter { it.taggedItem == waypoint }.map { it.info.isRemovedFromCollection })
        assertFalse(hikeRow().checkbox.isChecked)
    }

    /** Runs the main thread's work until [done], for at most 20 seconds: the screen loads and stores on background threads. */
    private fun runMainThread(done: () -> Boolean) {
        // A timeout does not fail here; the assertions after each call report what was not
        // reached.
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
