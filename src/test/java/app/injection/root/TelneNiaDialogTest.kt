package app.injection.root

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.device.IndividualDeviceRecord
import app.library.entity.DeviceEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import geo3.CoordinateHelpers
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.collection.adddevicecollection.TelneNiaDialog
import ui.stringformat.DateFormatter
import ui.waypoint.WaypointDetailsModel
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The add-to-device prompt, as the app injects it: its Yes adds the waypoint to the connected device's active collection. */
@RunWith(RobolectricTestRunner::class)
class TelneNiaDialogTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    // Off the main thread, as the pairing and the library write.
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @Test
    fun yesAddsTheWaypointToTheConnectedDevicesActiveCollection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        val library = databases.libraryDao.get()
        val point = GeoPoint2dDegrees(46.5, 8.0)
        val waypoint = WaypointRepository(library, databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(point, null, "Summit").blockingGet()
        // A device paired over BLE (in the pairing and the library's databases, as the pairing stores it) and connected, whose active collection is "Hike".
        val unitId = UnitId(3_000_123u)
        val hike = offMain {
            databases.gcmCacheDevicesDao.get().saveDevice(IndividualDeviceRecord(
                unitId = unitId, applicationKey = "app-key", productDisplayName = "inReach Mini", productNumber = "3000",
                softwareVersion = "250", categories = null, garminCalmeLin = null, lastConnectedTimestamp = null,
                displayName = "My inReach", connectionType = DeviceConnectionType.BLE, macAddress = "AA:BB:CC:DD:EE:FF",
                gbleEdiv = null, gbleRand = null, gbleLongTermKey = null, isConnected = true,
            ))
            databases.deviceDao.get().saveDevice(DeviceEntity(unitId))
            databases.collectionDatabase.get().collectionUpdateDao.addCollection("Hike").blockingGet().value
                .also { databases.collectionDao.get().setActiveCollection(unitId, it.uuid).blockingAwait() }
        }

        // As a new waypoint's details show it; the prompt names the device and its collection, then Yes.
        val model = WaypointDetailsModel(waypoint, "Summit", waypointPoint = CoordinateHelpers.toParcelable(point))
        val dialog = TelneNiaDialog.newInstanceForWaypoint(model)
        dialog.show(activity.supportFragmentManager, "telneNia")
        shadowOf(Looper.getMainLooper()).idle()
        val text = { dialog.requireView().findViewById<TextView>(R.id.dialogText)!!.text.toString() }
        runMainThread { text().contains("Hike") }
        dialog.requireView().findViewById<TextView>(R.id.positiveButton)!!.performClick()

        fun tagged() = offMain { library.getTagsByCollectionUuid(hike.uuid).orEmpty().mapNotNull { it?.taggedItem } }
        runMainThread { tagged().isNotEmpty() }
        assertEquals(listOf(waypoint), tagged())
    }

    @Test
    fun aConnectedDeviceWithNoActiveCollectionDoesNotBringUpThePrompt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bindings = (activity.application as ExploreApplication).component.app
        val databases = bindings.databases
        val point = GeoPoint2dDegrees(46.5, 8.0)
        val waypoint = WaypointRepository(databases.libraryDao.get(), databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(point, null, "Summit").blockingGet()
        // The same device paired over BLE and connected, but with no active collection set.
        val unitId = UnitId(3_000_123u)
        offMain {
            databases.gcmCacheDevicesDao.get().saveDevice(IndividualDeviceRecord(
                unitId = unitId, applicationKey = "app-key", productDisplayName = "inReach Mini", productNumber = "3000",
                softwareVersion = "250", categories = null, garminCalmeLin = null, lastConnectedTimestamp = null,
                displayName = "My inReach", connectionType = DeviceConnectionType.BLE, macAddress = "AA:BB:CC:DD:EE:FF",
                gbleEdiv = null, gbleRand = null, gbleLongTermKey = null, isConnected = true,
            ))
            databases.deviceDao.get().saveDevice(DeviceEntity(unitId))
        }

        // As a new waypoint's details ask before showing the prompt.
        val model = WaypointDetailsModel(waypoint, "Summit", waypointPoint = CoordinateHelpers.toParcelable(point))
        assertFalse("prompt offered with no active collection", runBlocking { DetailsInjectors.deviceCollectionHelper(bindings).shouldShowTelneNiaDialog(model) })
    }

    /** Runs the main thread's work until [done], for at most 20 seconds: the dialog works on background threads. */
    private fun runMainThread(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
