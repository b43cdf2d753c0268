/*
 * Runs a background job that fetches the account's Explore device list and writes it to the
 * registered-device table. The worker gets an access token, resolves the account's sync region,
 * builds an account service for that region's sync URL, and flattens each returned device group
 * into mapped device records. Requester enqueues the job as unique network-bound work and can
 * suspend until it ends. Factory resolves its providers each time WorkManager asks for a worker.
 */
package ui.devices.wifi

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import account.ExploreAccountService2
import account.service.ClientCredentials
import app.injection.WorkerCreator
import app.settings3.SyncPreferences
import com.garmin.account.AccountManager
import com.garmin.account.database.RegisteredDeviceDao
import explore.sync2.ExploreRegionService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import logging.Logger2
import mapper.DeviceMapper

/**
 * The private constructor means instances come only through Factory.
 */
class GetExploreDevicesWorker private constructor(
    context: Context,
    params: WorkerParameters,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val devicesDao: RegisteredDeviceDao,
    private val mbTesterStatusRepository: SyncPreferences,
) : CoroutineWorker(context, params) {
    /**
     * A missing token is the only path that returns failure.
     */
    override suspend fun doWork(): Result {
        return try {
            val token = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()

            if (token == null) {
                return Result.failure()
            }

            // The region lookup is an Rx single that is awaited here; its syncUrl chooses which
            // server the device list comes from.
            val region = regionServiceFactory.forAccount(token.exploreAccountType)
                .fetchSyncInfo(token.customerId)
                .await()

            val exploreAccountService = exploreAccountServiceFactory.getImageMap(region.syncUrl)
            val syncHistoricalActivities = mbTesterStatusRepository.isSyncHistoricalActivities
            // A null successBody gives an empty list; each device is mapped with its group's name
            // and the token's customer id.
            val exploreDevices = exploreAccountService.getExploreDeviceList(oAuthClientIdDataStore.clientId, syncHistoricalActivities).successBody?.flatMap { exploreDevice ->
                exploreDevice.devices.map { device -> DeviceMapper.map(device, exploreDevice.groupName, token.customerId) }
            }.orEmpty()
            // An empty result leaves the stored devices unchanged instead of writing an empty
            // update.
            if (exploreDevices.isNotEmpty()) {
                devicesDao.updateDeviceInfos(exploreDevices)
            }
            Result.success()
        } catch (e: Exception) {
            Logger2.debug(e)
            return Result.success()
        }
    }

    class Requester(private val workManager: WorkManager) {
        /**
         * KEEP means a call while this unique work is still pending or running leaves that work in
         * place and adds nothing.
         */
        fun enqueue() {
            workManager
                .beginUniqueWork(
                    UNIQUE_WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    buildRequest(),
                )
                .enqueue()
        }

        /**
         * The job waits for a connected network, and the tag lets callers find it by tag as well
         * as by unique name.
         */
        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<GetExploreDevicesWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .addTag(SUB_WORK_TAG)
                .build()
        }

        // Suspends until the unique work reaches a final state; throws if it was cancelled or failed.
        suspend fun waitForWorkToFinish() =
            workManager.getWorkInfosForUniqueWorkLiveData(UNIQUE_WORK_NAME)
                .asFlow()
                .first { workInfo ->
                    workInfo.map { it.state }.any {
                        // The flow completes when any entry in the emitted list is in one of these
                        // final states; an empty list keeps it waiting.
                        it in arrayOf(
                            WorkInfo.State.CANCELLED,
                            WorkInfo.State.FAILED,
                            WorkInfo.State.SUCCEEDED
                        )
                    }
                }
                ?.firstOrNull()
                ?.let {
                    // Only the first entry of that list is checked: SUCCEEDED returns normally,
                    // while CANCELLED or FAILED throws a plain Exception.
                    if (it.state in arrayOf(WorkInfo.State.CANCELLED, WorkInfo.State.FAILED)) {
                        throw Exception()
                    }
                }

        companion object {
            const val UNIQUE_WORK_NAME = "GET_EXPLORE_DEVICES_WORK"
            const val SUB_WORK_TAG = "GET_EXPLORE_DEVICES_WORK_TAG"
        }
    }

    /**
     * Providers are held, not instances, so each get call happens when a worker is created.
     */
    class Factory(
        private val exploreAccessTokenRetriever: javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever>,
        private val oAuthClientIdDataStore: javax.inject.Provider<ClientCredentials>,
        private val regionServiceFactory: javax.inject.Provider<ExploreRegionService.ServiceFactory>,
        private val exploreAccountServiceFactory: javax.inject.Provider<ExploreAccountService2.ServiceFactory>,
        private val devicesDao: javax.inject.Provider<RegisteredDeviceDao>,
        private val mbTesterStatusRepository: javax.inject.Provider<SyncPreferences>,
    ) : WorkerCreator {
        /**
         * This method builds only GetExploreDevicesWorker and does not check the worker class name
         * in params.
         */
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            return GetExploreDevicesWorker(
                context = context,
                params = params,
                exploreAccessTokenRetriever = exploreAccessTokenRetriever.get(),
                regionServiceFactory = regionServiceFactory.get(),
                exploreAccountServiceFactory = exploreAccountServiceFactory.get(),
                oAuthClientIdDataStore = oAuthClientIdDataStore.get(),
                devicesDao = devicesDao.get(),
                mbTesterStatusRepository = mbTesterStatusRepository.get(),
            )
        }
    }
}
