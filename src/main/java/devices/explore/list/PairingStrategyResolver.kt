/*
 * Chooses how a device should be paired. A non-null PairingFlow wins and maps one-to-one to a
 * PairingStrategy. Only a null flow falls back to the list of pairing owners and whether the
 * device supports dual connection. All logic sits in the companion, so callers use resolve without
 * an instance.
 */
package devices.explore.list

import com.garmin.account.database.PairingFlow
import com.garmin.account.database.PairingOwner
import com.garmin.explore.devicedefs.pairing.PairingStrategy

class PairingStrategyResolver {

    companion object {

        /**
         * The when has no else branch, so it compiles only while every PairingFlow value is mapped
         * here.
         */
        private fun fromPairingFlow(pairingFlow: PairingFlow): PairingStrategy =
            when (pairingFlow) {
                PairingFlow.BluetoothLowEnergyAndClassicViaExplore -> PairingStrategy.PairBtcAndBleInExplore
                PairingFlow.BluetoothLowEnergyAndClassicViaConnect -> PairingStrategy.PairInGarminConnect
                PairingFlow.BluetoothLowEnergyViaExplore -> PairingStrategy.PairBleInExplore
            }

        fun resolve(
            pairingFlow: PairingFlow?,
            owners: List<PairingOwner>,
            isDualConnectionDevice: Boolean,
        ): PairingStrategy {
            return pairingFlow?.let { fromPairingFlow(it) } ?: fromOwners(
                owners,
                isDualConnectionDevice,
            )
        }

        private fun fromOwners(
            owners: List<PairingOwner>,
            isDualConnectionDevice: Boolean,
        ): PairingStrategy {
            // Only a one-element list counts: [Explore] sets the flag, but [Explore, Connect] or
            // [Explore, Explore] does not, and an empty list leaves both flags false.
            val hasOnlyExplorePairing = owners.contains(PairingOwner.Explore) && owners.size == 1
            val hasOnlyConnectPairing = owners.contains(PairingOwner.Connect) && owners.size == 1

            // A device without dual connection, or any other owner mix, falls through to BLE
            // pairing in Explore; e.g. a dual device with [Connect, Explore] gets
            // PairBleInExplore.
            return if (isDualConnectionDevice && hasOnlyExplorePairing) {
                PairingStrategy.PairBtcAndBleInExplore
            } else if (isDualConnectionDevice && hasOnlyConnectPairing) {
                PairingStrategy.PairInGarminConnect
            } else {
                PairingStrategy.PairBleInExplore
            }
        }
    }
}
