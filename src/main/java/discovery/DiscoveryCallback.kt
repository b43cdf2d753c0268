package discovery

import com.garmin.device.discovery.DiscoveryFailure

interface DiscoveryCallback {

    /**
     * Triggers when a new device is found.
     */
    fun onDeviceFound(device: DiscoveryDevice)

    /**
     * This method will trigger in case a problem occurs during the discovery.
     * @param failure The type of failure that occurred.
     */
    fun onDiscoveryFailed(failure: DiscoveryFailure) {}

    /**
     * Defaults to false; an implementation can override it to report cancellation.
     */
    val isCancelled: Boolean
        get() = false
}
