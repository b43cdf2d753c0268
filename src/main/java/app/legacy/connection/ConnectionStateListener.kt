package app.legacy.connection

import com.garmin.explore.sync.FailureCode
import com.garmin.android.deviceinterface.connection.ble.ConnectType

/**
 * Reports raw link events: MAC address, GATT status, connect type, and a failure reason string.
 */
internal interface ConnectionStateListener {
    /**
     * called when a connection failure event occurs with [macAddress], [failureCode] and a [reason] for the failure
     */
    fun onConnectionFailed(macAddress: String, failureCode: FailureCode, reason: String)

    /**
     * Called when a connection is made with the given [macAddress], [gattStatus] and [connectType]
     */
    fun onConnected(macAddress: String, gattStatus: Int, connectType: ConnectType)

    /**
     * Called when a [macAddress] has been disconnected
     */
    fun onDisconnected(macAddress: String)
}
