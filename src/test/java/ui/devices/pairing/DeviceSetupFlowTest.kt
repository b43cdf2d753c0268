package ui.devices.pairing

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.garmin.account.database.PairingOwner
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import devices.explore.list.DeviceSetupState
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** The pairing screen opened for a supported device, as the supported devices list opens it. */
@RunWith(RobolectricTestRunner::class)
class DeviceSetupFlowTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun openingTheSetupOfASupportedDeviceStartsTheBluetoothSearch() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val device = SupportedDevice(
            "inReach Mini", "", listOf("006-B3000-00"), listOf(PairingOwner.Explore),
            bluetoothLowEnergyDevice = true, bluetoothClassicDevice = false,
            pairingStrategy = PairingStrategy.PairBleInExplore,
        )
        val activity = Robolectric.buildActivity(
            DeviceSetupActivity::class.java, DeviceSetupActivity.createIntent(app, device, null),
        ).setup().get()

        // The setup service runs on its own thread: without a unit id it finds no device added in the companion
        // app and starts the Bluetooth search, which the view model shows as an (empty) list of found devices.
        val deadline = System.currentTimeMillis() + 10_000
        var state = activity.viewModel.viewStates.blockingFirst()
        while (state !is DeviceSetupState.ShowAvailableBluetoothDevices && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            state = activity.viewModel.viewStates.blockingFirst()
        }
        assertTrue("state: $state", state is DeviceSetupState.ShowAvailableBluetoothDevices)
    }
}
