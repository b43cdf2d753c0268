/*
 * Distinguishes cancelling a Bluetooth scan from cancelling device setup.
 */
package com.garmin.explore.deviceinteraction.pairing

enum class CancelAction {
    CancelBluetoothScan,
    CancelDeviceSetup,
}
