package app.injection.root

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Looper
import app.device5.Gdi
import com.garmin.account.database.PairingOwner
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.SupportedDevice
import app.device4.AccessToken2
import com.garmin.gfdi.event.SystemEvent
import com.garmin.android.apps.explore.ExploreApplication
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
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
import standin.device.StandInDevice
import start.ProcessStatics
import start.StandInDeviceLink

/** The stand-in device paired from the pairing screen, as a user pairs a supported device in range. */
@RunWith(RobolectricTestRunner::class)
class StandInDevicePairingTest {
    private val device = StandInDevice("00:11:22:33:44:66")
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()

    @Before
    fun startProviders() {
        @Suppress("UNCHECKED_CAST")
        (ShadowPackageManager::class.java.getDeclaredField("systemFeatureList").apply { isAccessible = true }
            .get(null) as MutableMap<String, Boolean>)[PackageManager.FEATURE_BLUETOOTH_LE] = true
        Gdi::class.java.getDeclaredField("gdi").apply { isAccessible = true }.set(null, null)
        ProcessStatics.startProviders()
    }

    @After
    fun forgetProcessStatics() {
        device.close()
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    @Test
    fun pairingTheStandInDeviceCompletesItsHandshake() {
        // A signed-in account (its token as the sign-in stores it), which the pairing registers the device to.
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        runBlocking(Dispatchers.IO) {
            app.component.app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(
                customer, web.issueToken(customer), false, 30L * 24 * 3600, null, null, false, null, null, Date(), 0))
        }
        val result = StandInDeviceLink.install(device)
        // The device search starts a Bluetooth LE scan; the filter takes a supported device 5 seconds into it.
        val scans = { shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.size }
        val scansBefore = scans()
        val activity = openSetup(device.productNumber.toString())
        val deadline = System.currentTimeMillis() + 10_000
        while (scans() == scansBefore && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val listed = awaitState(activity) {
            advertise(result)
            it is DeviceSetupState.ShowAvailableBluetoothDevices && it.bluetoothDevices.isNotEmpty()
        }
        val found = (listed as DeviceSetupState.ShowAvailableBluetoothDevices).bluetoothDevices.single()

        // Choosing it connects to it: the handshake completes and the pairing tells the device that it started.
        activity.pairingActions.accept(PresetsFragmentState.ScannedDeviceSelected(found))
        val deadline2 = System.currentTimeMillis() + 30_000
        while (synchronized(device.services.systemEvents) { device.services.systemEvents.isEmpty() } &&
            System.currentTimeMillis() < deadline2) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("handshake: ${device.hostName}", device.connected)
        assertEquals(PAIR_START, synchronized(device.services.systemEvents) { device.services.systemEvents.firstOrNull() })
        val end = awaitState(activity, 60_000) { it is DeviceSetupState.DeviceSetupSuccessful || it is DeviceSetupState.ShowGenericError }
        assertTrue("$end", end is DeviceSetupState.DeviceSetupSuccessful)
    }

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
        val model = SupportedDevice(
            device.name, "", listOf(partNumber), listOf(PairingOwner.Explore),
            bluetoothLowEnergyDevice = true, bluetoothClassicDevice = false,
            pairingStrategy = PairingStrategy.PairBleInExplore,
        )
        return Robolectric.buildActivity(
            DeviceSetupActivity::class.java, DeviceSetupActivity.createIntent(app, model, null),
        ).setup().get()
    }

    private companion object {
        /** The system event that the pairing sends once the handshake has completed (its STARTED milestone). */
        val PAIR_START = SystemEvent.PAIR_START.getRawValue().toInt()
    }

    private fun awaitState(
        activity: DeviceSetupActivity, millis: Long = 10_000, wanted: (DeviceSetupState) -> Boolean,
    ): DeviceSetupState {
        val deadline = System.currentTimeMillis() + millis
        var state = activity.viewModel.viewStates.blockingFirst()
        while (!wanted(state) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            state = activity.viewModel.viewStates.blockingFirst()
        }
        return state
    }
}
