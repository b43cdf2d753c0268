/*
 * Copies three byte-array extras from a Bundle, plus a device address, into WorkManager input data
 * and enqueues a one-time request under a per-address unique name. When WorkManager runs it, the
 * factory builds the worker with a DeviceManager taken from a Provider. The worker reads the same
 * keys back and stores them through DeviceManager. The key strings in the scheduler and in doWork
 * must match exactly, or the worker finds nothing to store.
 */
package devices

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import device.model.DeviceManager
import app.injection.WorkerCreator
import javax.inject.Provider

/**
 * Worker implementation used for updating BLE bonding keys
 */
class UpdateBleBondingKeysWorker(
        context: Context,
        params: WorkerParameters,
        private val remoteDeviceManager: DeviceManager
) : CoroutineWorker(context, params) {

    @SuppressLint("MissingPermission")
    override suspend fun doWork(): Result {
        // Each read returns null when the key is absent, for example when the Bundle lacked that
        // extra or held it as a non-byte-array type.
        val randomNumber = inputData.getByteArray("com.garmin.android.gdi.EXTRA_RANDOM_NUMBER")
        val diversifier = inputData.getByteArray("com.garmin.android.gdi.EXTRA_ENCRYPTED_DIVERSIFIER")
        val longTermKey = inputData.getByteArray("com.garmin.android.gdi.EXTRA_LONG_TERM_KEY")
        inputData.getString("DEVICE_ADDRESS")?.let { mac ->
            if (randomNumber != null && longTermKey != null && diversifier != null) {
                // The arguments are passed as random number, long-term key, then diversifier,
                // which is not the order they are read above.
                remoteDeviceManager.storeBondingKeys(mac, randomNumber, longTermKey, diversifier)
            }
        }
        // Reports success even when a value was missing and nothing was stored, so WorkManager
        // does not retry.
        return Result.success()
    }

    class BondingKeysWorkerFactory(private val remoteDeviceManager: Provider<DeviceManager>) :
            WorkerCreator {

        /**
         * get() is called for each new worker, so each worker receives whatever instance the
         * Provider returns at that moment.
         */
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            return UpdateBleBondingKeysWorker(
                    context,
                    params,
                    remoteDeviceManager.get()
            )
        }
    }

    class BondingKeysScheduler(private val workManager: WorkManager) {

        // Copies only the bonding key extras and the device address into the work input data
        private fun buildWorkRequest(address: String, extras: Bundle): OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(UpdateBleBondingKeysWorker::class.java)
                        .addTag("UPDATE_GARMIN_BONDING_KEYS_TAG")
                        .apply {
                            val dataObject = Data.Builder()
                            // Any Bundle key outside these three is dropped, and the list is
                            // rebuilt for each key checked.
                            extras.keySet().filter { key ->
                                key in listOf(
                                        "com.garmin.android.gdi.EXTRA_RANDOM_NUMBER",
                                        "com.garmin.android.gdi.EXTRA_LONG_TERM_KEY",
                                        "com.garmin.android.gdi.EXTRA_ENCRYPTED_DIVERSIFIER"
                                )
                            }.forEach { key -> extras.getByteArray(key)?.let { byteArray -> dataObject.putByteArray(key, byteArray) } }
                            setInputData(dataObject.putString("DEVICE_ADDRESS", address).build())
                        }
                        .build()

        fun enqueueUniqueWork(address: String, extras: Bundle) {
            // With KEEP, a second call for the same address is ignored while earlier work for it
            // is still pending or running, so its newer keys are never queued.
            workManager.enqueueUniqueWork(
                    "UPDATE_GARMIN_BONDING_KEYS_$address",
                    ExistingWorkPolicy.KEEP,
                    buildWorkRequest(address, extras)
            ).result
        }
    }
}
