package app.device5

import com.garmin.device.datatypes.DeviceProfile

/**
 * One device known to the [ConnectedDeviceRegistry] under its MAC address: its profile while it is connected, and
 * the services (handlers, senders, listeners) that it offers.
 */
interface ConnectedDevice {
    fun getMacAddress(): String

    /** Null while no connection is attached. */
    fun getProfile(): DeviceProfile?

    fun isConnected(): Boolean

    /** The service of [serviceClass] that this device offers, or null. */
    fun <T> getService(serviceClass: Class<T>): T?
}
