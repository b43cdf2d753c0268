package app.injection.root

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.device5.Gdi
import com.garmin.account.database.PairingOwner
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import ui.devices.DeviceListDataAdapter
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowPackageManager
import standin.device.StandInDevice
import start.ProcessStatics
import start.StandInDeviceLink

/**
 * The stand-in device paired from the pairing screen, as a user pairs a supported device in range. The application
 * starts once the phone has Bluetooth LE, so that its one device interface is built for the phone's Bluetooth.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDevicePairingTest {
    private val device = StandInDevice("00:11:22:33:44:66")
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()
    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication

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
    fun pairingTheStandInDeviceEndsWithItPairedAndConnected() {
        val end = pair()
        assertTrue("$end", end is DeviceSetupState.DeviceSetupSuccessful)
        assertEquals(device.unitId, (end as DeviceSetupState.DeviceSetupSuccessful).deviceUnitId.value.toLong())
        assertEquals(PAIR_START, synchronized(device.services.systemEvents) { device.services.systemEvents.firstOrNull() })

        // The devices tab lists it among the paired devices, connected.
        val adapter = openDevices().adapter as DeviceListDataAdapter
        fun paired() = adapter.currentList.filterIsInstance<DeviceListDataAdapter.DeviceListItem.PairedDevice>().firstOrNull()?.model
        waitFor { paired()?.isConnected == true }
        assertEquals(device.unitId, paired()?.unitId?.value)
        assertEquals(device.address, paired()?.address)
        assertTrue(paired()!!.isConnected)
    }

    /** Pairs the stand-in from the pairing screen, signed in, to the end of its setup; returns the screen's last state. */
    private fun pair(): DeviceSetupState {
        // A signed-in account (its token as the sign-in stores it), which the pairing registers the device to.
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
        waitFor(10_000) { scans() != scansBefore }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val listed = awaitState(activity) {
            advertise(result)
            it is DeviceSetupState.ShowAvailableBluetoothDevices && it.bluetoothDevices.isNotEmpty()
        }
        val found = (listed as DeviceSetupState.ShowAvailableBluetoothDevices).bluetoothDevices.single()

        // Choosing it connects to it: the handshake, the device's description read, its registration, then the end.
        activity.pairingActions.accept(PresetsFragmentState.ScannedDeviceSelected(found))
        return awaitState(activity, 60_000) {
            it is DeviceSetupState.DeviceSetupSuccessful || it is DeviceSetupState.ShowGenericError
        }
    }

    private fun advertise(result: ScanResult) =
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.forEach {
            it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }

    private fun openSetup(partNumber: String): DeviceSetupActivity {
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

    /** Opens the devices graph as the app's navigation does (its start, the devices tab), and returns the tab's list. */
    private fun openDevices(): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.graph = graph
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(R.id.device_list)!!
    }

    /** Runs the main thread's work until [done], for at most [millis]: the device and the app work on other threads. */
    private fun waitFor(millis: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun awaitState(
        activity: DeviceSetupActivity, millis: Long = 10_000, wanted: (DeviceSetupState) -> Boolean,
    ): DeviceSetupState {
        waitFor(millis) { wanted(activity.viewModel.viewStates.blockingFirst()) }
        return activity.viewModel.viewStates.blockingFirst()
    }

    private companion object {
        /** The system event that the pairing sends once the handshake has completed (its STARTED milestone). */
        val PAIR_START = SystemEvent.PAIR_START.getRawValue().toInt()
    }
}
