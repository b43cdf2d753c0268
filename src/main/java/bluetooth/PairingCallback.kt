package bluetooth

import discovery.DiscoveryDevice

/**
 * Receives failures, text messages and named events while a device pairs.
 */
interface PairingCallback {
    fun onFailure(deviceInfo: DiscoveryDevice)

    fun onMessage(message: String)

    fun onEvent(name: String, value: String)
}
