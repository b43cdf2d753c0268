package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.collections2.CollectionViewHolder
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
import ui.devices.activecollection2.ActiveCollectionListAdapter
import ui.devices.activecollection2.ActiveCollectionListModel
import java.time.Duration

/** The device's primary collection chosen in its list of collections is stored as the device's active collection. */
@RunWith(RobolectricTestRunner::class)
class ActiveCollectionListTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theCollectionTappedBecomesTheDevicesActiveCollection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        val unitId = UnitId(3_000_123u)
        // Two collections synced with the device; the first stored is its active collection.
        val (summits, lakes) = runBlocking(Dispatchers.IO) {
            listOf("Summits", "Lakes").map { name ->
                val uuid = CollectionDatabaseAccessors.getTransactionDao(app.databases.collectionDatabase.get())
                    .addCollection(name).blockingGet().value.uuid
                app.databases.collectionDao.get().updateCollectionListEntity(unitId, uuid, isRemoved = false).blockingAwait()
                uuid
            }
        }
        fun active() = runBlocking(Dispatchers.IO) { app.databases.collectionDao.get().getActiveCollectionNow(unitId)?.collection }
        assertEquals(summits, active())

        // The list opened from the app's nav graph for the device.
        val device = DeviceListItemModel(
            unitId = ParcelableUnitId(3_000_123L), friendlyName = "My inReach", isConnected = false, supportsExplore = true,
            deviceCategories = emptyList(), activeCollection = summits, pairingStrategy = PairingStrategy.PairBleInExplore)
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.activeCollectionList)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.setGraph(graph, bundleOf("device" to device))

        fun idleUntil(done: () -> Boolean) {
            val until = System.currentTimeMillis() + 20_000
            while (!done() && System.currentTimeMillis() < until) {
                // The main looper's clock moves on a frame, so that the list lays out its rows.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(50)
            }
        }
        // The row of Lakes, scrolled into view.
        fun lakesRow(): CollectionViewHolder? {
            val list = host.requireView().findViewById<RecyclerView>(R.id.collectionList) ?: return null
            val row = (list.adapter as ActiveCollectionListAdapter).currentList
                .indexOfFirst { (it as? ActiveCollectionListModel.Collection)?.model?.collectionUUID == lakes }
            if (row < 0) return null
            list.scrollToPosition(row)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            return list.findViewHolderForAdapterPosition(row) as? CollectionViewHolder
        }
        idleUntil { lakesRow() != null }

        lakesRow()!!.container.performClick()
        idleUntil { active() == lakes }
        assertEquals(lakes, active())
        assertEquals(lakes, app.services.deviceUnitUuidStore.get().getUuid(unitId))
    }
}
