/*
 * Builds the ordered step list for a setup run from the inherited strategy: connect, device info,
 * the legacy steps, then cleanup.
 */
package app.pairing3

import app.pairing2.BleSetupStrategy
import calmelin.DeviceInfoOperation
import calmelin.PairingOperation

class BtcPairingTask : BleSetupStrategy() {

    override fun buildSteps(): MutableList<PairingOperation> {
        val ops = mutableListOf<PairingOperation>()

        // Cleared to an empty array before any step is built, so the steps start with no extra
        // bytes rather than whatever the shared state held.
        pairingState.extraBytes = ByteArray(0)
        ops.add(createConnectStep())
        ops.add(
            DeviceInfoOperation(
                context,
                pairingState,
                progressListener,
                helperFactory
            )
        )
        ops.addAll(createLegacySteps())
        ops.add(createCleanupStep())

        return ops
    }

}
