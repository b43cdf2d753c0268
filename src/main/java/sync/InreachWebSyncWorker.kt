/*
 * Runs a background job, only while a network is connected, that checks sync database access when
 * web sync is on and the device list has an inReach-capable device. The scheduler queues the job
 * under one unique work name with a replace policy. WorkManager builds each worker through the
 * factory, which pulls its three collaborators from providers. Inside the worker, the settings
 * check gates everything, the device lookup decides whether the access check runs, and the access
 * result becomes success, failure or retry.
 */
package sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.devices2.DeviceListRepository
import app.injection.WorkerCreator
import app.settings.DeveloperSettingsStore
import app.sync3.SyncAccessChecker
import optional.MaybeValue
import javax.inject.Provider
import kotlinx.coroutines.rx2.awaitFirst
import logging.Logger2

class InreachWebSyncWorker(
    context: Context,
    params: WorkerParameters,
    val accountSettings: DeveloperSettingsStore,
    val exploreDeviceRecords: DeviceListRepository,
    val inreachSyncService: SyncAccessChecker
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            // Disabled web sync ends as a final failure, so WorkManager does not run this work
            // again on its own.
            if (!accountSettings.isWebSyncEnabled()) {
                return Result.failure()
            }
            // A failing device query is logged and treated as no inReach support, so the job
            // reports success rather than failure.
            val hasInreachSupport = try {
                // If user has no inreach device in their device list,
                // skip the sync and report success
                exploreDeviceRecords.observeInReachCapable()
                    .awaitFirst()
            } catch (e: Throwable) {
                Logger2.e(e, "Error fetching device records")
                false
            }
            // With no inReach device the value is forced to present true, so the result is
            // success. Otherwise present true gives success, present false gives failure, and an
            // empty value passes null through orNull, which becomes retry.
            val syncResult: MaybeValue<Boolean> =
                if (!hasInreachSupport) MaybeValue.of(true) else inreachSyncService.checkDbAccess()
            (if (syncResult.isPresent) {
                MaybeValue.ofNullable(if (syncResult.get()) Result.success() else Result.failure())
            } else {
                MaybeValue.empty<Result>()
            }).orNull() ?: Result.retry()
        } catch (e: Throwable) {
            // Any other thrown error, including one from the access check, ends as failure rather
            // than retry.
            Result.failure()
        }
    }

    companion object {
        private const val INREACH_WEB_SYNC_WORK: String = "INREACH_WEB_SYNC_WORK"

        private val INREACH_WEB_SYNC_WORKER_TAG: String = "INREACH_WEB_SYNC_WORKER_TAG"
    }

    class InreachWebSyncScheduler(val workManager: WorkManager) {
        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(InreachWebSyncWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .addTag(INREACH_WEB_SYNC_WORKER_TAG)
                .build()
        }

        fun cancel() {
            workManager.cancelUniqueWork(INREACH_WEB_SYNC_WORK)
        }

        /**
         * REPLACE cancels any queued or running instance under the same unique name before
         * queueing the new request. Repeated calls therefore restart the sync instead of stacking
         * copies.
         */
        fun enqueue() {
            workManager.enqueueUniqueWork(
                    INREACH_WEB_SYNC_WORK,
                ExistingWorkPolicy.REPLACE,
                    buildRequest()
            ).getResult()
        }
    }

    class InreachWebSyncWorkerFactory(
        val accountSettingsProvider: Provider<DeveloperSettingsStore>,
        val exploreDeviceRecordsProvider: Provider<DeviceListRepository>,
        val inreachSyncServiceProvider: Provider<SyncAccessChecker>
    ) : WorkerCreator {
        /**
         * Each worker creation resolves its dependencies from the providers at that moment rather
         * than holding them in the factory.
         */
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            return InreachWebSyncWorker(
                context,
                params,
                accountSettingsProvider.get(),
                exploreDeviceRecordsProvider.get(),
                inreachSyncServiceProvider.get(),
            )
        }
    }

}
