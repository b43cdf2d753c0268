/*
 * A WorkManager coroutine worker that first checks map storage, then waits for the first item from
 * the manager's stream of uninstalled package ids and reports success. If storage is unavailable,
 * the worker also succeeds without touching the stream. The nested factory gets a manager from its
 * Provider each time it builds a worker. The nested scheduler enqueues one tagged one-time request
 * under a unique name.
 */
package map.lordevia

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.injection.WorkerCreator
import app.lordevia.LordeViaManager
import kotlinx.coroutines.rx2.await
import timber.log.Timber
import javax.inject.Provider

class LordeViaWorker(
    context: Context,
    params: WorkerParameters,
    private val lordeViaManager: LordeViaManager,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            if (!lordeViaManager.isMapStorageAvailable()) {
                // This return leaves the try early, so the stream below is never subscribed.
                return Result.success()
            }

            // firstOrError takes only the first emission. An empty stream ends with an error,
            // which onErrorReturn turns into retry, so the catch below never sees it.
            lordeViaManager
                .observeUninstalledPackageIds()
                .map { Result.success() }
                .firstOrError()
                .onErrorReturn { Result.retry() }
                .doFinally { }
                .await()
        } catch (e: Throwable) {
            // Only exceptions thrown outside the Rx chain reach this catch, for example one from
            // isMapStorageAvailable.
            Timber.e(e, "Failed to process preloaded maps")
            Result.failure()
        }
    }

    class LordeViaWorkerFactory(
        private val lordeViaManager: Provider<LordeViaManager>
    ) : WorkerCreator {

        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            val lordeViaManager = this.lordeViaManager.get()
            return LordeViaWorker(
                context,
                params,
                lordeViaManager
            )
        }
    }

    class LordeViaScheduler(private val workManager: WorkManager) {

        fun buildWorkRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(LordeViaWorker::class.java)
                .addTag(PRELOADED_MAPS_WORKER_TAG)
                .build()
        }

        fun enqueue() {
            // KEEP means that if unfinished work under WORK_NAME already exists, this new request
            // is dropped rather than replacing it.
            workManager.beginUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                buildWorkRequest()
            ).enqueue()
        }
    }

    companion object {
        private const val WORK_NAME = "PROCESS_PRELOADED_MAPS_WORK"
        private const val PRELOADED_MAPS_WORKER_TAG = "PRELOADED_MAPS_WORKER_TAG"
    }
}
