/*
 * Syncs a device's components from the web as a background job. It finds the IMEI of a device that
 * is both registered and locally paired, then asks WebV1SyncService which components to sync. On a
 * Success result it pushes those components to the device through DeviceSyncer. The result type of
 * the web call alone decides whether the work succeeds, fails or retries. Factory builds the
 * worker from providers, and WorkScheduler enqueues one unique run that needs a network
 * connection.
 */
package ui.messages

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
import app.sync.device.DeviceSyncer
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.explore.sync.inreach.InReachSyncComponent
import com.garmin.explore.sync.messages.WebV1SyncService
import com.garmin.sync.WebSyncV1ImeiComponent
import com.squareup.moshi.JsonDataException
import device.model.DeviceManager
import device.unit.Imei
import kotlinx.coroutines.withContext
import logging.Logger2

class WebV1SyncServiceWorker(
  context: Context,
  params: WorkerParameters,
  val syncV1SyncService: WebV1SyncService,
  val inReachDeviceSync: DeviceSyncer,
  val registeredDeviceDao: RegisteredDeviceDao,
  val exploreDeviceManager: DeviceManager
) :
  CoroutineWorker(context, params) {

  /**
   * Registered and paired devices are matched by unitId, and devices with a null inReachImei are
   * dropped. If several match, the first in DAO order wins; if none match, this returns null.
   */
  suspend fun getPairedInReachActivatedOwnedDeviceImei(): Imei? {
    val registeredDevices = registeredDeviceDao.getAllRegisteredDevices()
    val pairedDevices = exploreDeviceManager.loadDevices()
    val unitIds = pairedDevices.map { it.unitId }
    val ownedDevices = registeredDevices.filter { unitIds.contains(it.unitId) }
    val imeis = ownedDevices.mapNotNull { it.inReachImei }
    return imeis.firstOrNull()
  }

  /**
   * As a when expression over an enum it must be exhaustive, so any new WebSyncV1ImeiComponent
   * value must get a mapping here before this compiles.
   */
  fun toInReachComponent(component: WebSyncV1ImeiComponent): InReachSyncComponent {
    return when (component) {
      WebSyncV1ImeiComponent.PRESET -> InReachSyncComponent.PRESET
      WebSyncV1ImeiComponent.QUICK_TEXT -> InReachSyncComponent.QUICK_TEXT
      WebSyncV1ImeiComponent.SOCIAL -> InReachSyncComponent.SOCIAL
    }
  }

  /**
   * Runs on the IO dispatcher. When no IMEI is found the work reports success, so WorkManager does
   * not retry while no suitable device is present.
   */
  override suspend fun doWork(): ListenableWorker.Result = withContext(kotlinx.coroutines.Dispatchers.IO) {
    try {
      val imei: Imei = getPairedInReachActivatedOwnedDeviceImei()
        ?: return@withContext ListenableWorker.Result.success()
      val v1SyncResult = syncV1SyncService.webUpdateSyncV1(imei)
      when (v1SyncResult) {
        is WebV1SyncService.Result2.Success -> {
          // Failures of the device sync do not fail the work
          try {
            // Mapping into a Set collapses any duplicate components before they reach the device
            // sync.
            val inReachComponents: Set<InReachSyncComponent> = v1SyncResult.value.map({toInReachComponent(it)}).toSet()
            inReachDeviceSync.syncComponents(
              imei,
              inReachComponents
            )
          } catch (t: Throwable) {
            Logger2.error("Device component sync error %s", t)
          }

          return@withContext ListenableWorker.Result.success()
        }
        is WebV1SyncService.Result2.HttpError -> {
          Logger2.error("Http code:%d, error %s", v1SyncResult.code, v1SyncResult.error)
          return@withContext ListenableWorker.Result.failure()
        }
        is WebV1SyncService.Result2.ExceptionResult -> {
          // A JsonDataException fails the work for good. Any other exception returns retry, so
          // WorkManager runs the work again under its backoff policy.
          if (v1SyncResult.exception is JsonDataException) {
            Logger2.logException(v1SyncResult.exception)
            return@withContext ListenableWorker.Result.failure()
          }
          return@withContext ListenableWorker.Result.retry()
        }
        is WebV1SyncService.Result2.ErrorResult -> {
          Logger2.error(v1SyncResult.message)
          return@withContext ListenableWorker.Result.failure()
        }
      }
    } catch (t: Throwable) {
      // Any throwable not caught by the inner device-sync block, for example from the DAO or from
      // loading devices, fails the work without being logged.
      return@withContext ListenableWorker.Result.failure()
    }
  }

  class Factory(
    val syncV1SyncService: javax.inject.Provider<WebV1SyncService>,
    val inReachDeviceSync: javax.inject.Provider<DeviceSyncer>,
    val registeredDeviceDao: javax.inject.Provider<RegisteredDeviceDao>,
    val exploreDeviceManager: javax.inject.Provider<DeviceManager>) : WorkerCreator {
    /**
     * Each call gets fresh objects from the providers, so every worker is built with its own set
     * of dependencies.
     */
    override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
      val service = syncV1SyncService.get()
      val inReachDeviceSync = this.inReachDeviceSync.get()
      val dao = registeredDeviceDao.get()
      val exploreDeviceManager = this.exploreDeviceManager.get()
      return WebV1SyncServiceWorker(context, params, service, inReachDeviceSync, dao, exploreDeviceManager)
    }
  }

  class WorkScheduler(
    val workManager: WorkManager
  ) {

    /**
     * The work waits until the network is connected. The tag lets callers look up or cancel this
     * work by tag.
     */
    fun buildWorkRequest(): OneTimeWorkRequest {
      val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
      val workRequest = OneTimeWorkRequest.Builder(WebV1SyncServiceWorker::class.java)
        .setConstraints(constraints)
        .addTag("DEVICE_PRESET_MESSAGES_WORK_TAG")
        .build()
      return workRequest
    }

    fun enqueueWork() {
      val workRequest = buildWorkRequest()
      // With KEEP, a request is dropped while work under this unique name is still pending or
      // running, so only one sync runs at a time.
      workManager.enqueueUniqueWork("DEVICE_PRESET_MESSAGES_WORK", ExistingWorkPolicy.KEEP, workRequest).result
    }
  }
}
