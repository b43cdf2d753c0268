package pairing3

import app.legacy.connection.ConnectionFailureEvent
import app.legacy.connection.DeviceConnectionCallback
import app.gdi.GdiManager

/**
 * Empty default bodies, so implementers override only the events they care about.
 */
interface PairingCallbacks : DeviceConnectionCallback, GdiManager.Callbacks {

    /**
     * Called when a pairing device's long term key has been received.
     *
     * @param macAddress    The mac address of the pairing device
     * @param ediv   The ediv value
     * @param rand   The rand value
     * @param ltk    The long term key value
     */
    override fun onLongTermKeyReceived(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray) {
    }

    /**
     * Called when pairing details are received.
     *
     * @param details The event containing connection/pairing details
     */
    override fun onPairingDetails(details: ConnectionFailureEvent) {
        // Delegates explicitly to the DeviceConnectionCallback implementation, not the
        // GdiManager.Callbacks one.
        super<DeviceConnectionCallback>.onDeviceConnectingFailure(details)
    }

    /**
     * Called when the connection state for a MAC address is updated.
     *
     * @param macAddress The MAC address of the device.
     * @param connectionState The new connection state of the device.
     */
    override fun onConnectionUpdate(macAddress: String, connectionState: Int) {
    }
}
