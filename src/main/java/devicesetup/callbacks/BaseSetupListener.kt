package devicesetup.callbacks

import android.bluetooth.BluetoothDevice
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent

/**
 * Events common to every setup listener: progress events, and the bond and connection changes of
 * the device being set up. Listeners that ignore the device changes keep the empty defaults.
 */
interface BaseSetupListener {
    fun onEvent(eventType: DeviceSetupProgressEvent)

    fun onBonded(device: BluetoothDevice) = Unit

    fun onNotBonded(device: BluetoothDevice) = Unit

    fun onDeviceConnected(device: BluetoothDevice) = Unit
}
