/*
 * Snapshot of a setup flow: the latest result together with the model, Bluetooth status, profile
 * id and devices found so far.
 */
package app.pairing3

import device.model.PairedDevice

/**
 * Only deviceModel lacks a default; profileId starts at -1L and isBluetoothOn at false, though it
 * may also be null.
 */
data class DeviceSetupState(val lastSetupResult: DeviceSetupResult? = null,
                            val deviceModel: DeviceSetupModel,
                            val isBluetoothOn: Boolean? = false,
                            val profileId: Long = -1L,
                            val initialGcmDevices: List<PairedDevice> = listOf(),
                            val availableBluetoothDevices: List<Any> = listOf()
)
