package ui.devices.pairing

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Looper
import app.device5.Gdi
import com.garmin.account.database.PairingOwner
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import start.ProcessStatics

/** The pairing screen opened for a supported device, as the supported devices list opens it. */
@RunWith(RobolectricTestRunner::class)
class DeviceSetupFlowTest {

    // A phone with Bluetooth LE before the application starts: it builds the device interface's connection managers
    // for the phone's Bluetooth, once per process (so this test's application builds its own).
    @Before
    fun startProviders() {
        @Suppress("UNCHECKED_CAST")
        (ShadowPackageManager::class.java.getDeclaredField("systemFeatureList").apply { isAccessible = true }
            .get(null) as MutableMap<String, Boolean>)[PackageManager.FEATURE_BLUETOOTH_LE] = true
        Gdi::class.java.getDeclaredField("gdi").apply { isAccessible = true }.set(null, null)
        ProcessStatics.startProviders()
    }

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun openingTheSetupOfASupportedDeviceStartsTheBluetoothSearch() {
        val activity = openSetup("006-B3000-00")
        val state = awaitState(activity) { it is DeviceSetupState.ShowAvailableBluetoothDevices }
        assertTrue("state: $state", state is DeviceSetupState.ShowAvailableBluetoothDevices)
    }

    @Test
    fun aScannedSupportedDeviceIsListedAndChoosingItStartsItsPairing() {
        // The scan filter matches the product number a device advertises against the model's part numbers.
        // The device search starts a Bluetooth LE scan (a scan of an earlier test's search may still be running).
        val scans = { shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.size }
        val scansBefore = scans()
        val activity = openSetup("3000")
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
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, 0L)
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
        while (shadowOf(device).bluetoothGatts.isEmpty() && System.currentTimeMillis() < connectDeadline) {
            advertise(result)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("no connection to the chosen device", shadowOf(device).bluetoothGatts.isNotEmpty())
    }

    // The shadow keeps added results for scans started later: each running scan gets the device's advertisement as the
    // platform hands it on.
    private fun advertise(result: ScanResult) =
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.forEach {
            it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }

    private fun openSetup(partNumber: String): DeviceSetupActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val device = SupportedDevice(
            "inReach Mini", "", listOf(partNumber), listOf(PairingOwner.Explore),
            bluetoothLowEnergyDevice = true, bluetoothClassicDevice = false,
            pairingStrategy = PairingStrategy.PairBleInExplore,
        )
        return Robolectric.buildActivity(
            DeviceSetupActivity::class.java, DeviceSetupActivity.createIntent(app, device, null),
        ).setup().get()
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
