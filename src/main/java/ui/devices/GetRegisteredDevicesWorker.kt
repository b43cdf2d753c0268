/*
 * Fetches the account's registered devices as background work and saves them under the customer id
 * taken from the access token. WorkScheduler enqueues one uniquely named request that waits for a
 * network connection and carries whether a new device is expected. WorkerFactory builds each
 * worker from providers. doWork reads that flag, blocks on the token and request chain, and maps
 * the outcome to success, failure or retry.
 */
package ui.devices

import account.ExploreDevice
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.injection.WorkerCreator
import com.garmin.account.AccountManager
import com.garmin.account.network.HttpChainTransformers
import httpclient.HttpError
import account.service.ClientCredentials
import account.service.HttpResponseWithAccessInfo as ResponseWithAccessInfo

class GetRegisteredDevicesWorker private constructor(
    context: Context,
    params: WorkerParameters,
    private val httpChainTransformers: HttpChainTransformers,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val exploreAccountService: ExploreAccountService
) : Worker(context, params) {

    /**
     * Worker runs doWork off the main thread, so the blocking call below is allowed here.
     */
    override fun doWork(): Result {
        val expectingNewDevice = inputData.getBoolean(EXPECTING_NEW_DEVICE_INPUT_KEY, false)
        val responseWithAccessInfo = getRegisteredDevicesBlockingGet(expectingNewDevice)

        val registeredDevices: List<ExploreDevice>? = responseWithAccessInfo.response?.successBody

        return if (registeredDevices != null) {
            val customerId = responseWithAccessInfo.accessInfo.accessToken?.customerId
            // Without a customer id the fetched list is dropped and the work fails rather than
            // retries.
            if (customerId != null) {
                exploreAccountService.saveRegisteredDevices(registeredDevices, customerId)

                Result.success()
            } else {
                timber.log.Timber.e("Unknown customerId")
                Result.failure()
            }
        } else {
            // A known sync info error wins; an unknown one gives way to the device list response's error
            val finalHttpClientError = responseWithAccessInfo.accessInfo.syncInfo?.status
                ?.takeIf { error -> error != HttpError.ErrorUnknown }
                ?: responseWithAccessInfo.response?.status?.takeIf {
                    responseWithAccessInfo.accessInfo.syncInfo?.status == HttpError.ErrorUnknown
                }

            // Worked cases: sync status ErrorUnknown with a response error gives that response
            // error, so the work fails. A null sync status gives null whatever the response says,
            // so the work retries. A known sync status fails with that status.
            if (finalHttpClientError != null) {
                timber.log.Timber.e("Http error in GetRegisteredDevices: %s", finalHttpClientError)

                Result.failure()
            } else {
                Result.retry()
            }
        }
    }

    /**
     * Chains token retrieval, the sync info transformer and the device request, then waits for the
     * single result. Because blockingGet rethrows an error from the chain, such an error leaves
     * doWork as an exception, not as a Result.
     */
    fun getRegisteredDevicesBlockingGet(expectingNewDevice: Boolean): ResponseWithAccessInfo<List<ExploreDevice>> {
        return exploreAccessTokenRetriever.observeUiModelList()
            .compose(httpChainTransformers.singleSyncInfoTransformer)
            .compose(
                httpChainTransformers.splitAndFetchAccountInfoSingle { service, token ->
                    exploreAccountService.getRegisteredDevices(
                        service,
                        oAuthClientIdDataStore.clientId,
                        expectingNewDevice
                    )
                }
            )
            .blockingGet()
    }

    class WorkScheduler(private val workManager: WorkManager) {
        /**
         * With the flag set, REPLACE cancels any queued or running fetch so one with the flag
         * runs. Otherwise KEEP leaves unfinished work in place and drops this request.
         */
        fun enqueue(expectingNewDevice: Boolean = false) {
            workManager.enqueueUniqueWork(
                WORK_NAME,
                if (expectingNewDevice) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
                createWorkRequest(
                    Data.Builder()
                        .putBoolean(EXPECTING_NEW_DEVICE_INPUT_KEY, expectingNewDevice)
                        .build()
                )
            ).result
        }

        /**
         * The CONNECTED constraint holds the request until a network is available. The tag marks
         * every request built here.
         */
        fun createWorkRequest(inputData: Data): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(GetRegisteredDevicesWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(inputData)
                .addTag(WORK_TAG)
                .build()
        }

        companion object {
            private const val WORK_NAME = "GET_REGISTERED_DEVICES_WORK"

            private const val WORK_TAG = "GET_REGISTERED_DEVICES_WORK_TAG"
        }
    }

    class WorkerFactory(
        private val httpChainTransformers: javax.inject.Provider<HttpChainTransformers>,
        private val exploreAccessTokenRetriever: javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever>,
        private val oAuthClientIdDataStore: javax.inject.Provider<ClientCredentials>,
        private val exploreAccountService: javax.inject.Provider<ExploreAccountService>
    ) : WorkerCreator {

        /**
         * Each provider is read once per created worker, so every worker gets the instances
         * current at that moment.
         */
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker = GetRegisteredDevicesWorker(
            context,
            params,
            httpChainTransformers.get(),
            exploreAccessTokenRetriever.get(),
            oAuthClientIdDataStore.get(),
            exploreAccountService.get()
        )
    }
}

/**
 * The same key is written by enqueue and read by doWork, and when it is absent doWork reads false.
 */
private const val EXPECTING_NEW_DEVICE_INPUT_KEY = "ExpectingNewDevice"
