/*
 * Immutable setup settings that default to the PairBleInExplore strategy, no software part numbers
 * and no unit id.
 */
package app.pairing3

import com.garmin.explore.devicedefs.pairing.PairingStrategy
import device.unit.UnitId

data class DeviceSetupModel(
    val pairingStrategy: PairingStrategy = PairingStrategy.PairBleInExplore,
    val softwarePartNumbers: Set<String> = emptySet(),
    val deviceUnitId: UnitId? = null
)
