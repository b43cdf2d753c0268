package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.collections2.CollectionViewHolder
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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.devices.DeviceListItemModel
import ui.devices.activecollection2.ActiveCollectionListAdapter
import ui.devices.activecollection2.ActiveCollectionListModel
import java.time.Duration
import java.util.UUID

/** The device's primary collection chosen in its list of collections is stored as the device's active collection. */
@RunWith(RobolectricTestRunner::class)
class ActiveCollectionListTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val unitId = UnitId(3_000_123u)
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val app by lazy { (activity.application as ExploreApplication).component.app }
    private val host = NavHostFragment()

    // Two collections synced with the device; the first stored is its active collection.
    private fun addCollections(): List<UUID> {
        val databases = app.databases // the application, created on the main thread
        return runBlocking(Dispatchers.IO) {
            listOf("Summits", "Lakes").map { name ->
                val uuid = CollectionDatabaseAccessors.getTransactionDao(databases.collectionDatabase.get())
                    .addCollection(name).blockingGet().value.uuid
                databases.collectionDao.get().updateCollectionListEntity(unitId, uuid, isRemoved = false).blockingAwait()
                uuid
            }
        }
    }

    private fun active() = runBlocking(Dispatchers.IO) { app.databases.collectionDao.get().getActiveCollectionNow(unitId)?.collection }

    // The list opened from the app's nav graph for the device.
    private fun openList() {
        val device = DeviceListItemModel(
            unitId = ParcelableUnitId(3_000_123L), friendlyName = "My inReach", isConnected = false, supportsExplore = true,
            deviceCategories = emptyList(), activeCollection = active(), pairingStrategy = PairingStrategy.PairBleInExplore)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.activeCollectionList)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.setGraph(graph, bundleOf("device" to device))
    }

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            // The main looper's clock moves on a frame, so that the list lays out its rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    // The row of a collection, scrolled into view.
    private fun row(collection: UUID): CollectionViewHolder? {
        val list = host.requireView().findViewById<RecyclerView>(R.id.collectionList) ?: return null
        val row = (list.adapter as ActiveCollectionListAdapter).currentList
            .indexOfFirst { (it as? ActiveCollectionListModel.Collection)?.model?.collectionUUID == collection }
        if (row < 0) return null
        list.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return list.findViewHolderForAdapterPosition(row) as? CollectionViewHolder
    }

    @Test
    fun theCollectionTappedBecomesTheDevicesActiveCollection() {
        val (summits, lakes) = addCollections()
        assertEquals(summits, active())
        openList()
        idleUntil { row(lakes) != null }

        row(lakes)!!.container.performClick()
        idleUntil { active() == lakes && app.services.deviceUnitUuidStore.get().getUuid(unitId) == lakes }
        assertEquals(lakes, active())
        assertEquals(lakes, app.services.deviceUnitUuidStore.get().getUuid(unitId))
    }

    @Test
    fun tappingTheActiveCollectionAgainFallsBackToTheLibrary() {
        val (summits, _) = addCollections()
        app.services.deviceUnitUuidStore.get().saveUuid(unitId, summits)
        openList()
        idleUntil { row(summits)?.radioButton?.isChecked == true }

        row(summits)!!.container.performClick()
        // The fragment stores the device's collection after it sets the active one, on the same worker thread.
        idleUntil { active() == CollectionUuids.libraryCollectionUuid && app.services.deviceUnitUuidStore.get().getUuid(unitId) == null }
        assertEquals(CollectionUuids.libraryCollectionUuid, active())
        assertNull(app.services.deviceUnitUuidStore.get().getUuid(unitId))
    }

    @Test
    fun aUnitFallsBackToTheLibraryWhenTheLibraryRowIsGone() {
        val databases = app.databases // the application, created on the main thread
        runBlocking(Dispatchers.IO) {
            // Emptied tables hold no library row until the database is opened again.
            databases.collectionDatabase.get().clearAllTables()
            databases.collectionDao.get().deleteUnit(unitId)
        }
        assertEquals(CollectionUuids.libraryCollectionUuid, active())
    }
}
