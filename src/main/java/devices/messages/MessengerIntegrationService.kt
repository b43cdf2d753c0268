/*
 * Tracks which units are delegated to an external messaging app, decides which units are eligible
 * for that, wipes a unit's stored inReach data and builds intents that open the app. Eligibility
 * needs two things: the unit appears in DeviceRepository's connected devices, and the thread
 * loaded for the unit lists USES_IRIS_SERVICE. The set of delegated units is held only in an
 * in-memory relay that starts empty. Callers change it through delegate, undelegate or clear, and
 * read it as a snapshot, a Flow or an Observable.
 */
package devices.messages

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.apps.explore.R
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.devicedefs.smart.MessagingCapability

import com.jakewharton.rxrelay2.BehaviorRelay

import app.devicefeatures.DeviceRepository
import app.devicefeatures.getConnectedDevices

import geo3.GeoPoint2dDegrees

import app.db.inreach.ThreadRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

import app.sync4.ImeiHistoryStore
import app.sync4.SyncTimeStore
import app.sync4.WebSyncStore

import di.providers.InReachTrackDao

import device.unit.UnitId

class MessengerIntegrationService(
    private val garminMessengerAppDeviceRetriever: DeviceRepository,
    private val capabilityDao: ThreadRepository,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
    private val messagesDao: MessagesDao,
    private val inReachMessageSyncHistoryDao: SyncTimeStore,
    private val registeredDevicesDao: RegisteredDeviceDao,
    private val presetMessagesDao: WebSyncStore,
    private val webSyncHistoryDao: ImeiHistoryStore,
    private val inReachTrackPointDao: InReachTrackDao,
    private val weatherDao: WeatherDao,
    private val messagesNotifications: MessagesNotifications,
) {

    /**
     * Both checks must pass. A null connected-device list, a missing thread or null capabilities
     * each give false, because the `== true` comparisons treat null as false.
     */
    suspend fun canDelegateToMessenger(unitId: UnitId): Boolean {

        val garminDevicePairedAndConnected = garminMessengerAppDeviceRetriever.getConnectedDevices()?.contains(unitId) == true
        val thread = capabilityDao.loadThread(unitId)
        return garminDevicePairedAndConnected && thread?.messagingCapabilities?.contains(MessagingCapability.USES_IRIS_SERVICE) == true
    }

    /**
     * Starting with an empty set means readers see a value before any delegation. Each change
     * replaces the whole set instead of mutating it, and new subscribers get the latest set at
     * once.
     */
    private val delegatedDevicesSubject = BehaviorRelay.createDefault<Set<UnitId>>(emptySet())


    /**
     * Adding a unit that is already delegated produces an equal set.
     */
    fun delegateDevice(unitId: UnitId) {

        val currentSet = delegatedDevicesSubject.value.orEmpty()

        delegatedDevicesSubject.accept(currentSet + unitId)
    }

    /**
     * The IMEI is looked up before any deletion. After the per-unit stores are cleared, it is used
     * only for the per-IMEI stores.
     */
    suspend fun deleteInReachData(unitId: UnitId) {
        val imei = registeredDevicesDao.fetchRegisteredDevice(unitId)?.inReachImei
        // Messages without a notification id are skipped, and duplicate ids collapse into one set.
        // The cancel call is made only when at least one id remains.
        messagesDao.getUnitMessages(unitId).mapNotNull { it.notificationId }.toSet().let { notificationsToCancel ->
            if (notificationsToCancel.isNotEmpty()) {
                messagesNotifications.cancelNotifications(notificationsToCancel.toSet())
            }
        }
        messagesDao.deleteUnitMessages(unitId)
        messagesDao.clearUnitThreads(unitId)
        inReachMessageSyncHistoryDao.clearSyncState(unitId)
        inReachTrackPointDao.deleteUnitPoints(unitId)
        weatherDao.deleteLocationForecastsForUnitId(unitId)
        // The remaining data is stored per IMEI
        if (imei == null) return
        presetMessagesDao.clearMessages(imei)
        webSyncHistoryDao.clearImeiHistory(imei)
    }

    /**
     * The filter runs again whenever the paired-device list changes or the retriever emits a
     * different query result. On each run, every paired unit passes through
     * canDelegateToMessenger.
     */
    suspend fun getDevicesDelegatableToMessengerFLow() = gcmCacheDevicesDao.pairedDevicesFlow()
        .map {
            it.map { it.unitId }
        }.combine(
            garminMessengerAppDeviceRetriever.observeQueryResult().distinctUntilChanged(),
        ) { unitIds, retrieverResult ->
            unitIds.filter { canDelegateToMessenger(it) }
        }


    /**
     * Unlike canDelegateToMessenger, this checks only the thread capability, so paired units that
     * are not connected are still included.
     */
    suspend fun getPairedDevicesCompatibleWithMessenger() = gcmCacheDevicesDao.pairedDevicesSuspend().filter { device ->
        capabilityDao.loadThread(device.unitId)?.messagingCapabilities?.contains(MessagingCapability.USES_IRIS_SERVICE) == true
    }.map { it.unitId }


    /**
     * Removing a unit that is not delegated re-emits an equal set.
     */
    fun undelegateDevice(unitId: UnitId) {
        val currentSet = delegatedDevicesSubject.value.orEmpty()
        delegatedDevicesSubject.accept(currentSet - unitId)
    }

    fun clearDelegatedDevices() {
        delegatedDevicesSubject.accept(emptySet())
    }


    fun getDelegatedDevicesFlow(): Flow<Set<UnitId>> {
        return getDelegatedDevicesObservable().asFlow()
    }

    /**
     * hide() keeps subscribers from casting back to the relay. distinctUntilChanged drops equal
     * sets, so delegating the same unit twice notifies only once.
     */
    fun getDelegatedDevicesObservable(): io.reactivex.Observable<Set<UnitId>> {
        return delegatedDevicesSubject.hide().distinctUntilChanged()
    }

    fun getDelegatedDevices(): Set<UnitId> {
        return delegatedDevicesSubject.value?.toSet().orEmpty()
    }

    fun isDelegated(unitId: UnitId) = delegatedDevicesSubject.value.orEmpty().contains(unitId)


    companion object {
        const val MESSENGER_PACKAGE_NAME = "com.garmin.android.apps.messenger"

        // Returns null when the package manager has no launch intent for the package. Otherwise
        // the intent becomes a VIEW intent whose URI is the base address plus the destination's
        // uri, or the bare base address when no destination is given.
        fun createLaunchIntent(context: Context, destination: MessengerDestination? = null): Intent? {
            val intent = context.packageManager.getLaunchIntentForPackage(MESSENGER_PACKAGE_NAME)
            intent?.apply {
                // Turn the launch intent into a browsable view intent
                removeCategory(Intent.CATEGORY_LAUNCHER)
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                action = Intent.ACTION_VIEW
                data = Uri.parse("https://messenger.example${destination?.uri.orEmpty()}")
            }
            return intent
        }


        fun createSendReferencePointIntent(
            context: Context,
            point: GeoPoint2dDegrees,
            elevation: Double?,
        ): Intent {
            // For example, latitude 45.5, longitude -122.6 and elevation 100.0 join to
            // "45.5,-122.6,100.0", which fills the string resource's placeholder.
            val coordinate = listOf(
                point.latitudeDegrees,
                point.longitudeDegrees,
                elevation,
            ).joinToString(separator = ",")

            return Intent().apply {
                // NEW_TASK lets the intent be started from a non-activity Context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setAction(Intent.ACTION_VIEW)
                data = Uri.parse(
                    context.getString(
                        R.string.messenger_send_reference_point_deep_link,
                        coordinate,
                    )
                )
            }
        }

    }

    /**
     * True for every query result except AppNotInstalled, including results where no device is
     * connected.
     */
    val isRetrieverReady: Boolean
        get() {
            return garminMessengerAppDeviceRetriever.getQueryResult() !is DeviceRepository.QueryResult.AppNotInstalled
        }
}
