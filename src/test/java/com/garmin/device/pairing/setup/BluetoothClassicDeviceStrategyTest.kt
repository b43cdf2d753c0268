package com.garmin.device.pairing.setup

import android.bluetooth.BluetoothAdapter
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.devices.PairableDevice
import devicesetup.callbacks.DeviceSetupCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pairing3.PairingInitializer
import start.ProcessStatics

/** A Bluetooth classic setup that ends before the device's description is stored. */
@RunWith(RobolectricTestRunner::class)
class BluetoothClassicDeviceStrategyTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aSetupCancelledAfterTheHandshakeForgetsTheDeviceItSaved() {
        val application = RuntimeEnvironment.getApplication()
        // The application's device manager sets up pairing on its own thread.
        val deadline = System.currentTimeMillis() + 30_000
        while (runCatching { PairingInitializer.databaseDelegate }.isFailure && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val address = "00:11:22:33:44:99"
        val strategy = BluetoothClassicDeviceStrategy.create(application, object : DeviceSetupCallback {
            override fun onDeviceInfoReady(deviceInfo: DeviceInfoDTO, device: PairableDevice?) = Unit
            override fun onFailure(event: DeviceSetupProgressEvent, failureType: SetupFailureType?, message: String?) = Unit
            override fun onStepChanged(step: Long) = Unit
            override fun onPairingError(exception: PairingException) = Unit
            override fun onConnectionStateChanged(connected: Boolean) = Unit
        })
        // Off the main thread, as the pairing runs: the device's database takes no queries there.
        runBlocking(Dispatchers.IO) {
            strategy.startWithDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), null)
            // The device's handshake over Bluetooth LE: the device is saved before its description is read.
            strategy.onHandshakeComplete(DeviceInfoDTO(DeviceProfile(3_900_000_099L, 3_000, "inReach Mini", 310, address, 1,
                emptySet(), null, false, 0)))
            strategy.cancel(false)

            assertFalse("still registered", PairingInitializer.databaseDelegate.isDeviceRegistered(3_900_000_099L))
        }
    }
}
