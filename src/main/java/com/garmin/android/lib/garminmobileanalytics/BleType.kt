package com.garmin.android.lib.garminmobileanalytics

/**
 * The kind of Bluetooth LE security a device connection used: bonded, authenticated without a bond, or none. Events
 * carry it as [jsonValue].
 */
enum class BleType(val jsonValue: String) {
    BONDING("BONDING"),
    AUTH("AUTH"),
    NONE("NONE"),
}
