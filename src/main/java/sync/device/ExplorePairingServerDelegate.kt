/*
 * Answers pairing server requests for devices. Each registration goes to its own registration
 * helper. The blacklist fetch and device key registration run synchronously on the IO dispatcher.
 * The profile lookup answers at once with no profile. The constructor's collaborators are only
 * stored and handed to those helpers, services and the retrofit delegate, and the class keeps no
 * other state between calls.
 */
package sync.device

import account.ExploreAccountService2
import account.service.ClientCredentials
import app.settings3.SessionExpiredNotifier
import app.sync3.SyncPerformer
import blacklist.BlacklistService
import com.garmin.account.AccountManager
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.account.network.HttpChainTransformers
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import com.garmin.explore.deviceinteraction.DeviceInteractionHelper
import device.registration.DeviceRegistrationDTO
import com.garmin.device.pairing.devices.PairableDevice
import explore.sync2.ExploreRegionService
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import logging.Logger2
import org.json.JSONObject
import pairing3.PairingServerDelegate
import pairing3.PairingServerDelegate.ServerCallback
import pairing3.PairingServerDelegate.ServerDeviceData
import pairing5.Cancelable
import pairing5.RegistrationResult
import pairingtask.RegistrationCancelable
import pairingtask.RemovalResult

class ExplorePairingServerDelegate(
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val httpChainTransformers: HttpChainTransformers,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val serviceFactory: BlacklistService.BlacklistServiceFactory,
    private val exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    private val exploreAccountHandlerProvider: Provider<SessionExpiredNotifier>,
    private val diPairingRetrofitServerDelegate: PairingRetrofitServerDelegate,
    private val deviceInteractionHelper: DeviceInteractionHelper
) : PairingServerDelegate {

    /**
     * Builds a new helper on each call and starts registration inside apply before returning it.
     * The caller's Cancelable is that helper, and the result arrives through the callback. The
     * session-expiry handler is taken fresh from the provider on each call.
     */
    override fun syncDeviceSettings(
        deviceData: ServerDeviceData,
        callback: ServerCallback<RegistrationResult>
    ): Cancelable {
        // Under a SupervisorJob, one failed child coroutine does not cancel its siblings. A fresh
        // job per call keeps registrations from sharing one parent job.
        val job = SupervisorJob()
        return ExploreRegistrationHelper(
            job,
            exploreAccessTokenRetriever,
            httpChainTransformers,
            registeredDeviceDao,
            exploreRegionServiceFactory,
            exploreAccountServiceFactory,
            oAuthClientIdDataStore,
            exploreAccountHandlerProvider.get() as SyncPerformer, deviceInteractionHelper
        ).apply { registerExploreDevice(deviceData, callback) }
    }

    override fun removeDeviceByData(
        deviceData: ServerDeviceData,
        isPrimaryUser: Boolean,
        callback: ServerCallback<RemovalResult>?
    ): RegistrationCancelable? {
        return null
    }

    override fun removeDevice(
        deviceUnitId: Long,
        isPrimaryUser: Boolean,
        callback: ServerCallback<RemovalResult>?
    ): RegistrationCancelable? {
        return null
    }

    /**
     * runBlocking holds the calling thread until the fetch finishes on Dispatchers.IO. The
     * response body is passed on as a string. Any Throwable is logged, and the callback gets an
     * empty string instead of an exception.
     */
    override fun fetchServerToken(callback: ServerCallback<String?>) {
        kotlinx.coroutines.runBlocking(Dispatchers.IO) {
            try {
                callback.onResult(serviceFactory.getImageMap("https://static.example/").fetchBlacklist().string())
            } catch (e: Throwable) {
                Logger2.error(e, "Failed to get blacklisted devices from Acme Static. ")
                callback.onResult("")
            }
        }
    }

    override fun fetchDeviceCapabilities(
        deviceData: ServerDeviceData,
        callback: ServerCallback<DeviceRegistrationDTO>
    ): Cancelable? {
        return null
    }

    override fun fetchDeviceProfile(
        unitId: Long?,
        productNumber: String,
        deviceApplicationKey: String?,
        callback: ServerCallback<PairableDevice?>
    ): Cancelable {
        // The callback gets a null profile synchronously, before the returned Cancelable exists,
        // so that Cancelable has no work to stop.
        callback.onResult(null)
        return Cancelable {
            // Nothing to cancel
        }
    }

    /**
     * Blocks the calling thread on Dispatchers.IO until the retrofit delegate returns. The
     * delegate's Cancelable, which may be null, is returned as it is.
     */
    override fun registerDeviceKeys(
        deviceData: ServerDeviceData,
        deviceCapabilities: String,
        isBle: Boolean,
        encryptionDiversifier: String?,
        rand: String?,
        longTermKey: String?,
        callback: ServerCallback<JSONObject?>
    ): Cancelable? = runBlocking(Dispatchers.IO) { diPairingRetrofitServerDelegate.registerDeviceKeys(deviceData, deviceCapabilities, isBle, encryptionDiversifier, rand, longTermKey, callback) }


}
