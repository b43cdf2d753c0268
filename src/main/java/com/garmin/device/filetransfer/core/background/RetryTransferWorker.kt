package com.garmin.device.filetransfer.core.background

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.garmin.device.filetransfer.core.SyncOptions
import gfdi.messaging.DeviceInfo
import notification.NotificationSpec
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit

/**
 * Worker for retrying transfers in the background. Only [CoreTransferManager] instances
 * that should attempt a sync will be involved in the sync.
 */
class RetryTransferWorker(context: Context, params: WorkerParameters) : BackgroundTransferWorker(context, params) {

    companion object {

        private val logger = LoggerFactory.getLogger("CFT#${RetryTransferWorker::class.java.simpleName}")

        /**
         * Enqueue the retry transfer worker.
         *
         * @param context the context to enqueue the work request in
         * @param delayMillis the minimum duration of time to wait before starting this worker attempt
         * @param notification the background notification to set for operations that run in foreground
         * @param connectionId the connection ID to only sync the specified device
         * @param requiredNetworkType the minimum NetworkType for work to start
         * @param existingWorkPolicy policy to apply when the worker already exists
         */
        @Throws(IllegalArgumentException::class)
        fun enqueueRetry(
            context: Context,
            delayMillis: Long,
            connectionId: String,
            notification: NotificationSpec? = null,
            requiredNetworkType: NetworkType = NetworkType.CONNECTED,
            existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE
        ) {

            val constraints = Constraints.Builder().apply {
                setRequiredNetworkType(requiredNetworkType)
            }.build()

            // These warnings only log; the chosen policy is still passed to WorkManager unchanged.
            when (existingWorkPolicy) {
                ExistingWorkPolicy.KEEP -> {
                    logger.warn("Using KEEP policy may delay transfers if existing worker already running")
                }
                ExistingWorkPolicy.APPEND -> {
                    logger.warn("Using APPEND policy may delay transfers if existing worker encounters issue")
                }
                else -> {
                }
            }

            val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<RetryTransferWorker>()
                .setConstraints(constraints)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(BackgroundTransferWorker.buildInputData(RetryTransferWorker::class.java.simpleName, notification, connectionId).build())
                .build()

            // The unique name includes the connection ID, so the policy only acts on work queued
            // for the same device.
            val operation = WorkManager.getInstance(context).enqueueUniqueWork("background_retry_transfer$connectionId", existingWorkPolicy, workRequest)
            // Integer division drops partial minutes, e.g. 90000 ms logs as 1 min.
            logger.info("Scheduled auto sync ${delayMillis / 60 / 1000} min ${operation.result}")
        }
    }

    /**
     * Returning null makes each manager join only when shouldAttemptSync allows it, and its sync
     * is requested without SyncOptions.
     */
    override fun createSyncOptions(device: DeviceInfo): SyncOptions? {
        return null
    }
}
