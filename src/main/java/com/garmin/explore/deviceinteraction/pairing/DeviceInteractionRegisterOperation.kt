/*
 * Runs a pairing step that registers the device with the server through a callback-based delegate,
 * wrapped as a coroutine. execute starts a coroutine on the main dispatcher that first checks that
 * pairingState holds a device key and device info. It then waits for the server result and, on
 * success, passes the unit id to the cached-devices DAO. Failures are logged rather than rethrown,
 * and complete() is reached on every path.
 */
package com.garmin.explore.deviceinteraction.pairing

import android.content.Context
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import devicesetup.callbacks.SetupProgressListener
import calmelin.PairingOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import device.unit.UnitId
import device.unit.unitIdFromLong
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pairing3.PairingServerDelegate
import pairing5.RegistrationResult

class DeviceInteractionRegisterOperation(
    context: Context,
    pairingState: PairingState,
    deviceSetupListener: SetupProgressListener?,
    private val diPairingRetrofitServerDelegate: PairingRetrofitServerDelegate,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao
) : PairingOperation(context, pairingState, deviceSetupListener, "ExploreRegisterOperation"), CoroutineScope {
    /**
     * Parent job for every coroutine launched here; it is combined with the main dispatcher in
     * coroutineContext, so the work resumes on the main thread.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun execute() {
        launch {
            // Any exception from the server call or the DAO is logged at info level and swallowed,
            // and the finally block still calls complete().
            try {
                registerDevice()
            } catch (e: Exception) {
                logger.info("Failed to register device using Device Interaction endpoints.", e)
            } finally {
                complete()
            }
        }
    }

    suspend fun registerDevice() {

        val registrationBytes = pairingState.deviceKey

        logger.debug(".registerDevice()")

        val deviceInfo = pairingState.deviceInfo

        // Check if we don't have the device information we need to register the device
        if (registrationBytes == null ||
            deviceInfo == null) {
            complete()
            return
        }

        // Suspends until the delegate reports back; a server failure yields false instead of
        // throwing, so the DAO call below is skipped.
        val registered = registerWithGarminConnect()

        if (registered) {
            // pairingState.unitId is a Long, which is converted to a UnitId for the DAO.
            val unitId = UnitId.unitIdFromLong(pairingState.unitId)
            gcmCacheDevicesDao.unpairDeviceSuspend(unitId)
        }

        complete()
    }

    /**
     * Bridges the delegate's callback into a suspend call: onResult resumes with true and
     * onFailure with false. Only one callback may fire, because resuming the same continuation
     * twice throws IllegalStateException.
     */
    suspend fun registerWithGarminConnect(): Boolean = suspendCoroutine {
        continuation ->
        diPairingRetrofitServerDelegate.syncDeviceSettings(
            pairingState,
            object : PairingServerDelegate.ServerCallback<RegistrationResult> {
                override fun onResult(result: RegistrationResult) {
                    logger.info("DI Device Registration: Successfully registered device in Garmin Connect.")
                    continuation.resume(true)
                }

                override fun onFailure(e: Throwable) {
                    logger.info("DI Device Registration: Failed to register device in Garmin Connect.")
                    continuation.resume(false)
                }
            }
        )
    }
}
