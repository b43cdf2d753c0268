/*
 * Pairs each Bluetooth connection type with a URL parameter and a numeric code.
 */
package com.garmin.device.sharing.management.dtos

/**
 * Bluetooth connection type
 */
enum class BluetoothConnectionType(val urlParam: String, private val connectionType: Int) {
    LOW_ENERGY("low-energy", 1),
    CLASSIC("classic", 2),
}
