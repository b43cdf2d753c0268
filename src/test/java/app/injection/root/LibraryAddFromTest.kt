/*
 * Creates two collections through the collection update DAO, then starts the app's nav graph at
 * the add-from library destination, passing the target collection's uuid as the start arguments.
 * After the "Hike" row has loaded, the test taps it and reads the current back stack entry. That
 * entry must be the items screen, carrying the tapped collection's uuid, the ADD_FROM mode and the
 * target's uuid.
 */
package app.injection.root

import android.os.Looper
import android.os.ParcelUuid
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import app.binding.CollectionListItemBinding
import app.binding.LibraryListBinding
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The "add from" library screen, as the app injects it and its nav graph opens it: a tapped collection opens its items to pick from, for the collection being filled. */
@RunWith(RobolectricTestRunner::class)
class LibraryAddFromTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aTappedCollectionOpensItsItemsToAddToTheTargetCollection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val collections = (activity.application as ExploreApplication).component.app.databases.collectionDatabase.get().collectionUpdateDao
        // Each add runs on a new single-thread executor and blocks for the result, so the database
        // is never touched from the main thread; value is the new collection.
        fun add(name: String) = Executors.newSingleThreadExecutor().submit(Callable { collections.addCollection(name).blockingGet().value }).get()
        val target = add("Target")
        val hike = add("Hike")

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.libraryAddFrom)
        // setGraph hands the bundle to the start destination as its arguments; the target's uuid
        // goes in as a ParcelUuid under this key.
        host.navController.setGraph(graph, bundleOf("ADD_TO_COLLECTION_ARG" to ParcelUuid(target.uuid)))
        shadowOf(Looper.getMainLooper()).idle()
        val list = LibraryListBinding.bind(host.childFragmentManager.primaryNavigationFragment!!.requireView()).libraryList

        // The "Hike" row, once the collections have loaded on a background thread.
        val adapter = list.adapter as ListAdapter<*, *>
        // The row's index in the adapter's current list, or -1 until the loaded list contains
        // Hike.
        fun hikePosition() = adapter.currentList.indexOfFirst { (it as? CollectionModel)?.uuid == hike.uuid }
        val until = System.currentTimeMillis() + 20_000
        // A timeout ends the loop without failing; a row that is still missing then fails at the
        // non-null view holder below.
        while (hikePosition() < 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Scrolling and then idling makes sure a view holder is bound at the row before it is
        // clicked.
        list.scrollToPosition(hikePosition())
        shadowOf(Looper.getMainLooper()).idle()
        CollectionListItemBinding.bind(list.findViewHolderForAdapterPosition(hikePosition())!!.itemView).contentLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.collectionItems, entry.destination.id)
        assertEquals(hike.uuid.toString(), entry.arguments?.getString("uuid"))
        assertEquals("ADD_FROM", entry.arguments?.getString("mode"))
        assertEquals(target.uuid.toString(), entry.arguments?.getString("addToCollection"))
    }
}
