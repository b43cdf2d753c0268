package ui.devices.pairing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.os.Looper
import app.injection.root.StandInDeviceFixture
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.device.StandInDevice

/**
 * The pairing screen opened for a supported device, as the compatible devices list opens it: the list's product is the
 * fixture's device (product 3000), which is not brought in range; the test advertises it itself.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSetupFlowTest : StandInDeviceFixture(StandInDevice("00:11:22:33:44:55", productNumber = 3000, unitId = 1234, name = "inReach Mini")) {

    @Test
    fun openingTheSetupOfASupportedDeviceStartsTheBluetoothSearch() {
        signIn()
        val activity = openSetupFromCompatibleDevices()
        val state = awaitState(activity) { it is DeviceSetupState.ShowAvailableBluetoothDevices }
        assertTrue("state: $state", state is DeviceSetupState.ShowAvailableBluetoothDevices)
    }

    @Test
    fun aScannedSupportedDeviceIsListedAndChoosingItStartsItsPairing() {
        // The scan filter matches the product number a device advertises against the list's product.
        // The device search starts a Bluetooth LE scan (a scan of an earlier test's search may still be running).
        signIn()
        val scans = { shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.size }
        val scansBefore = scans()
        val activity = openSetupFromCompatibleDevices()
        val deadline = System.currentTimeMillis() + 10_000
        while (scans() == scansBefore && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("no Bluetooth LE scan started", scans() > scansBefore)

        // The device advertises its name, the maker's data (product number 3000 = 0x0BB8, unit id 1234) and its
        // pair mode (service 0x3E10, option entry 0 with bit 0 set).
        val name = "inReach Mini".toByteArray()
        val advertisement = byteArrayOf(2, 0x01, 0x06, (name.size + 1).toByte(), 0x09) + name +
            byteArrayOf(9, 0xFF.toByte(), 0x87.toByte(), 0x00, 0xB8.toByte(), 0x0B, 0xD2.toByte(), 0x04, 0, 0) +
            byteArrayOf(6, 0x16, 0x10, 0x3E, 0x00, 0x01, 0x00)
        val remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)
        val result = ScanResult(remote, ScanRecord.parseFromBytes(advertisement), -50, 0L)
        // The filter takes a supported device that is not in pair mode 5 seconds into the search (the pair-mode rule
        // sees the program's own wrapper of the device, not the library's DiscoveredDevice).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        advertise(result)

        val listed = awaitState(activity) {
            it is DeviceSetupState.ShowAvailableBluetoothDevices && it.bluetoothDevices.isNotEmpty()
        }
        assertTrue("state: $listed", listed is DeviceSetupState.ShowAvailableBluetoothDevices)
        val found = (listed as DeviceSetupState.ShowAvailableBluetoothDevices).bluetoothDevices.single()
        assertEquals("00:11:22:33:44:55", found.bleDevice?.macAddress)
        assertEquals("3000", found.bleDevice?.productNumber)

        // Choosing it hands the device to the pairing operation, which connects to it.
        activity.pairingActions.accept(PresetsFragmentState.ScannedDeviceSelected(found))
        val connectDeadline = System.currentTimeMillis() + 10_000
        while (shadowOf(remote).bluetoothGatts.isEmpty() && System.currentTimeMillis() < connectDeadline) {
            advertise(result)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("no connection to the chosen device", shadowOf(remote).bluetoothGatts.isNotEmpty())
    }

    // The shadow keeps added results for scans started later: each running scan gets the device's advertisement as the
    // platform hands it on.
    private fun advertise(result: ScanResult) =
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.forEach {
            it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            // A scan started with a PendingIntent gets its results as the system sends them: in the intent's extras.
            it.pendingIntent()?.send(RuntimeEnvironment.getApplication(), 0, Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, arrayListOf(result)))
        }

    // The setup service runs on its own threads and hands some results on through the main looper: without a unit
    // id it finds no device added in the companion app and starts the Bluetooth search, which the view model shows
    // as a list of found devices.
    private fun awaitState(activity: DeviceSetupActivity, wanted: (DeviceSetupState) -> Boolean): DeviceSetupState {
        val deadline = System.currentTimeMillis() + 10_000
        var state = activity.viewModel.viewStates.blockingFirst()
        while (!wanted(state) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            state = activity.viewModel.viewStates.blockingFirst()
        }
        return state
    }
}
