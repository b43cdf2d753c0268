/*
 * Adds collections to the injected collection database and marks them synced with one unit. It
 * then opens the devices nav graph at the collection manager for a device and drives the list by
 * clicking its switches and its sync-all button. After each click it reads back what the
 * collection DAO stored. The helpers poll under a twenty-second deadline, moving the main looper's
 * clock so that the RecyclerView lays out its rows. The last test builds the adapter on its own
 * and feeds it two states to check the visibility of the course count view.
 */
package app.injection.root

import android.os.Looper
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devices2.CollectionAdapter
import app.devices2.CollectionItemModel2
import app.devices2.SyncSettingsState
import app.devices2.SyncSettingsSelectionViewHolder
import app.library.entity.CollectionUuids
import collection.database.CollectionDatabaseAccessors
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import device.unit.UnitId
import devices.ParcelableUnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.devices.DeviceListItemModel
import ui.stringformat.CollectionFormatter
import java.time.Duration
import java.util.UUID

/** A device's collections screen: the collections synced with the device, and the choice to sync the whole library, are stored. */
@RunWith(RobolectricTestRunner::class)
class DeviceCollectionsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * This is the same number as the device model's ParcelableUnitId below, so the rows stored
     * under this unit belong to the device the screen is opened for.
     */
    private val unitId = UnitId(3_000_123u)
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val databases by lazy { (activity.application as ExploreApplication).component.app.databases }
    /**
     * A getter and not a stored value: the list exists only once the nav host has a view, and it
     * is looked up again on each use.
     */
    private val list get() = host.requireView().findViewById<RecyclerView>(R.id.listView)
    /**
     * openCollectionsScreen adds it to the activity; until then requireView throws.
     */
    private val host = NavHostFragment()
    private val device = DeviceListItemModel(
        unitId = ParcelableUnitId(3_000_123L), friendlyName = "My inReach", isConnected = false, supportsExplore = true,
        deviceCategories = emptyList(), activeCollection = null, pairingStrategy = PairingStrategy.PairBleInExplore)

    // Two collections of the library synced with the device: the first, the device's primary collection, and another.
    private fun addCollections(): List<UUID> {
        val databases = databases // the application, created on the main thread
        // runBlocking on Dispatchers.IO keeps the blocking database calls off the calling thread
        // while the test waits for both uuids.
        return runBlocking(Dispatchers.IO) {
            listOf("Summits", "Lakes").map { name ->
                val uuid = CollectionDatabaseAccessors.getTransactionDao(databases.collectionDatabase.get())
                    .addCollection(name).blockingGet().value.uuid
                // isRemoved = false records the collection as synced with unitId; the second test
                // relies on the first one added being the device's active collection.
                databases.collectionDao.get().updateCollectionListEntity(unitId, uuid, isRemoved = false).blockingAwait()
                uuid
            }
        }
    }

    // The device's collections screen, opened from the app's nav graph for the device.
    private fun openCollectionsScreen() {
        // commitNow attaches the host synchronously, so its navController is usable for the graph
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The start destinations are rewritten before setGraph: the devices subgraph starts at the
        // collection manager and the root starts at that subgraph, so setGraph opens the
        // collections screen directly.
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.collectionManager)
        graph.setStartDestination(R.id.nav_graph_devices)
        // The bundle becomes the start destination's arguments, under the key "device".
        host.navController.setGraph(graph, bundleOf("device" to device))
    }

    /**
     * Each round moves the main looper's clock by 20 ms and sleeps 50 ms of real time; after
     * twenty seconds it returns even if [done] is still false, and the caller's assertion then
     * reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            // The main looper's clock moves on a frame, so that the list lays out its rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    // The view holder of the first row that [matches], scrolled into view.
    private fun holder(matches: (CollectionAdapter.ListItem) -> Boolean): RecyclerView.ViewHolder? {
        val list = list ?: return null
        // indexOfFirst yields -1 when no row matches yet, and that returns null, so callers can
        // keep polling until the row appears.
        val row = (list.adapter as CollectionAdapter).currentList.indexOfFirst(matches)
        if (row < 0) return null
        // An off-screen row has no view holder; scrolling and idling one frame lay it out before
        // it is looked up.
        list.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // This can still be null if layout hasn't reached the row; idleUntil retries.
        return list.findViewHolderForAdapterPosition(row)
    }

    @Test
    fun aCollectionSwitchedOffThenOnIsStoredEachTime() {
        // last() is the uuid of "Lakes", the collection that is not primary.
        val collection = addCollections().last()
        // single throws if the unit has no entry for this collection, or more than one.
        fun removed() = runBlocking(Dispatchers.IO) {
            databases.collectionDao.get().getCollectionNamesForUnit(unitId).single { it.first.collection == collection }.first.isRemoved
        }
        openCollectionsScreen()
        fun switch() = holder { (it as? CollectionAdapter.ListItem.Collection)?.collectionItemModel?.collectionUUID == collection }
            ?.itemView?.findViewById<Switch>(R.id.collection_switch)
        // Waits until the row has loaded and shows the collection as synced, which matches
        // isRemoved = false.
        idleUntil { switch()?.isChecked == true }

        // The first click turns the switch off; the loop then waits for isRemoved to be stored as
        // true.
        switch()!!.performClick()
        idleUntil { removed() }
        assertEquals(true, removed())

        // Switched back on, as the user changes their mind.
        switch()!!.performClick()
        // The second click has to store isRemoved = false again, so each toggle reaches the
        // database and not only the switch.
        idleUntil { !removed() }
        assertEquals(false, removed())
    }

    @Test
    fun syncingTheWholeLibraryStoresTheLibraryAsTheDevicesActiveCollection() {
        // Destructuring keeps the first uuid, "Summits", which was added first.
        val (summits, _) = addCollections()
        fun active() = runBlocking(Dispatchers.IO) { databases.collectionDao.get().getActiveCollectionNow(unitId)?.collection }
        // Checked before the screen opens, so a change seen later can come only from the screen.
        assertEquals(summits, active())
        openCollectionsScreen()
        fun selector() = holder { it is CollectionAdapter.ListItem.SyncSettingsSelector } as? SyncSettingsSelectionViewHolder
        // Waits until the selector row has loaded with its selected-collections button checked,
        // before the other button is clicked.
        idleUntil { selector()?.syncSelectedButton?.isChecked == true }

        selector()!!.syncAllButton.performClick()
        // Syncing the whole library is stored as the library's own collection uuid in place of a
        // chosen collection.
        idleUntil { active() == CollectionUuids.libraryCollectionUuid }
        assertEquals(CollectionUuids.libraryCollectionUuid, active())
    }

    @Test
    fun courseCountsShowWhenTheDeviceTakesCoursesAndTheCountsStayTheSame() {
        // Built apart from any screen, because the adapter alone maps a SyncSettingsState to rows.
        val adapter = CollectionAdapter(activity.resources, CollectionFormatter(activity.resources))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        val lakes = CollectionItemModel2(UUID.randomUUID(), "Lakes", "", true, 1, 0, 0, 2, 0, null)
        // The same state is submitted twice, with only showCourses changed, so only that flag can
        // change the course count's visibility.
        val state = SyncSettingsState(device, null, listOf(lakes), false, emptyList(), listOf(lakes), showCourses = false)
        fun courses() = list.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it is CollectionAdapter.ListItem.Collection })
            ?.itemView?.findViewById<View>(R.id.numCourses)
        adapter.submitState(state)
        // Rows show only after the adapter's diff and a layout pass, so the visibility is polled
        // and not read at once.
        idleUntil { courses()?.visibility == View.GONE }

        adapter.submitState(state.copy(showCourses = true))
        idleUntil { courses()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, courses()!!.visibility)
    }
}
