/*
 * Drives the library tab end to end under Robolectric: a "Hike" collection is stored through the
 * app's injected database, the app's nav graph is hosted and started at the library destination,
 * and the test polls until the row is in the list's adapter. It then calls the library fragment's
 * delete callback and polls until the row is gone. Each polling round idles the main looper by
 * hand, because the collections load on background threads and their results only reach the list
 * when the looper runs.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import app.collections2.CollectionDeleteDialogFragment
import app.binding.LibraryAppBarBinding
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.collection.library.CollectionModel
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The library tab, as the app injects it and its nav graph opens it: a collection whose deletion is confirmed leaves the library. */
@RunWith(RobolectricTestRunner::class)
class LibraryCollectionDeleteTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aCollectionConfirmedForDeletionLeavesTheLibrary() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        // The insert runs on a separate single-thread executor, and get() blocks until it returns,
        // so the collection exists before the screen opens.
        val hike = Executors.newSingleThreadExecutor().submit(Callable {
            databases.collectionDatabase.get().collectionUpdateDao.addCollection("Hike").blockingGet().value
        }).get()

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // The start destination is overridden before the graph is assigned, because assigning it
        // at once navigates to whatever start it holds.
        graph.setStartDestination(R.id.nav_graph_library)
        host.navController.graph = graph
        // Runs the posted navigation and fragment work, so the library fragment exists with a
        // view.
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host's primary fragment is its current destination; the !! fails if navigation
        // has not completed.
        val library = host.childFragmentManager.primaryNavigationFragment!!
        val list = LibraryAppBarBinding.bind(library.requireView()).libraryList

        // The "Hike" row, once the collections have loaded on a background thread.
        val adapter = list.adapter as ListAdapter<*, *>
        // Returns -1 until the adapter's current list holds a CollectionModel with the stored
        // uuid; rows of other types fail the safe cast and are skipped.
        fun hikePosition() = adapter.currentList.indexOfFirst { (it as? CollectionModel)?.uuid == hike.uuid }
        // Polls every 50 ms and gives up after 20 s without failing, which leaves the assertion
        // that follows to report the timeout.
        fun waitFor(done: () -> Boolean) {
            val until = System.currentTimeMillis() + 20_000
            while (!done() && System.currentTimeMillis() < until) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        waitFor { hikePosition() >= 0 }
        assertTrue(hikePosition() >= 0)

        // The delete dialog's confirmation, which it reports to the library tab.
        (library as CollectionDeleteDialogFragment.CollectionDeleteListener).onCollectionDelete(hike.uuid)
        // The callback only starts the deletion; the list changes later, so the row's absence is
        // also polled for.
        waitFor { hikePosition() < 0 }
        assertEquals(-1, hikePosition())
    }
}
