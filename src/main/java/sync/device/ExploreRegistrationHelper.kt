/*
 * Registers a paired device with the account backend and reports the outcome through a pairing
 * callback. registerExploreDevice launches a coroutine tied to registrationJob, looks up the
 * customer id, and skips the server call when the local database already lists the unit. Otherwise
 * registerDevice fetches sync info for the account and posts the registration. It then has
 * refreshRegisteredDevicesList re-read the server list and replace that customer's local rows, and
 * success requires the refreshed list to contain the unit. cancel cancels the shared job, which
 * also stops any registration launched from this scope.
 */
package sync.device

import account.ExploreAccountService2
import account.ExploreDevice
import account.service.ClientCredentials
import account.service.HttpResponseWithAccessInfo as ResponseWithAccessInfo
import com.garmin.account.AccountManager
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.account.network.HttpChainTransformers
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import com.garmin.explore.account.network.WebAssociateType
import com.garmin.explore.deviceinteraction.DeviceInteractionHelper
import com.garmin.explore.region.network.SyncInfo
import pairing3.PairingServerDelegate
import app.device4.RegisteredDeviceEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import logging.Logger2
import mapper.DeviceMapper
import optional.ConsentMapper
import pairingtask.RegistrationCancelable
import pairing5.RegistrationResult
import explore.sync2.ExploreRegionService
import sync.result.SyncResult
import retrofit2.Response
import app.sync3.SyncPerformer
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

