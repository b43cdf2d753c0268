package ui.accountdetails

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
import kotlinx.coroutines.rx2.awaitFirst
import java.io.IOException
import app.settings.DeveloperSettingsStore
import ui.devices.ExploreAccountService

/**
 * A [CoroutineWorker] that fetches the WebMapShare info of the Explore account and stores it in the
 * account settings.
 */
class WebMapShareWorker private constructor(
  context: Context,
  params: WorkerParameters,
  private val exploreAccountService: ExploreAccountService,
  private val accountSettingsRepository: DeveloperSettingsStore
) : CoroutineWorker(context, params) {

  override suspend fun doWork(): Result {
    // Don't fetch WebMapShare settings if WebMapShare is disabled.
    if (!accountSettingsRepository.isWebSyncEnabled()) {
      // Reporting success while sync is off stops WorkManager from retrying or marking this
      // request as failed.
      return Result.success()
    }

    return try {
      // awaitFirst suspends until the first emission. A stream that completes empty throws
      // NoSuchElementException, which ends in failure below.
      val webMapShareState = exploreAccountService.getWebMapShareInfo().awaitFirst()
      accountSettingsRepository.setState(webMapShareState)
      Result.success()
    } catch (e: IOException) {
      // Only IOException counts as transient and is rescheduled with WorkManager's backoff. Any
      // other throwable ends this request as failed.
      return Result.retry()
    } catch (e: Throwable) {
      return Result.failure()
    }
  }

  /** Creates [WebMapShareWorker] instances for WorkManager.  */
  @Suppress("unused")
  class WebMapShareWorkerFactory(
    private val exploreAccountService: javax.inject.Provider<ExploreAccountService>,
    private val accountSettingsRepository: javax.inject.Provider<DeveloperSettingsStore>
  ) : WorkerCreator {

    override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
      return WebMapShareWorker(context, params, exploreAccountService.get(), accountSettingsRepository.get())
    }
  }

  /** Schedules the [WebMapShareWorker] as unique work.  */
  class WebMapShareWorkerScheduler(private val workManager: WorkManager) {

    /** Builds a [OneTimeWorkRequest] for the [WebMapShareWorker] that needs a network connection.  */
    fun buildWorkRequest(): OneTimeWorkRequest {
      val constraints = Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()

      // The tag lets callers observe or cancel this work by tag, separately from the unique work
      // name.
      return OneTimeWorkRequest.Builder(WebMapShareWorker::class.java)
          .setConstraints(constraints)
          .addTag("WEB_MAPSHARE_WORK_TAG")
          .build()
    }

    /** Enqueues work to fetch the latest WebMapShare account settings, replacing pending work.  */
    fun enqueueWork() {
      // REPLACE cancels any pending or running request under this name before enqueuing the new
      // one. Reading result does not wait for the enqueue to finish.
      workManager.enqueueUniqueWork("WEB_MAPSHARE_WORK", ExistingWorkPolicy.REPLACE, buildWorkRequest()).result
    }
  }
}
