package ui.collection.collectionitems

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.library.entity.CollectionEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.R
import geo3.GeoPoint2dDegrees
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.stringformat.DateFormatter

/**
 * A collection's items screen, opened for a collection saved in the app's database, lists what the collection holds
 * under the collection's name.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionItemsFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun listsTheWaypointSavedInTheCollectionUnderItsName() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val collection = UUID.randomUUID()
        // The arguments that the library page hands on when a collection is tapped.
        val screen = CollectionItemsFragment().apply { arguments = Bundle().apply { putString("uuid", collection.toString()) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()

        // The collection stored as the app stores a new one, a waypoint saved as the app saves one, and the waypoint
        // added to the collection as the add-to page adds it (Room takes no queries on the main thread).
        val library = screen.collectionRepository
        thread {
            runBlocking { library.updateCollections(listOf(CollectionEntity(collection, "Hut trip"))) }
            val saved = WaypointRepository(library, screen.transactionIdProvider, DateFormatter(activity))
                .saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Summit").blockingGet()
            val waypoint = library.getCollectionsByUuids(listOf(saved)).orEmpty().single()!!
            screen.collectionUtils.addItemsToCollectionAsync(listOf(screen.modelMapper.toCollectionItemModel(waypoint)), collection)
        }.join()

        val names = waitFor {
            screen.itemsAdapter.items.filterIsInstance<CollectionItemsListAdapter.ListItem.CollectionListItem>()
                .map { it.model.name }.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("Summit"), names)
        // The title is the collection's name, as the library formats it.
        val toolbar = screen.requireView().findViewById<Toolbar>(R.id.toolbar)!!
        assertEquals("Hut trip", waitFor { toolbar.title?.toString()?.takeIf { it.isNotEmpty() } })
    }

    private fun <T> waitFor(value: () -> T?): T {
        repeat(400) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(25)
        }
        fail("the screen showed nothing")
        throw AssertionError()
    }
}
