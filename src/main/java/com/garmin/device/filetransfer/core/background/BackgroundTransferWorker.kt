/*
 * Runs one background sync pass as a WorkManager job. doWork loads its settings from the input
 * data into fields, asks every CoreTransferManager (or only the one for the given connection) to
 * start a background sync, and then hands the returned SyncStartListener to awaitSyncComplete.
 * That method waits for a sync to start, moves the job to the foreground with a notification when
 * one can be built, and then waits on a SyncFinishListener. The fields set in doWork are read
 * later by buildNotification and the progress callback, so doWork must load them first. Setup
 * errors and start timeouts return retry; having nothing to sync returns success.
 */
package com.garmin.device.filetransfer.core.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.garmin.device.filetransfer.core.CoreTransferManager
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import notification.NotificationSpec
import org.slf4j.LoggerFactory
import java.util.HashSet
import kotlin.math.roundToInt

/**
 * Subclasses can change behaviour through prepareWork, createSyncOptions and buildNotification.
 */
open class BackgroundTransferWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    companion object {
        /**
         * Returns the maximum duration of a single background sync job.
         */
        val maxWorkDuration = 25_620_000L

        /**
         * Interval of the periodic background sync when the caller gives none: one hour.
         */
        val defaultSyncIntervalMillis = 3_600_000L

