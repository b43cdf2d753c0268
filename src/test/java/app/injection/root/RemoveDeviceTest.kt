/*
 * Checks that removing a device from its details screen unpairs it and deletes its library record
 * and its SOS thread. The test seeds three stores off the main thread and confirms the device
 * starts out paired. It then opens the devices graph directly at the details destination, taps the
 * toolbar's remove item and confirms the dialog. Deletion finishes asynchronously, so the test
 * polls the paired list and the thread for up to 20 seconds, idling the main looper between
 * checks, before asserting what is left.
 */
package app.injection.root

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.binding.DeviceInfoBinding2
import app.db.inreach.ThreadEntity
import app.device.IndividualDeviceRecord
import app.dialog.RemoveDeviceDialogFragment
import app.library.entity.DeviceEntity
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import device.unit.unitIdToString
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
import ui.devices.DeviceInfoFragment
import java.util.UUID
import java.util.concurrent.Executors

/** Removing a device from its device details screen: the device is unpaired, its library record and its SOS thread deleted. */
@RunWith(RobolectricTestRunner::class)
class RemoveDeviceTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Runs block on a new single-thread executor and blocks on get for its result, so database
     * calls stay off the test's main thread. An exception thrown in block reaches the caller
     * wrapped in an ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun theRemovedDeviceIsUnpairedAndItsDataDeleted() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        val unitId = UnitId(3_000_123u)
        val key = byteArrayOf(1, 2, 3, 4)
        // A random thread id, so the later getThread lookups can only match the thread seeded
        // here.
        val sosThread = UUID.randomUUID()
        // The device as the pairing stores it, its record in the library and its SOS thread.
        offMain {
            // The paired-devices snapshot below reads this record, so it must be saved for the
            // precondition to hold.
            databases.gcmCacheDevicesDao.get().saveDevice(IndividualDeviceRecord(
                unitId = unitId, applicationKey = "app-key", productDisplayName = "inReach Mini",
                productNumber = "3000", softwareVersion = "250", categories = null, garminCalmeLin = null,
                lastConnectedTimestamp = null, displayName = "My inReach", connectionType = DeviceConnectionType.BLE,
                macAddress = "AA:BB:CC:DD:EE:FF", gbleEdiv = key, gbleRand = key, gbleLongTermKey = key,
            ))
            databases.deviceDao.get().saveDevice(DeviceEntity(unitId))
            databases.messagesDao.get().insertThread(ThreadEntity(sosThread, unitId, null, true, null, null, null))
        }

        // A local function rather than a value, so each call reads the current paired snapshot;
        // both the precondition and the polling loop use it.
        fun paired() = offMain { databases.gcmCacheDevicesDao.get().pairedDevicesSnapshot.map { it.unitId } }
        // Without this precondition, an empty list after removal would prove nothing.
        assertEquals(listOf(unitId), paired())

        // The device details screen opened from the app's nav graph.
        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Two start destinations are changed: the nested devices graph starts at deviceInfo and
        // the root starts at that nested graph. With both set, setGraph lands straight on the
        // details screen, and the bundle reaches it as its arguments.
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.deviceInfo)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.setGraph(graph, bundleOf("unitId" to unitId.unitIdToString(), "deviceName" to "My inReach"))
        // Lets the navigation transaction run, so primaryNavigationFragment is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val details = host.childFragmentManager.primaryNavigationFragment as DeviceInfoFragment

        // Remove device in the toolbar's menu, then the dialog's confirm button.
        DeviceInfoBinding2.bind(details.requireView()).toolbar.menu.performIdentifierAction(R.id.menuItemRemoveDevice, 0)
        // Lets the dialog fragment's show transaction run, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = details.parentFragmentManager.findFragmentByTag("removeDeviceDialog") as RemoveDeviceDialogFragment
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val until = System.currentTimeMillis() + 20_000
        // Keeps polling while the device is still paired or the thread still exists, for at most
        // 20 seconds. The loop does not fail on timeout; the assertions below then report what
        // remained. The library record is not part of this condition; it is only checked
        // afterwards.
        while ((paired().isNotEmpty() || offMain { databases.messagesDao.get().getThread(sosThread) } != null) &&
            System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(emptyList<UnitId>(), paired())
        assertNull(offMain { databases.messagesDao.get().getThread(sosThread) })
        assertNull(offMain { databases.deviceDao.get().getDevice(unitId) })
    }
}
