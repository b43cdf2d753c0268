package app.device.macregistry

import java.util.concurrent.ConcurrentHashMap

/**
 * A singleton to track which MAC addresses are currently marked
 */
object MacAddressRegistry {

    /**
     * put is atomic, so only one concurrent markIfNew call returns true for the same address.
     */
    private val macAddresses = ConcurrentHashMap<String, Boolean>()

    /**
     * Mark this MAC address, returning true if it was not already marked
     */
    @JvmStatic
    fun markIfNew(macAddress: String) = macAddresses.put(macAddress, true) != true

    /**
     * Clear the mark for this MAC address
     */
    @JvmStatic
    fun unmark(macAddress: String) {
        // Keeps the key with false; markIfNew treats false like absent and marks it again.
        macAddresses[macAddress] = false
    }
}
