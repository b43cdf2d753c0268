/*
 * Runs and schedules a periodic background sync through WorkManager. schedule enqueues this worker
 * under one unique name, replacing any earlier schedule. The work needs the given network type,
 * and both its first-run delay and its linear backoff step come from the configured failure retry
 * interval; cancel removes that same unique work. Each run requires uncached sources and skips its
 * attempt near local midnight before handing over to the base worker's preparation.
 */
package com.garmin.device.filetransfer.core.background

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.TransferHelper
import gfdi.messaging.DeviceInfo
import java.util.concurrent.TimeUnit
import notification.NotificationSpec
import org.slf4j.LoggerFactory

class AutoSyncWorker(
    context: Context,
    params: WorkerParameters,
) : BackgroundTransferWorker(context, params) {

    override fun createSyncOptions(device: DeviceInfo): SyncOptions {
        return SyncOptions(
            SyncOptions.Builder(
                preferCachedSources = SyncOptions.CacheBehavior.NO_CACHE_ALLOWED,
            ),
        )
    }

    override suspend fun prepareWork(): Result? {
        // Don't start auto sync around midnight
        if (BackgroundTransferScheduler.isAroundMidnight(System.currentTimeMillis())) {
            logger.warn("Skip automatic try around midnight")
            return Result.success()
        }
        return super.prepareWork()
    }

    companion object {
        private const val WORK_NAME_AUTO = "background_auto_sync"

        fun schedule(
            context: Context,
            intervalMs: Long,
            notificationSpec: NotificationSpec? = null,
            requiredNetworkType: NetworkType = NetworkType.CONNECTED,
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(requiredNetworkType)
                .build()
            // Falls back to 300_000 ms (5 minutes) if the helper or its configuration throws, so
            // scheduling still goes ahead; the same value delays the first run and sets the linear
            // retry step.
            val backoff = try {
                TransferHelper.getInstance().configuration.getFailureConfig().getRetryInterval()
            } catch (e: Throwable) {
                300_000L
            }

            val request = PeriodicWorkRequest.Builder(AutoSyncWorker::class.java, intervalMs, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setInitialDelay(backoff, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, backoff, TimeUnit.MILLISECONDS)
                .setInputData(buildInputData("AutoSyncTransferWorker", notificationSpec).build())
                .build()

            val result = WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    WORK_NAME_AUTO,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    request,
                )
            // Integer division floors the interval, so 90_000 ms is logged as 1 min.
            logger.info("Scheduled auto sync ${intervalMs / 60_000} min ${result.result}")
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME_AUTO)
        }

        private val logger = LoggerFactory.getLogger("CFT#AutoSyncTransferWorker")
    }
}
