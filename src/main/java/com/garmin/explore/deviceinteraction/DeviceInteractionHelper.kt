/*
 * Registers a paired device with remote pairing endpoints in two steps: a settings sync, then
 * registration of its keys and details. Each delegate callback is turned into a suspend call with
 * `suspendCoroutine`. A callback class resumes the caller with true on any result and false on
 * failure. The cached database entry for the device is removed only after both steps return true.
 * One entry point starts from the cached device that matches a profile's MAC address, the other
 * from server pairing data. Both log and swallow exceptions.
 */
package com.garmin.explore.deviceinteraction

import android.util.Base64
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import app.pairing3.ExploreDeviceData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger2
import org.json.JSONObject
import pairing3.PairingServerDelegate
import pairing5.RegistrationResult
import device.unit.UnitId
import device.unit.unitIdFromLong

class DeviceInteractionHelper(
    private val deviceDao: GcmCacheDevicesDao,
    private val diPairingServerDelegate: PairingRetrofitServerDelegate,
) {

    /**
     * If the cached device is not registered yet, register it by using the device interaction endpoints
     * and remove it from the database cache.
     */
    suspend fun checkDeviceInteractionRegistration(deviceProfile: DeviceProfile) {
        // Searches the devices of every paired group and takes the first one whose MAC address
        // matches. When nothing matches, it returns without any network call.
        val dbDevice = deviceDao.pairedDevicesSuspend().flatMap { it.devices }.firstOrNull { it.macAddress == deviceProfile.macAddress } ?: return

        // A device already marked as registered is skipped, so repeated calls do not register it
        // twice.
        if (dbDevice.deviceInteractionRegistered) return

        //Check to ensure that we have the capabilities array
        val capabilities = dbDevice.capabilities ?: return

        // Cached BLE pairing values (rand, long-term key, ediv) are carried along so the second
        // step can send them.
        val deviceData = ExploreDeviceData(
            deviceInfoDTO = DeviceInfoDTO(deviceProfile),
            calmeLin = capabilities,
            rand = dbDevice.gbleRand,
            ltk = dbDevice.gbleLongTermKey,
            div = dbDevice.gbleEdiv,
        )

        try {
            val isDeviceRegWithPairing = registerWithPairingServer(deviceData)
            // For a dual Bluetooth connection only the settings sync runs, so the cached entry is
            // kept.
            if (isDeviceRegWithPairing && !deviceProfile.isDualBluetoothConnection) {
                // The cached entry is removed only when registerDeviceWithDetails returned true.
                if (registerDeviceWithDetails(deviceData)) {
                    deviceDao.unpairDeviceSuspend(UnitId.unitIdFromLong(deviceData.unitId))
                }
            }
        } catch (e: Exception) {
            // Any exception from either step or from the unpair call ends up here. The caller sees
            // a normal return, and the cache is left as it was.
            Logger2.logError(e, "Failed to register device using device interaction endpoints.")
        }
    }

    /**
     * Registers the device from the given pairing data by using the device interaction endpoints
     * and removes it from the database cache.
     */
    suspend fun registerDeviceToDi(deviceData: PairingServerDelegate.ServerDeviceData) {
        // Both the key and the device info are required. If either is null, nothing is sent.
        val deviceKey = deviceData.deviceKey ?: return
        val deviceDto = deviceData.deviceInfo ?: return
        try {
            val isDeviceRegWithPairing = registerWithPairingServer(deviceData)
            if (isDeviceRegWithPairing) {
                // The detail payload here is built only from the device info and the key.
                if (registerDeviceWithDetails(
                    ExploreDeviceData(deviceDto, deviceKey)
                )) {
                    deviceDao.unpairDeviceSuspend(UnitId.unitIdFromLong(deviceData.unitId))
                }
            }
        } catch (e: Exception) {
            Logger2.logError(e, "Failed to register device using device interaction endpoints.")
        }
    }

    /**
     * `ExploreDeviceData` is passed here as a `ServerDeviceData`. The callback must call exactly
     * one of its methods, once, because resuming a continuation twice throws
     * `IllegalStateException`.
     */
    private suspend fun registerWithPairingServer(
        deviceData: PairingServerDelegate.ServerDeviceData,
    ): Boolean = suspendCoroutine { continuation ->
        diPairingServerDelegate.syncDeviceSettings(deviceData, BooleanResultCallback(continuation))
    }

    private suspend fun registerDeviceWithDetails(deviceData: ExploreDeviceData): Boolean = suspendCoroutine {
        // With the `DEFAULT` flag, Android's `Base64` wraps lines at 76 characters and adds a
        // trailing newline, so the encoded strings carry line breaks.
        val configuration = Base64.encode(deviceData.deviceInfo?.configuration?.bytes, Base64.DEFAULT).toString(Charsets.UTF_8)
        // Missing BLE values stay null instead of becoming empty strings.
        val rand = deviceData.rand?.let { Base64.encode(it, Base64.DEFAULT).toString(Charsets.UTF_8) }
        val ltk = deviceData.ltk?.let { Base64.encode(it, Base64.DEFAULT).toString(Charsets.UTF_8) }
        val ediv = deviceData.div?.let { Base64.encode(it, Base64.DEFAULT).toString(Charsets.UTF_8) }

        // `connectionType` equal to 1 is sent as the boolean argument.
        diPairingServerDelegate.registerDeviceKeys(
            deviceData,
            configuration,
            deviceData.deviceInfo?.connectionType == 1,
            ediv,
            rand,
            ltk,
            JsonResultCallback(it),
        )
    }

    /**
     * The JSON body is ignored. A result of any content, even null, counts as success, and a
     * failure is logged before resuming with false.
     */
    private class JsonResultCallback(private val continuation: Continuation<Boolean>) :
        PairingServerDelegate.ServerCallback<JSONObject?> {
        override fun onFailure(throwable: Throwable) {
            Logger2.logException(throwable, "DI Device Registration: Failed to register device in Garmin Connect.\"")
            continuation.resume(false)
        }

        override fun onResult(result: JSONObject?) {
            continuation.resume(true)
        }
    }

    /**
     * The `RegistrationResult` is not inspected, and unlike the JSON callback, failures here are
     * not logged.
     */
    private class BooleanResultCallback(private val continuation: Continuation<Boolean>) :
        PairingServerDelegate.ServerCallback<RegistrationResult> {
        override fun onResult(result: RegistrationResult) {
            continuation.resume(true)
        }

        override fun onFailure(throwable: Throwable) {
            continuation.resume(false)
        }
    }
}
