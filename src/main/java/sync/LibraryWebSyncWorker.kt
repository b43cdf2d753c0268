/*
 * Runs a background job, only while a network is connected, that checks library sync database
 * access, and only when both web sync and cloud storage are enabled. The scheduler queues the job
 * under one unique work name with a replace policy and can also stop it. WorkManager creates each
 * worker through the factory, which resolves its collaborators from providers. The worker turns
 * the access check into success, failure or retry.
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
import app.injection.WorkerCreator
import app.settings.DeveloperSettingsStore
import app.sync3.SyncAccessChecker
import app.library.sync.SyncDirection
import app.library.sync.SyncStatusHolder
import optional.MaybeValue
import javax.inject.Provider
import cloudstorage.AccountDataCloudStorageRepository

class LibraryWebSyncWorker(
    context: Context,
    params: WorkerParameters,
    val accountSettings: DeveloperSettingsStore,
    val librarySyncService: SyncAccessChecker,
    val accountDataCloudStorage: AccountDataCloudStorageRepository
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            // Either disabled setting ends as a final failure. Web sync is checked first, so cloud
            // storage is only queried when web sync is on.
            if (!accountSettings.isWebSyncEnabled()) {
                return Result.failure()
            }
            if (!accountDataCloudStorage.isCloudStorageEnabled()) {
                return Result.failure()
            }
            // Present true becomes success and present false becomes failure. An empty value
            // yields null from orNull and so becomes retry, and any thrown error becomes failure.
            val syncResult: MaybeValue<Boolean> = librarySyncService.checkDbAccess()
            (if (syncResult.isPresent) {
                MaybeValue.ofNullable(if (syncResult.get()) Result.success() else Result.failure())
            } else {
                MaybeValue.empty<Result>()
            }).orNull() ?: Result.retry()
        } catch (e: Throwable) {
            Result.failure()
        }
    }

    companion object {
        private const val LIBRARY_WEB_SYNC_WORK: String = "LIBRARY_WEB_SYNC_WORK"

        private val LIBRARY_WEB_SYNC_WORKER_TAG: String = "LIBRARY_WEB_SYNC_WORKER_TAG"
    }

    class LibrarySyncScheduler(
        val workManager: WorkManager,
        val syncStatusRelay: SyncStatusHolder
    ) {
        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(LibraryWebSyncWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .addTag(LIBRARY_WEB_SYNC_WORKER_TAG)
                .build()
        }

        /**
         * Publishing None before cancelling means observers of the status holder see the stop even
         * if no work was queued.
         */
        fun stop() {
            syncStatusRelay.publish(SyncDirection.None)
            workManager.cancelUniqueWork(LIBRARY_WEB_SYNC_WORK)
        }

        /**
         * REPLACE cancels any queued or running instance under the same name, so each call
         * restarts the sync rather than adding another copy.
         */
        fun enqueue() {
            workManager.enqueueUniqueWork(
                    LIBRARY_WEB_SYNC_WORK,
                ExistingWorkPolicy.REPLACE,
                    buildRequest()
            ).getResult()
        }
    }

    class LibraryWebSyncWorkerFactory(
        val accountSettingsProvider: Provider<DeveloperSettingsStore>,
        val librarySyncServiceProvider: Provider<SyncAccessChecker>,
        val accountDataCloudStorageProvider: Provider<AccountDataCloudStorageRepository>
    ) : WorkerCreator {
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            return LibraryWebSyncWorker(
                context,
                params,
                accountSettingsProvider.get(),
                librarySyncServiceProvider.get(),
                accountDataCloudStorageProvider.get()
            )
        }
    }
}
