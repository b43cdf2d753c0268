package com.garmin.device.datatypes.capabilities

/**
 * Finds what a connected device can do: the handler or service of the given type that the device connected under
 * [macAddress] offers, or null when no such device is connected or it offers none.
 */
interface CapabilitiesRegistry {
    fun <T> getCapability(macAddress: String, capability: Class<T>): T?
}
