/*
 * Lists the BLE and BTC connection types; the empty companion object lets extensions attach.
 */
package com.garmin.explore.devicedefs.pairing

enum class DeviceConnectionType {
    BLE,
    BTC,
    ;

    companion object
}