class ExploreRegistrationHelper(
    private val registrationJob: Job,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val httpChainTransformers: HttpChainTransformers,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val exploreAccountHandler: SyncPerformer,
    private val deviceInteractionHelper: DeviceInteractionHelper
) : RegistrationCancelable, CoroutineScope {

    /**
     * An UnknownHostException or an HTTP code of 404 or 408 counts as no connection; every other
     * failure becomes the 500-type failure. That includes the -1 code used for thrown errors, so
     * Failed(408, e) maps to NO_INTERNET_CONNECTION and Failed(-1, e) maps to
     * HTTP_INTERNAL_ERROR_500.
     */
    private fun toPairingException(registrationResult: SyncResult.Failed): PairingException =
        when {
            registrationResult.exception is UnknownHostException || registrationResult.errorCode in listOf(404, 408) -> PairingException(SetupFailureType.NO_INTERNET_CONNECTION)
            else -> PairingException(SetupFailureType.HTTP_INTERNAL_ERROR_500)
        }

    /**
     * The token model stream passes through the sync info transformer and then the account info
     * fetch. Fetch errors are logged and then rethrown by await, while a response without a
     * success body yields an empty list through extractRegisteredDevices.
     */
    private suspend fun getRegisteredDevices(): List<ExploreDevice> =
        exploreAccessTokenRetriever.observeUiModelList()
            .compose(httpChainTransformers.singleSyncInfoTransformer)
            .compose(
                httpChainTransformers.splitAndFetchAccountInfoSingle { service: ExploreAccountService2, _: String ->
                    service.getRegisteredDevices(oAuthClientIdDataStore.clientId, true)
                        .doOnError { Logger2.logError(it, "Failed to get registered devices from API.") }
                }
            )
            .map(::extractRegisteredDevices)
            .await()

    /**
     * Reads only the local database and blocks the calling thread, so callers run it off the main
     * thread. The long is converted to a UnitId before comparison.
     */
    fun hasRegisteredDevice(deviceUnitId: Long, userId: UUID): Boolean {
        val unitId = UnitId.unitIdFromLong(deviceUnitId)
        val registeredDeviceList = registeredDeviceDao.getRegisteredDevicesSync(userId)
        return registeredDeviceList.any { registeredDeviceEntity -> registeredDeviceEntity.unitId == unitId }
    }

    /**
     * Devices for which the mapper returns null are dropped. The returned list is exactly what was
     * written to the database, so the caller checks the same rows the DAO now holds.
     */
    private suspend fun refreshRegisteredDevicesList(userId: UUID): List<RegisteredDeviceEntity> {
        val deviceList = getRegisteredDevices()
        var dbDeviceList = mutableListOf<RegisteredDeviceEntity>()
        for (device in deviceList) {
            val userDevice = DeviceMapper.toRegisteredDeviceEntity(device, userId)
            if (userDevice != null) dbDeviceList.add(userDevice)
        }

        withContext(Dispatchers.IO) {
            registeredDeviceDao.replaceRegisteredDevicesForCustomer(dbDeviceList, userId)
        }
        return dbDeviceList
    }

    /**
     * The result is Idle when no token can be obtained. It is Success only for a successful 201
     * response whose refreshed list contains the unit, matched by unsigned value. A 200 response
     * therefore yields Failed(200, message), and anything thrown, including by the refresh, yields
     * Failed(-1, t).
     */
    private suspend fun registerDevice(deviceUnitId: UnitId, userId: UUID): SyncResult {
        return try {
            val accessToken = exploreAccessTokenRetriever.getFreshAccessTokenIfInvalidSuspending()
            // No access token available
            if (accessToken == null) {
                return SyncResult.Idle
            }

            val syncInfo: SyncInfo = exploreRegionServiceFactory
                .forAccount(accessToken.exploreAccountType).fetchSyncInfo(accessToken.customerId).await()

            val response: Response<*> =
                exploreAccountServiceFactory.getImageMap(syncInfo.syncUrl)
                    .registerDevice(oAuthClientIdDataStore.clientId, deviceUnitId, WebAssociateType.GUEST)
                    .await()

            val devices = refreshRegisteredDevicesList(userId)
            val success = response.isSuccessful && response.code() == 201 && devices.any { it.unitId.unitIdUnsignedLong() == deviceUnitId.unitIdUnsignedLong() }
            if (success) SyncResult.Success else SyncResult.Failed(response.code(), Throwable(response.message()))
        } catch (t: Throwable) {
            SyncResult.Failed(-1, t)
        }
    }

    /**
     * A null response and a missing success body both yield an empty list.
     */
    private fun extractRegisteredDevices(it: ResponseWithAccessInfo<List<ExploreDevice>>): List<ExploreDevice> = it.response?.successBody ?: emptyList()

    /**
     * Coroutines launched from this scope are children of registrationJob, so cancel ends them
     * together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + registrationJob

    override fun cancel() =
        registrationJob.cancel(CancellationException("Register device operation cancelled."))

    /**
     * When the unit is already registered locally, success is reported without contacting the
     * server. A missing customer id throws and ends in the catch block as a 500-type failure.
     */
    fun registerExploreDevice(deviceData: PairingServerDelegate.ServerDeviceData, callback: PairingServerDelegate.ServerCallback<RegistrationResult>): Job =
        launch(Dispatchers.IO) {
            try {
                val unitId = deviceData.unitId
                val accessTokenModel =
                    exploreAccessTokenRetriever.observeUiModelList().await()?.let(ConsentMapper::toNullable)
                val userId = accessTokenModel?.customerId ?: throw IllegalStateException("Can't get user UUID")
                val hasRegisteredDevice = hasRegisteredDevice(unitId, userId)

                if (hasRegisteredDevice) {
                    callback.onResult(RegistrationResult(isActivityTrackerUpdated = false))
                    return@launch
                }
                // On success the device is also registered with the device interaction helper
                // before the result is reported.
                when (val registrationResult = registerDevice(UnitId.unitIdFromLong(unitId), userId)) {
                    SyncResult.Success -> deviceInteractionHelper.registerDeviceToDi(deviceData)
                    is SyncResult.Failed -> {
                        callback.onFailure(toPairingException(registrationResult))
                        return@launch
                    }

                    // Idle means no access token was available, so pairing is reported as aborted
                    // and an account sync is started.
                    SyncResult.Idle -> {
                        callback.onFailure(PairingException(SetupFailureType.ABORTED))
                        exploreAccountHandler.performSync()
                        return@launch
                    }
                }
                callback.onResult(RegistrationResult(isActivityTrackerUpdated = false))
            } catch (t: Throwable) {
                callback.onFailure(PairingException(SetupFailureType.HTTP_INTERNAL_ERROR_500))
                Logger2.logFailure(t, "Failed to check for device registration.")
            }
        }
}
