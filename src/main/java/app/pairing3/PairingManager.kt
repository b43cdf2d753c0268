/*
 * Reacts to Bluetooth scan results by running a pairing step for each supported BLE device found
 * and reporting the outcome to a PairingListener. A BLE find first stops any running step, looks
 * up the device type, and reuses or replaces the shared PairingState. It then picks BtcPairingTask
 * when the product number is already among the cached paired devices, and ExploreRegistrationTask
 * otherwise. The step gets a SetupEventLogger for progress and a PasskeyPrompt whose callbacks
 * write back into this manager's strategy, pendingCallback and pairingState. Failures end in
 * listener.onError; success ends in onDeviceRegistered followed by onComplete.
 */
package app.pairing3

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import app.pairing2.PairingStep
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.BleScannedDevice
import com.garmin.device.pairing.devices.DeviceDTO
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent
import devicesetup.callbacks.PasskeyPrompt
import devicesetup.callbacks.RegistrationListener
import devicesetup.callbacks.ResetPromptListener
import devicesetup.callbacks.SetupProgressListener
import devicesetup.callbacks.SyncListener
import device.model.DeviceManager
import timber.log.Timber

@SuppressLint("LogNotTimber")
class PairingManager(
    appContext: Context,
    diPairingRetrofitServerDelegate: PairingRetrofitServerDelegate,
    gcmCacheDevicesDao: GcmCacheDevicesDao,
    deviceDto: DeviceDTO,
    deviceManager: DeviceManager,
    pairingDataDelegate: PairingConfig,
    listener: PairingListener
) : BluetoothScanListener {

    private var context: Context = appContext
    private val retrofitDelegate: PairingRetrofitServerDelegate = diPairingRetrofitServerDelegate
    private val gcmCacheDao: GcmCacheDevicesDao = gcmCacheDevicesDao
    private val deviceDto: DeviceDTO = deviceDto
    private val deviceManager: DeviceManager = deviceManager
    val pairingDataDelegate: PairingConfig = pairingDataDelegate
    val listener: PairingListener = listener


    private var strategy: PairingStep? = null
    /**
     * Set by showResetPrompt and answered with false only by onScanError; setSuccess discards it
     * unanswered.
     */
    private var pendingCallback: ResetPromptListener? = null
    /**
     * Kept across scan finds, so a repeat find of the same device keeps its state.
     */
    private var pairingState: PairingState? = null


    /**
     * Runs before each BLE find is handled and on every failure. It disables pairing, cancels the
     * running step and drops the reference, so a later strategy?.run() cannot reach the old step.
     */
    override fun onScanComplete() {
        pairingDataDelegate.updateEnabled(false)
        strategy?.cancel(true)
        strategy = null
    }

    @Throws(IllegalAccessException::class)
    override fun onBleDeviceFound(device: BleScannedDevice) {
        onScanComplete()
        var prodType = GarminDeviceType.lookupByProductNumber[device.productNumber]
        if (prodType == null)
            prodType = GarminDeviceType.NONE

        // Types without handshake options are ignored, and pairing stays disabled because
        // onScanComplete has already run.
        if (prodType.handshakeOptions == null)
            return

        pairingDataDelegate.updateEnabled(true)
        // A new state is made when none exists or when the stored MAC differs case-sensitively
        // (ignoreCase is false), e.g. stored AA:01 against found aa:01. A stored null MAC keeps
        // the state for any device.
        var curState = pairingState
        if (curState == null || (curState.macAddress != null && !curState.macAddress.equals(
                device.macAddress, false))
        ) {
            curState = PairingState(
                deviceDto,
                prodType
            )

            pairingState = curState
        }

        curState.setBleDevice(device)
        val strategyToRun: PairingStep
        try {
            // E.g. cached product numbers [1, 2] and a device with product number 2 give
            // BtcPairingTask; product number 3 gives ExploreRegistrationTask.
            strategyToRun = if (gcmCacheDao.pairedDevicesSnapshot.map { it.productNumber }.contains(device.productNumber)) {
                BtcPairingTask()
            } else {
                ExploreRegistrationTask(
                    retrofitDelegate,
                    gcmCacheDao
                )
            }
            strategy = strategyToRun
            strategyToRun.runStep(
                curState,
                context,
                createProgressListener(),
                createStrategyCallback()
            )
        } catch (e: Exception) {
            // Any exception from building or starting the step is reported as OTHER_FATAL, and
            // run() is skipped.
            Timber.tag("Pairing Operation#").e(
                e,
                "Pairing failed(Can't setup the strategy for device.)"
            )
            handleFailure(
                PairingException(
                    SetupFailureType.OTHER_FATAL,
                    e.message
                )
            )
            return
        }
        // This call is outside the try. If runStep reported a failure synchronously, handleFailure
        // has already set strategy to null and this call does nothing.
        strategy?.run()
    }

    override fun onScanError(s: String) {
        // Declines a pending reset prompt once, then clears it so the prompt is not answered
        // twice.
        pendingCallback?.let {
            it.onResetPromptAnswered(false)
            pendingCallback = null
        }
    }

    fun handleFailure(e: PairingException) {
        onScanComplete()
        listener.onError(e)
    }


    override fun onClassicDeviceFound(device: BluetoothDevice) {
    }

    /**
     * Unlike onScanComplete, this keeps the step reference and leaves the enabled flag unchanged.
     */
    override fun onScanFailed() {
        strategy?.cancel(true)
    }

    fun createProgressListener(): SetupProgressListener {
        return SetupEventLogger(listener)
    }

    fun createStrategyCallback(): PasskeyPrompt {

        val strategyCallback = object : PasskeyPrompt {
            override fun showFailure(exception: PairingException) {
                pairingDataDelegate.updateEnabled(false)
                handleFailure(exception)
            }

            // Only onScanError later answers this listener.
            override fun showResetPrompt(listener: ResetPromptListener) {
                pendingCallback = listener
            }

            // Registration requests are always declined. Sync requests are always accepted.
            override fun promptRegistration(primaryDeviceName: String, listener: RegistrationListener) {
                listener.onRegistrationResult(false)
            }

            override fun dismiss() {

            }

            override fun hide() {

            }

            override fun reset() {

            }

            override fun setSuccess(syncRequested: Boolean) {
                pairingDataDelegate.updateEnabled(false)
                // deviceInfo is null when no pairing state was ever created, and syncRequested is
                // not used.
                listener.onDeviceRegistered(pairingState?.deviceInfo)
                listener.onComplete()
                pendingCallback = null;
            }

            // The listener parameter here, as in promptRegistration, shadows the manager's
            // PairingListener.
            override fun startSync(unitId: Long, isProfileRequired: Boolean, listener: SyncListener) {
                listener.onSyncResult(true)
            }
        }
        return strategyCallback
    }


    companion object

    /**
     * Logs every event under one tag. onEvent goes through onFailure with no error type or
     * message. Progress goes on to the pairing listener.
     */
    class SetupEventLogger(private val listener: PairingListener) : SetupProgressListener {
        override fun onEvent(eventType: DeviceSetupProgressEvent) {
            onFailure(eventType, null, null)
        }

        override fun onProgress(thisStep: Long, total: Long) {
            // Only the current step is forwarded. Total is dropped, and toInt keeps only the low
            // 32 bits of a larger value.
            listener.onProgress(thisStep.toInt())
        }

        override fun onStepChanged(e: Long) {

        }

        override fun onDeviceConnected(device: BluetoothDevice) {

        }

        /**
         * Logs the event only; error and errorMsg are not recorded.
         */
        override fun onFailure(
            eventType: DeviceSetupProgressEvent,
            error: SetupFailureType?,
            errorMsg: String?
        ) {
            Timber.tag("Pairing Operation#").d("%s", eventType)
        }

        fun onDeviceSelected(device: BluetoothDevice) {

        }
    }
}
