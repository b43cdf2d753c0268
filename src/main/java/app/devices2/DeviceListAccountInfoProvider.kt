/*
 * Builds a live stream of account information for the device list. Each time the observed customer
 * id changes, switchMap drops the previous customer's stream and combines six sources for the new
 * one: stored customer info, last successful sync time, web sync terminations, sync lock state,
 * the web sync setting and internet status. Every change in any source rebuilds the model through
 * buildAccountInfoModel. With no customer, a single empty model is emitted instead.
 */
package app.devices2

import app.device4.CustomerInfo2
import app.device4.ExploreWebSyncHistoryDao
import app.settings.DeveloperSettingsStore
import app.settings3.SyncPreferences
import app.sync.SyncLockState
import app.sync.model.WebSyncTermination
import app.sync.model.WebSyncTerminationReporter
import app.sync.model.wrapInOptional
import com.garmin.account.AccountManager
import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.observeLastSuccessfulSyncTime
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.SyncLockType
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import optional.MaybeValue
import io.reactivex.Observable
import ui.devices.DeviceListAccountInfoModel
import util.InternetConnectionStatus
import util.NetworkConnectionObserver

class DeviceListAccountInfoProvider(
        exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
        customerInfoDao: AccessTokenDao,
        exploreWebSyncHistoryDao: ExploreWebSyncHistoryDao,
        webSyncTerminationManager: WebSyncTerminationReporter,
        syncLockService: SyncLockService,
        accountSettingsRepository: DeveloperSettingsStore,
        networkConnectionObserver: NetworkConnectionObserver,
        mbTesterStatusRepository: SyncPreferences) {

    /**
     * switchMap unsubscribes from the old customer's combined stream when a new id arrives, so
     * emissions for a previous customer stop once the id changes.
     */
    val accountInfo: Observable<DeviceListAccountInfoModel> = exploreAccessTokenRetriever
            .observeCustomerIds()
            .switchMap { optionalCustomerUuid ->
                createAccountInfoForCustomer(customerInfoDao,
                        exploreWebSyncHistoryDao,
                        webSyncTerminationManager,
                        syncLockService,
                        accountSettingsRepository,
                        networkConnectionObserver,
                        mbTesterStatusRepository,
                        optionalCustomerUuid)
            }

    private fun Observable<SyncLockState>.mapSyncLockState(): Observable<DeviceListAccountInfoModel.SyncStatus> {
        return this.map { lockState -> lockState.toSyncStatus() }
    }

    /**
     * Unlocked maps to AVAILABLE, a web lock to ACTIVE, and device or logout locks to UNAVAILABLE.
     * The when has no else branch, so adding a lock type stops compilation until it is mapped
     * here.
     */
    fun SyncLockState.toSyncStatus(): DeviceListAccountInfoModel.SyncStatus {
        return when (lockType) {
            SyncLockType.UNLOCKED -> DeviceListAccountInfoModel.SyncStatus.AVAILABLE
            SyncLockType.WEB -> DeviceListAccountInfoModel.SyncStatus.ACTIVE
            SyncLockType.DEVICE, SyncLockType.LOGOUT -> DeviceListAccountInfoModel.SyncStatus.UNAVAILABLE
        }
    }

    private fun createAccountInfoForCustomer(
            customerInfoDao: AccessTokenDao,
            exploreWebSyncHistoryDao: ExploreWebSyncHistoryDao,
            webSyncTerminationManager: WebSyncTerminationReporter,
            syncLockService: SyncLockService,
            accountSettingsRepository: DeveloperSettingsStore,
            networkConnectionObserver: NetworkConnectionObserver,
            mbTesterStatusRepository: SyncPreferences,
            optionalCustomerUuid: MaybeValue<UUID>): Observable<DeviceListAccountInfoModel> {

        // Without a logged-in customer, emit an empty account model.
        val customerUuid = optionalCustomerUuid.orNull()

        return if (customerUuid != null) {
            // combineLatest emits nothing until every source has produced a value, then emits
            // again on each change. The customer info Single gives one value that is reused for
            // every later emission. The startWith on the lock stream keeps a silent lock service
            // from blocking the first model. The network observer receives 5000 milliseconds.
            Observable.combineLatest(customerInfoDao.getCustomerInfoSingle(customerUuid).toObservable(),
                    exploreWebSyncHistoryDao.observeLastSuccessfulSyncTime(customerUuid).toObservable(),
                    webSyncTerminationManager
                            .observeTerminations(customerUuid)
                            .wrapInOptional(),
                    syncLockService.lockStream
                            .mapSyncLockState()
                            .startWith(DeviceListAccountInfoModel.SyncStatus.AVAILABLE),
                    accountSettingsRepository
                            .getWebSyncEnabledObservable(),
                    networkConnectionObserver.observeInternetStatus(TimeUnit.SECONDS.toMillis(5)),
                    { customerInfo, date, webSyncTermination, syncAvailability: DeviceListAccountInfoModel.SyncStatus, webSyncEnabled: Boolean, connectionStatus: InternetConnectionStatus ->
                        buildAccountInfoModel(mbTesterStatusRepository, customerInfo, date, webSyncTermination, syncAvailability, webSyncEnabled, connectionStatus)
                    })

        } else {
            // Emitted once and then completed, so nothing more comes until the customer id changes
            // again.
            Observable.just(DeviceListAccountInfoModel())
        }
    }

    companion object {

        /**
         * The tester flag is read from preferences on each call, so a change to it only shows once
         * another source emits.
         */
        fun buildAccountInfoModel(
                mbTesterStatusRepository: SyncPreferences,
                customerInfo: CustomerInfo2,
                date: MaybeValue<Date>,
                webSyncTermination: MaybeValue<WebSyncTermination>,
                syncAvailability: DeviceListAccountInfoModel.SyncStatus,
                webSyncEnabled: Boolean,
                connectionStatus: InternetConnectionStatus): DeviceListAccountInfoModel {

            val fullName = customerInfo.fullName
            val username = customerInfo.username
            val customerUuid = customerInfo.customerId
            val lastUpdated = date.orNull()
            // With no termination, the message falls back to the empty description rather than
            // null.
            val lastErrorMessage = webSyncTermination.orNull()?.description ?: WebSyncTermination.TerminationDescription.EmptyDescription

            // Only a termination that carries a timestamp yields an error date.
            val lastErrorTimeStamp: Date? = webSyncTermination
                    .takeIf { it.orNull()?.timestamp != null }
                    ?.let { termination ->
                        val timestampValue: MaybeValue<Date> = if (termination.isPresent) {
                            // Reached only after the takeIf check found a non-null timestamp. For
                            // example, a timestamp of 1000 becomes Date(1000), one second after
                            // the epoch.
                            MaybeValue.of(Date(termination.get().timestamp!!))
                        } else {
                            MaybeValue.empty()
                        }
                        timestampValue
                    }?.orNull()

            // Reported as enabled only when the setting is on and the device is connected. For
            // example, setting on but offline gives false.
            val isWebSyncEnabled = webSyncEnabled && connectionStatus.isConnected()
            val mbTesterStatus = mbTesterStatusRepository.hasConnectData()

            return DeviceListAccountInfoModel(
                    fullName,
                    username,
                    customerUuid,
                    lastUpdated,
                    lastErrorMessage,
                    lastErrorTimeStamp,
                    syncAvailability,
                    isWebSyncEnabled,
                    mbTesterStatus)
        }
    }
}
