package bluetooth

import discovery.DiscoveryDevice

/**
 * Receives the outcome of probing one device: the device found (or null), a disconnect without
 * one, or a failed connection with its reason.
 */
interface PairingCallback {
    fun onFailure(deviceInfo: DiscoveryDevice?)

    fun onMessage(message: String)

    fun onEvent(name: String, value: String?)
}
