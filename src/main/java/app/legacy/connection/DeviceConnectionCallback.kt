package app.legacy.connection

import org.json.JSONException

/**
 * onDeviceConnected and onDeviceDisconnected may throw JSONException, and implementers may skip
 * failure handling because it has an empty default.
 */
interface DeviceConnectionCallback {
    // called when a device has been connected
    @Throws(JSONException::class)
    fun onDeviceConnected(details: DeviceConnectedEvent)

    // called when there is a connection failure event; does nothing by default
    fun onDeviceConnectingFailure(details: ConnectionFailureEvent) {}

    // called when a device gets disconnected
    @Throws(JSONException::class)
    fun onDeviceDisconnected(details: DisconnectionEvent)
}
