/*
 * Builds the ordered step list for a setup that also registers the device: connect, device info,
 * read, the legacy steps and cleanup, then registration and a Bluetooth connection info update.
 * The extra steps are built from the inherited context, pairing state and progress listener, and
 * only the registration step receives the two constructor dependencies.
 */
package app.pairing3

import app.pairing2.BleSetupStrategy
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import com.garmin.explore.deviceinteraction.pairing.DeviceInteractionRegisterOperation
import com.garmin.explore.deviceinteraction.pairing.ExploreUpdateBluetoothConnectionInfoOperation
import calmelin.DeviceInfoOperation
import calmelin.PairingOperation

class ExploreRegistrationTask(
    private val diPairingRetrofitServerDelegate: PairingRetrofitServerDelegate,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao
) : BleSetupStrategy() {
    override fun buildSteps(): MutableList<PairingOperation> {
        val ops = mutableListOf<PairingOperation>()

        ops.add(createConnectStep())
        ops.add(
            DeviceInfoOperation(
                context,
                pairingState,
                progressListener,
                helperFactory
            )
        )
        ops.add(createReadStep())
        ops.addAll(createLegacySteps())
        ops.add(createCleanupStep())
        // These follow cleanup in the list, with registration placed before the connection info
        // update.
        ops.add(createRegisterOperation())
        ops.add(createBluetoothInfoOperation())

        return ops
    }

    /**
     * Creates a new operation on each call, sharing the task's pairing state with every other
     * step.
     */
    fun createBluetoothInfoOperation(): ExploreUpdateBluetoothConnectionInfoOperation {
        return ExploreUpdateBluetoothConnectionInfoOperation(
            context = context,
            pairingState = pairingState,
            deviceSetupListener = progressListener
        )
    }


    fun createRegisterOperation(): DeviceInteractionRegisterOperation {
        return DeviceInteractionRegisterOperation(
            context = context,
            pairingState = pairingState,
            deviceSetupListener = progressListener,
            diPairingRetrofitServerDelegate = diPairingRetrofitServerDelegate,
            gcmCacheDevicesDao = gcmCacheDevicesDao
        )
    }


}