        /**
         * Builds input data to configure the [RetryTransferWorker]
         *
         * @param tag the tag to log with
         * @param notification the background notification to set for operations that run in foreground
         * @param connectionId the connection ID to only sync the specified device
         * @return the input data builder
         */
        fun buildInputData(
            tag: String,
            notification: NotificationSpec? = null,
            connectionId: String? = null
        ): Data.Builder {
            // These keys must match the ones read in doWork. A null connectionId leaves its key
            // absent, so the worker asks all managers. A null notification leaves the title
            // absent, so buildNotification returns null and the job never enters the foreground.
            return Data.Builder().apply {
                putString("key_tag", tag)
                connectionId?.let { putString("key_connection_id", it) }
                notification?.let {
                    putString("key_notification_title", it.title)
                    putString("key_notification_message", it.message)
                    putInt("key_notification_icon", it.icon)
                    putString("key_notification_channel", it.channel)
                    putBoolean("key_notification_progress", it.showProgress)
                }
            }
        }
    }

    /**
     * Replaced by key_tag in doWork when that key is present.
     */
    private var tag = BackgroundTransferWorker::class.java.simpleName
    private var connectionId: String? = null
    private var notificationTitle: String? = null
    private var notificationMessage: String? = null
    private var notificationIcon: Int? = null
    private var notificationChannel: String? = null
    private var showProgress = false
    /**
     * Public and mutable. The minimums are checked by require in awaitSyncComplete and
     * createSyncFinishListener, and a lower value ends the run with retry. The start timeout is
     * passed to SyncStartListener before that check runs.
     */
    var syncStartTimeoutMillis = 120_000L // 2 minutes
    var syncFinishTimeoutMillis = 15_000L // 15 seconds

    /**
     * The logger is lazy, so its name is fixed on first use. doWork sets tag before anything logs.
     */
    private val logger by lazy {
        LoggerFactory.getLogger("CFT#$tag")
    }

    /**
     * Waits for a background sync to start through the provided [SyncStartListener], then for it to finish
     */
    private suspend fun awaitSyncComplete(syncStartListener: SyncStartListener): Result {
        // A timeout below the minimum throws IllegalArgumentException here and becomes a retry
        // before any waiting.
        val finishListener = try {
            require(syncStartTimeoutMillis >= 120_000L) { "syncStartTimeout: $syncStartTimeoutMillis below minimum 120000" }
            createSyncFinishListener()
        } catch (e: Exception) {
            logger.error("Error occurred when starting background syncs", e)
            return Result.retry()
        }

        try {
            // A throw from await is treated as no sync starting in time. The finish listener is
            // unregistered on every early exit.
            val syncDevice = try {
                syncStartListener.await()
            } catch (e: Exception) {
                logger.warn("No sync started within timeout. Try again later. ${e.message}")
                finishListener.unregister()
                return Result.retry()
            }

            // A null device means no started sync needs waiting for, so the run ends with success.
            if (syncDevice == null) {
                finishListener.unregister()
                return Result.success()
            }

            // Id 7000 is also used for the progress updates in createSyncFinishListener, so those
            // updates replace this notification.
            buildNotification(syncDevice, 0)?.also {
                logger.info("Run in foreground: $it")
                setForegroundSuspend(ForegroundInfo(7000, it))
            }

            finishListener.await()
            return Result.success()
        } catch (e: Exception) {
            logger.error("Error occurred when starting background syncs", e)
            finishListener.unregister()
            return Result.retry()
        }
    }

    /**
     * Builds the foreground notification that is set while a background sync is running.
     */
    open fun buildNotification(device: DeviceInfo, progress: Int): Notification? {
        val context = applicationContext
        val builder = NotificationCompat.Builder(context, "BACKGROUND_SYNC").apply {
            // Each `?: return null` returns from buildNotification itself, not from apply. A
            // missing title, message or icon therefore yields no notification. The title is used
            // for both the content title and the sub text.
            setContentTitle(notificationTitle ?: return null)
            setSubText(notificationTitle ?: return null)
            // The message is a format string that receives the device name. For example, "Syncing
            // %s" with the name "Watch" gives "Syncing Watch".
            setContentText(String.format(notificationMessage ?: return null, device.deviceName))
            setSmallIcon(notificationIcon ?: return null)
            setOngoing(true)
            if (showProgress) {
                // The bar is determinate and runs from 0 to 100.
                setProgress(100, progress, false)
            }
        }

        // On API 26 and later, a channel with the same id as the builder is required. Here
        // notificationChannel is the channel's visible name, and a missing name yields null only
        // on these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "BACKGROUND_SYNC",
                notificationChannel ?: return null,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager?.createNotificationChannel(channel)
        }
        return builder.build()
    }

    private fun createSyncFinishListener(): SyncFinishListener {
        require(syncFinishTimeoutMillis >= 15_000L) { "syncFinishTimeout: $syncFinishTimeoutMillis below minimum 15000" }
        // Each progress event is re-rendered only when showProgress is set. For example, a percent
        // of 42.6 becomes 43.
        return SyncFinishListener(connectionId = connectionId, tag = tag, progressNotify = { progress ->
            if (showProgress) {
                buildNotification(progress.device, progress.percent.roundToInt())?.also {
                    notificationManager?.notify(7000, it)
                }
            }
        }, syncEndTimeout = syncFinishTimeoutMillis)
    }

    /**
     * Request a background sync from all [CoreTransferManager] instances, or only from the one of [connectionId].
     * Managers without [SyncOptions] that fail shouldAttemptSync are excluded.
     */
    private fun requestSyncStart(): SyncStartListener? {
        // The `return null` inside let exits requestSyncStart, so an unknown connectionId makes
        // doWork return success.
        val managers: Collection<CoreTransferManager> = connectionId?.let { setOf(TransferHelper.getInstance().getManager(it) ?: return null) } ?: TransferHelper.getInstance().getManagers()
        if (managers.isEmpty()) {
            logger.debug("requestSyncStart skipped: no Sync 2.0 managers found")
            return null
        }
        val syncStartListener = SyncStartListener(connectionId = connectionId, tag = tag, startTimeout = syncStartTimeoutMillis)
        // Only managers that were actually sent a request are counted as pending.
        val pendingConnections = HashSet<String>()
        managers.forEach { manager ->
            val syncOptions = createSyncOptions(manager.device)
            val callback: (BatchTransferEvent, CoreTransferException?) -> Unit = { event, error ->
                syncStartListener.requestSync(manager.device, event, error)
            }
            // A non-null SyncOptions requests the sync directly. Without options, a manager is
            // asked only if shouldAttemptSync allows it.
            if (syncOptions != null) {
                manager.transferManager.requestBackgroundSync(syncOptions, callback)
                pendingConnections += manager.device.connectionId
            } else if (manager.shouldAttemptSync(null, tag)) {
                manager.transferManager.requestBackgroundSync(listener = callback)
                pendingConnections += manager.device.connectionId
            }
        }
        syncStartListener.addPending(pendingConnections)
        return syncStartListener
    }

    /**
     * Returns null to continue work, or a [Result] to immediately return
     */
    open suspend fun prepareWork(): Result? {
        return null
    }

    override suspend fun doWork(): Result {
        inputData.getString("key_tag")?.also {
            tag = it
        }
        connectionId = inputData.getString("key_connection_id")
        notificationTitle = inputData.getString("key_notification_title")
        notificationMessage = inputData.getString("key_notification_message")
        // A missing icon is read as -1, not null.
        notificationIcon = inputData.getInt("key_notification_icon", -1)
        notificationChannel = inputData.getString("key_notification_channel")
        showProgress = inputData.getBoolean("key_notification_progress", false)

        // A non-null result ends the run before TransferHelper is touched.
        prepareWork()?.also {
            return it
        }

        try {
            // Reading configuration is used purely as a check: a throw here means the helper is
            // not set up, and the run returns retry.
            TransferHelper.getInstance().configuration
        } catch (e: Exception) {
            logger.warn("Unable to doWork, TransferHelper not configured: ${e.message}")
            return Result.retry()
        }

        val syncStartListener = try {
            val listener = requestSyncStart()
            // Nothing was requested, so there is nothing to wait for.
            if (listener == null || listener.getPendingConnections().isEmpty()) {
                return Result.success()
            }
            listener
        } catch (e: Exception) {
            logger.error("Error occurred when starting background sync", e)
            return Result.retry()
        }

        return awaitSyncComplete(syncStartListener)
    }

    /**
     * Looked up on every access, and null if the service is not a NotificationManager.
     */
    private val notificationManager: NotificationManager?
        get() = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    suspend fun setForegroundSuspend(foregroundInfo: ForegroundInfo) {
        setForeground(foregroundInfo)
    }

    /**
     * Override this method to customize the SyncOptions
     *
     * @param device the device to sync
     */
    open fun createSyncOptions(device: DeviceInfo): SyncOptions? {
        // The default empty SyncOptions sends every manager down the direct request path, so
        // shouldAttemptSync is not consulted.
        return SyncOptions()
    }
}
