/*
 * PairingFlowConverter stores these values by ordinal, so their order matters.
 */
package com.garmin.account.database

public enum class PairingFlow {
    BluetoothLowEnergyAndClassicViaConnect,
    BluetoothLowEnergyAndClassicViaExplore,
    BluetoothLowEnergyViaExplore,
}
