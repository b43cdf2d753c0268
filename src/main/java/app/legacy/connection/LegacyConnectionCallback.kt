package app.legacy.connection

import android.content.Context
import android.os.Bundle
import multilink2.BroadcastHelper

/**
 * Sends out broadcasts for device connection events so that the legacy code can receive them.
 */
class LegacyConnectionCallback private constructor(private val context: Context) : DeviceConnectionCallback {

    /**
     * Callback when a device has been connected. This will send out a broadcast with the
     * handshake completed action.
     */
    override fun onDeviceConnected(details: DeviceConnectedEvent) {
        // The connected and disconnected broadcasts carry the same profile, MAC address and unit
        // ID extras. Only the disconnect broadcast adds GATT status.
        val arguments = Bundle()
        arguments.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", details.profile)
        arguments.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", details.profile.macAddress)
        arguments.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", details.profile.unitId)
        BroadcastHelper.sendBroadcast("com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED", arguments, "LegacyConnectionCallback", context)
    }

    /**
     * Callback when a connection has failed. This will send out a broadcast with the appropriate intents.
     */
    override fun onDeviceConnectingFailure(details: ConnectionFailureEvent) {
        val arguments = Bundle()
        arguments.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", details.macAddress)
        // The failure code is sent by its enum name, so receivers depend on those constant names
        // staying the same.
        arguments.putString("com.garmin.android.gdi.EXTRA_FAILURE_CODE", details.failureCode.name)

        // Order matters here. A code that is both a timeout and a recoverable failure is always
        // sent as a timeout, never as a bad Bluetooth state.
        val intent =
            if (details.isTimeout) {
                "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_TIMEOUT"
            } else if (details.isBadBluetoothState) {
                "com.garmin.android.gdi.ACTION_BAD_BLUETOOTH_LE_STATE"
            } else {
                "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_FAILURE"
            }

        BroadcastHelper.sendBroadcast(
            intent,
            arguments,
            "LegacyConnectionCallback",
            context
        )
    }

    /**
     * Callback when a connection has been disconnected. This will send out a broadcast with the
     * device disconnected action.
     */
    override fun onDeviceDisconnected(details: DisconnectionEvent) {
        val arguments = Bundle()
        arguments.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", details.profile)
        arguments.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", details.profile.macAddress)
        arguments.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", details.profile.unitId)
        arguments.putInt("com.garmin.android.gdi.EXTRA_GATT_STATUS_VALUE", details.gattStatus)
        // Connection duration is not included in this broadcast.
        BroadcastHelper.sendBroadcast("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED", arguments, "LegacyConnectionCallback", context)
    }


    companion object {
        private var instance: LegacyConnectionCallback? = null

        /**
         * Locking on the class means concurrent first calls create a single instance. The context
         * from the first call is kept, and later contexts are ignored.
         */
        fun getOrCreate(context: Context): LegacyConnectionCallback {
            synchronized(LegacyConnectionCallback::class) {
                if (instance == null) {
                    instance = LegacyConnectionCallback(context)
                }
                return instance!!
            }
        }
    }
}
