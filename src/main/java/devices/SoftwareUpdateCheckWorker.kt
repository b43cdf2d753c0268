package devices

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.garmin.device.filetransfer.core.util.DeviceNotConnectedException
import com.garmin.device.pairing.database.CalmeLinHistoryDao
import device.model.DeviceManager
import app.injection.WorkerCreator
import java.util.concurrent.TimeUnit
import device.unit.UnitId
import device.unit.parseUnitId
import device.unit.unitIdToString
import javax.inject.Provider

/**
@param[deviceManager] - an instance of a deviceManager object
@param[calmeLinHistory] - an instance of a calmeLinHistoryDao object
 *  Used to determine whether or not the device xml cache should be updated
*  during an update check.
 */
class SoftwareUpdateCheckWorker(
        context: Context,
        workerParams: WorkerParameters,
        private val deviceManager: DeviceManager,
        private val calmeLinHistory: CalmeLinHistoryDao
) : CoroutineWorker(context, workerParams) {

    /**
     * Worker function to handle checking for software / firmware updates for a given unit.
     */
    override suspend fun doWork(): Result = try {
        // A missing or unparsable unit ID fails without retry. The key must match the one written
        // in buildWorkRequest.
        val unitId = inputData.getString("DEVICE_UNIT_ID")?.let { UnitId.parseUnitId(it) } ?: return Result.failure()
        val automaticCheck = inputData.getBoolean("AUTOMATIC_CHECK", false)
        // An unknown device fails here too, so no retry is scheduled for it.
        val deviceInfo = deviceManager.getDeviceInfo(unitId) ?: return Result.failure()

        //throw a DeviceNotConnectedException if we don't think the device is still paired
        if (!deviceManager.isMacPaired(deviceInfo.connectionId)) {
            // The catch below turns this into Result.failure(), so an unpaired device ends the
            // work without retry.
            throw DeviceNotConnectedException()
        }

        if (!automaticCheck) {
            // A manual check always passes false, the same value an automatic check passes when
            // the cache is due.
            deviceManager.checkFileTransferSupport(deviceInfo, false)
        } else {
            val shouldUpdate = shouldUpdateCalmeLinCache(unitId)
            // Passes true only when the cache was polled less than one day ago. For example, a
            // last poll at 1,000 ms stays fresh until the clock reaches 86,401,000 ms.
            deviceManager.checkFileTransferSupport(deviceInfo, !shouldUpdate)
        }

        Result.success()
    } catch (t: Throwable) {
        // Every throwable ends here as failure rather than retry, including the not-connected
        // exception thrown above.
        Result.failure()
    }

    /**
     * Helper method used to determine whether or not the device xml cache should be updated during
     * the current software update check. We only want to update it once per day.
     */
    private suspend fun shouldUpdateCalmeLinCache(unitId: UnitId): Boolean {
        //Get the last polled time
        val lastXmlPollTime = calmeLinHistory.getLastSavedTimestamp(unitId)
        //If it's 0L, this is first XML poll, return true
        //If the total time since the last poll is more than one day, also return true
        return lastXmlPollTime == 0L || lastXmlPollTime + TimeUnit.DAYS.toMillis(1) <= System.currentTimeMillis()
    }

    /**
     * Factory class containing all methods necessary to instantiate the [SoftwareUpdateCheckWorker].
     */
    class SoftwareUpdateCheckFactory(
            private val deviceManager: Provider<DeviceManager>,
            private val calmeLinHistory: Provider<CalmeLinHistoryDao>
    ) : WorkerCreator {
        /**
         * Dependencies are resolved through get() each time a worker is built, not when the
         * factory is built.
         */
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            return SoftwareUpdateCheckWorker(
                    context,
                    params,
                    deviceManager.get(),
                    calmeLinHistory.get())
        }
    }

    /**
     * A scheduler that can be injected into any consumer that needs to schedule work of this type.
     */
    class SoftwareUpdateCheckScheduler(
            private val workManager: WorkManager
    ) {
        /**
         * Builds the work request for a check of the given unit, requiring a connected network.
         */
        private fun buildWorkRequest(unitId: UnitId, isAutomaticCheck: Boolean): OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(SoftwareUpdateCheckWorker::class.java)
                        .setConstraints(
                                Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build()
                        )
                        .addTag("SOFTWARE_UPDATE_CHECK_WORK_TAG")
                        .setInputData(
                                workDataOf(
                                        "DEVICE_UNIT_ID" to unitId.unitIdToString(),
                                        "AUTOMATIC_CHECK" to isAutomaticCheck
                                )
                        )
                        .build()

        /**
         * Builds a unique work request that will only be queued if no request of the same unique
         * name is already scheduled.
         */
        private fun enqueueUniqueWork(unitId: UnitId, isAutomaticCheck: Boolean) {
            //Use the unitId in string form to ensure that we can check if this work is already queued
            val uniqueName = "SOFTWARE_UPDATE_CHECK_${unitId.unitIdToString()}"
            // With KEEP, a request for a unit that already has pending or running work is dropped
            // along with its automatic flag. A manual check queued behind an automatic one
            // therefore runs as automatic.
            val workRequest = buildWorkRequest(unitId, isAutomaticCheck)
            // The returned future is only read, never waited on, so this call does not block until
            // the work is queued.
            workManager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, workRequest).result
        }

        /**
         * Start a software update check for the given unitId.
         * @param[unitId] - the device for which we should check for updates
         * @param[automaticCheck] - boolean indicating whether or not this is an automatic check
         */
        fun enqueueCheck(unitId: UnitId, automaticCheck: Boolean) {
            // Uniqueness is per unit ID, so checks for different units can run side by side.
            enqueueUniqueWork(unitId, automaticCheck)
        }

        /**
         * Convenience method for enqueuing a manual check
         */
        fun enqueueManualCheck(unitId: UnitId) = enqueueUniqueWork(unitId, false)
    }
}
