/*
 * Forwards device connection events from the engine at Gdi.instance to one ConnectivityListener as
 * true or false. register adds the callback, then stores the listener; unregister removes the
 * callback and clears the listener. A connection failure triggers no listener call.
 */
package app.connectivity

import app.device5.Gdi
import app.legacy.connection.ConnectionFailureEvent
import app.legacy.connection.DeviceConnectedEvent
import app.legacy.connection.DeviceConnectionCallback
import app.legacy.connection.DisconnectionEvent

class ConnectivityMonitor {

    interface ConnectivityListener {
        fun onDeviceConnectionChanged(isConnected: Boolean)
    }

    var listener: ConnectivityListener? = null
        private set

    /**
     * One fixed instance, so removeCallback receives the same object that addCallback did.
     */
    private val connectivityCallback = object : DeviceConnectionCallback {
        override fun onDeviceConnected(details: DeviceConnectedEvent) {
            listener?.onDeviceConnectionChanged(true)
        }

        override fun onDeviceConnectingFailure(details: ConnectionFailureEvent) {
        }

        override fun onDeviceDisconnected(details: DisconnectionEvent) {
            listener?.onDeviceConnectionChanged(false)
        }
    }

    fun register(deviceConnectivityReceiverListener: ConnectivityListener) {
        Gdi.instance.engine.addCallback(connectivityCallback)
        this.listener = deviceConnectivityReceiverListener
    }

    fun unregister() {
        Gdi.instance.engine.removeCallback(connectivityCallback)
        listener = null
    }

}
