/*
 * Drives one device sync through mutable session state: the sub-sessions, the start's unit and
 * request, syncStarted and two timers. Its own coroutine scope on the IO dispatcher carries the
 * background work. Each device-request handler restarts the idle timer and reports progress to the
 * listener, then hands the request to a sub-session or helper. When that returns null, the handler
 * answers with a FAILED SyncFinishedNotification. The stopping, skipping, failing and finishing
 * paths all end in endSync. The ended flag guards endSync, which tears down the scheduler, timers
 * and scope first and then writes the unit's outcome to its DeviceEntity in a coroutine that
 * outlives the scope.
 */
package com.garmin.explore.sync.library.device

import analytics.device.DeviceNameResolver
import analytics4.EventTracker
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.library.entity.CollectionDao
import app.library.entity.CollectionIdSource
import app.library.entity.DeviceDao
import app.library.entity.DeviceEntity
import app.library.entity.LibraryDao
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.sync.CollectionSync
import app.library.sync.CollectionSyncSessionNavigationData
import app.library.sync.DeviceSyncCapabilityManager
import app.library.sync.SyncDirection
import app.library.sync.SyncListener
import app.library.sync.SyncSessionFactory
import app.pairing3.UnitRepository
import app.sync.library.LibrarySyncItemMapper
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.StartSyncResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncFinishedNotification
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncFinishedStatus
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import com.garmin.sync.TransactionKey
import com.garmin.sync.library.device.LineDeviceSyncSession
import device.model.PairedDevice
import device.unit.UnitId
import explore.sync.SyncGateway
import explore.sync.SyncRequestSender
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * One sync with one paired device. The app starts it (startSyncFromApp) or answers the device's
 * StartSyncRequest (startSyncRequest); the device's later requests arrive through the message
 * scheduler as a SyncRequestSender and are handed to the collection, waypoint and line
 * sub-sessions, which exist only after a start. The session ends on the device's
 * SyncFinishedNotification, a timeout, a stop or a skip, and the listener is told once.
 */
class DeviceSyncSession(
    val listener: SyncListener,
    val device: PairedDevice,
    val applicationDao: CollectionIdSource,
    val collectionDao: LibraryDao,
    val deviceDao: DeviceDao,
    val collectionDb: TransactionRunner,
    val collectionTransDao: TransactionValueStore,
    val collectionListDao: CollectionDao,
    val syncStatusUtil: LibrarySyncItemMapper,
    val syncLogger: Logger2,
    val deviceSyncSessionFactory: SyncSessionFactory,
    val lineDeviceSyncSessionFactory: LineDeviceSyncSession.SessionFactory,
    val activeLineDataSource: ActiveLineDataSource,
    val userHasBetaTesterRoleSet: Boolean,
    val shouldRetrySyncOnFail: Boolean,
    val lanviMexSyncAdapter: LanviMexSyncAdapter,
    val exploreSyncManager: SyncGateway,
    val messageScheduler: ExploreSyncMessageScheduler,
    val eventAnalytics: EventTracker,
    val collectionDatabaseDelegate: UnitRepository,
    val gfdiCapabilitiesManager: GfdiSupportedCapabilityManager,
    val syncAnalyticsDeviceNameProvider: DeviceNameResolver,
    /**
     * Set for dual-Bluetooth devices and for every historical sync: an incremental request is then
     * kept incremental even when the device is disabled for sync.
     */
    val incrementalOverride: Boolean,
    val collectionNavigationData: CollectionSyncSessionNavigationData?,
    private val historicalSync: Boolean,
    val context: Context,
) : SyncRequestSender, CoroutineScope {

    /**
     * A SupervisorJob lets a failing child launch, such as the capability save, fail alone without
     * cancelling the session. closeSession cancels the job, which stops every child still pending.
     */
    private val sessionJob = SupervisorJob()
    /**
     * Every launch in this class runs on Dispatchers.IO under sessionJob, unless the launch
     * overrides the job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + sessionJob

    /**
     * Log argument naming the device; the debug log masks it to the friendly name.
     */
    val deviceInfo = DeviceInfo(device.address, device.deviceName, device.unitId)

    /**
     * Holds the collection lists and active collection that the device sends until they can be
     * written together.
     */
    val collectionSyncHelper = CollectionSync(device.unitId, collectionDao, collectionListDao)
    /**
     * It starts from the beta-tester flag. onStartSyncSucceededFor fills in the device's
     * capabilities, and isSingleItemDevice reads them.
     */
    val singleItemHelper = DeviceSyncCapabilityManager(userHasBetaTesterRoleSet)

    /**
     * resetSessionStateFor sets these back to null. Handlers that reach them through !! throw
     * NullPointerException when none is set.
     */
    var collectionSession: CollectionDeviceSyncSession? = null
    var waypointSession: WaypointDeviceSyncSession? = null
    var lineSession: LineDeviceSyncSession? = null

    /**
     * Unit and request of a device-started sync; UnitId(0u) while none was received.
     */
    var currentUnitId: UnitId = UnitId(0u)
    /**
     * It is cleared together with currentUnitId in resetSessionStateFor.
     */
    var currentRequest: ExploreLibrarySyncService.StartSyncRequest? = null
    var deviceSyncStatus: DeviceEntity? = null

    /**
     * Set once the device answers the start with ACCEPTED.
     */
    var syncStarted = false

    /**
     * It is read when the session is built. Both start methods load it again only while it is
     * still null, and only this class can assign it.
     */
    var applicationUuid: UUID? = applicationDao.currentUuid()
        private set

    /**
     * Only the historical-timeout log line reads this value.
     */
    private var batteryLevelAtStart: Int? = null
    /**
     * Once this is true, endSync does not store a historical result, so the unit's historical
     * timestamp stays as it was.
     */
    private var historicalSyncSkipped = false
    /**
     * This flag guards endSync so that only the first end takes effect.
     */
    private var ended = false
    /**
     * The idle timer and the overall historical timer run independently, and closeSession cancels
     * both.
     */
    private val timeoutTimer = TimeoutTimer()
    private val historicalTimeoutTimer = TimeoutTimer()

    fun isHistoricalSync(): Boolean = historicalSync

    fun isSingleItemDevice(): Boolean = singleItemHelper.isSingleItemSupported()

    /**
     * INCREMENTAL stays incremental; a FULL request is treated as incremental only under the
     * override.
     */
    fun isIncrementalOrOverrideFor(syncType: ExploreLibrarySyncService.SyncType): Boolean =
        syncType == ExploreLibrarySyncService.SyncType.INCREMENTAL || incrementalOverride

    /**
     * A unit that was never synced successfully, or that is disabled for sync, gets a FULL sync.
     */
    suspend fun getSyncTypeFor(unitId: UnitId, isEnabled: Boolean): ExploreLibrarySyncService.SyncType {
        // This is null when the unit has no stored row or has never synced successfully.
        val lastSuccessfulSync = deviceDao.fetchDevice(unitId)?.lastSuccessfulSync
        // For example, a stored success with isEnabled false and no override gives FULL, and the
        // same case with the override gives INCREMENTAL. No stored success gives FULL whatever the
        // flags say.
        return if (lastSuccessfulSync == null || (!isEnabled && !incrementalOverride)) {
            ExploreLibrarySyncService.SyncType.FULL
        } else {
            ExploreLibrarySyncService.SyncType.INCREMENTAL
        }
    }

    suspend fun startSyncFromApp(): StartSyncResponse {
        syncLogger.logDebug("{}: Start sync from app", deviceInfo)
        if (applicationUuid == null) {
            applicationUuid = applicationDao.loadUuid()
        }
        // Observation starts before the start work runs, and collectionSyncHelper.release in
        // closeSession ends it.
        collectionSyncHelper.observeCollections()
        return StartSyncFromAppWork(this).run()
    }

    /**
     * Answers a StartSyncRequest that the device sent.
     */
    suspend fun startSyncRequest(
        request: ExploreLibrarySyncService.StartSyncRequest,
        unitId: UnitId,
    ): StartSyncResponse {
        syncLogger.logDebug("{}: Start sync from device", deviceInfo)
        if (applicationUuid == null) {
            applicationUuid = applicationDao.loadUuid()
        }
        collectionSyncHelper.observeCollections()
        return StartSyncFromDeviceWork(this, false, unitId, request).run()
    }

    /**
     * Clears what a previous device start left, so the new request begins from nothing.
     */
    fun resetSessionStateFor() {
        // ended, the timers and applicationUuid stay as they are, so this cannot reopen a session
        // that endSync has already closed.
        collectionSession = null
        waypointSession = null
        lineSession = null
        syncStarted = false
        currentUnitId = UnitId(0u)
        currentRequest = null
    }

    /**
     * Makes sure the unit's active collection is consistent before the collections are exchanged.
     */
    fun sanitizeCollectionFor(unitId: UnitId) {
        collectionListDao.verifyActiveCollection(unitId)
    }

    fun onStartSyncSucceededFor(unitId: UnitId, response: StartSyncResponse) {
        try {
            syncLogger.logDebug("{}: Received StartSyncResponse", deviceInfo)
            syncLogger.logDebug("{}: Device protocol version: {}", deviceInfo, response.supportedProtocolVersion)
            // The status is reported before the answer is checked, so the listener sees
            // ChangeDigest even for a start that then fails.
            listener.onSyncStatusChanged(SyncDirection.FromDevice(device), SyncCategory.ChangeDigest)
            when (response.status) {
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.ACCEPTED -> {
                    // The only version accepted is PROTOCOL_VERSION. An ACCEPTED answer with any
                    // other version fails the same way as UNSUPPORTED_PROTOCOL_VERSION.
                    if (response.supportedProtocolVersion != PROTOCOL_VERSION) {
                        failSync(SyncFailureReason.UnsupportedProtocolVersion)
                    } else {
                        syncStarted = true
                        singleItemHelper.capabilities = response.syncCapabilities
                        // actualCapabilities is preferred, and syncCapabilities is used when the
                        // device sends no actualCapabilities.
                        singleItemHelper.supportedCapabilities =
                            response.actualCapabilities ?: response.syncCapabilities
                        // The save runs in the session scope, so closing the session before it
                        // finishes cancels the write.
                        launch {
                            deviceDao.setSyncCapabilities(unitId, singleItemHelper.supportedCapabilities)
                        }
                    }
                }
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED -> failSync(SyncFailureReason.Rejected)
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.UNSUPPORTED_PROTOCOL_VERSION ->
                    failSync(SyncFailureReason.UnsupportedProtocolVersion)
                // A missing status ends the session as UnexpectedError, which endSync records as
                // FAILURE_GENERIC.
                null -> failSync(SyncFailureReason.UnexpectedError)
            }
        } catch (throwable: Throwable) {
            // The exception is logged and swallowed. If it is thrown before failSync runs, the
            // session stays open until a timeout or a later end.
            syncLogger.logError(throwable, "onStartSyncSucceeded")
        }
    }

    fun onStartSyncFailedFor(unitId: UnitId, failure: Throwable?) {
        // A null failure, or one without a message, is logged as an empty string.
        syncLogger.logWarning("{}: onStartSyncFailed {}", deviceInfo, failure?.message ?: "")
        failSync(SyncFailureReason.UnexpectedError)
    }

    /**
     * Every handled message restarts this timer, so it measures the gap between messages.
     */
    fun resetTimeout() {
        with(timeoutTimer) {
            // Each call restarts the 60-second countdown, so the timer only fires after a silent
            // minute.
            restart(TIMEOUT_SECONDS) { resetTimeoutAndMonitorBatteryConsumptionExpired() }
        }
    }

    /**
     * A historical sync also has an overall limit, counted from its start.
     */
    fun resetHistoricalSyncTimeoutFor() {
        with(historicalTimeoutTimer) {
            // The limit is 30 × 60 = 1800 seconds.
            restart(HISTORICAL_TIMEOUT_SECONDS) { resetHistoricalSyncTimeoutExpired() }
        }
    }

    fun getBatteryLevelFor(): Int? {
        // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // subscribing to it. The result is null when no such intent exists.
        val status = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return null
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // For example, level 45 on a scale of 50 gives 90, and integer division truncates any
        // remainder. A missing extra defaults to -1, and that case returns null.
        return if (level < 0 || scale <= 0) null else level * 100 / scale
    }

    fun setBatteryLevelAtStart(level: Int?) {
        batteryLevelAtStart = level
    }

    /**
     * The historical sync ran out of time: the unit is not synced historically again before the
     * required days have passed.
     */
    suspend fun onHistoricalSyncTimeout() {
        // -1 stands for an unknown level in this log line.
        syncLogger.logDebug("{}: Historical sync timed out, battery at start: {}, now: {}",
            deviceInfo, batteryLevelAtStart ?: -1, getBatteryLevelFor() ?: -1)
        // Only the historical record is written here. endSync is not called, so this method leaves
        // the session open.
        storeHistoricalSyncResult(successful = false)
    }

    /**
     * The device asked for nothing more during a historical sync: the session ends as skipped.
     */
    fun markHistoricalSyncSkip(unitId: UnitId) {
        syncLogger.logDebug("{}: Historical sync skipped for {}", deviceInfo, unitId.value)
        // The flag is set before endSync so that endSync skips its own historical result write.
        historicalSyncSkipped = true
        endSync(SyncFailureReason.Skipped)
    }

    fun stopSync() {
        syncLogger.logDebug("{}: Stop sync", deviceInfo)
        // This end is recorded as FAILURE_GENERIC, because endSync has no special branch for
        // Disconnected.
        failSync(SyncFailureReason.Disconnected)
    }

    fun cancelAsSkipped(isHistoricalSyncForceSkip: Boolean) {
        syncLogger.logDebug("{}: Sync skipped, historical force skip: {}", deviceInfo, isHistoricalSyncForceSkip)
        // Only a forced skip of a historical session suppresses the historical result. Any other
        // skip still records that result as unsuccessful.
        if (isHistoricalSyncForceSkip && historicalSync) {
            historicalSyncSkipped = true
        }
        failSync(SyncFailureReason.Skipped)
    }

    /**
     * This is the same path as endSync. Only a non-null reason is recorded as a failure.
     */
    fun failSync(reason: SyncFailureReason) = endSync(reason)

    /**
     * Closes the session once and records the outcome on the unit: success for null, otherwise the
     * failure's result. The listener hears of the end after the record is queued.
     */
    fun endSync(reason: SyncFailureReason?) {
        // Later calls return here, so the first reason wins. For example, if a timeout ends the
        // session and a finish notification arrives afterwards, the notification neither rewrites
        // the record nor reaches the listener.
        if (ended) {
            return
        }
        ended = true
        // Teardown happens before the record is written, so no handler can restart a timer during
        // the write.
        closeSession()
        val syncDate = Date()
        val unitId = device.unitId
        // Disconnected, DeviceError, UnexpectedError and any other reason fall through to
        // FAILURE_GENERIC.
        val result = when (reason) {
            null -> DeviceSyncResult.SUCCESS
            SyncFailureReason.UnsupportedProtocolVersion -> DeviceSyncResult.FAILURE_UNSUPPORTED_PROTOCOL_VERSION
            SyncFailureReason.Skipped -> DeviceSyncResult.FAILURE_SKIPPED
            SyncFailureReason.Rejected -> DeviceSyncResult.FAILURE_REJECTED
            else -> DeviceSyncResult.FAILURE_GENERIC
        }
        // Out of the session's job, which closeSession has cancelled, so the record is written.
        launch(NonCancellable) {
            // A new DeviceEntity is used when the unit has no stored row.
            val state = deviceDao.fetchDevice(unitId) ?: DeviceEntity(unitId)
            deviceDao.updateDevice(
                if (reason == null) {
                    // A success leaves lastFailedSync untouched, and a failure leaves
                    // lastSuccessfulSync untouched, which is the field getSyncTypeFor reads.
                    state.copy(lastSuccessfulSync = syncDate, lastSyncResult = result)
                } else {
                    state.copy(lastFailedSync = syncDate, lastSyncResult = result)
                }
            )
            if (historicalSync && !historicalSyncSkipped) {
                // The historical result counts as successful only when the session ended without a
                // reason.
                storeHistoricalSyncResult(successful = reason == null)
            }
            if (reason == null) {
                // Activities are exported only after a success, once the device row has been
                // written in this same coroutine.
                lanviMexSyncAdapter.exportActivities(unitId)
            }
        }
        if (reason == null) {
            syncLogger.logDebug("{}: Sync finished", deviceInfo)
            // The listener is told synchronously, while the launched write may still be running.
            listener.onItemChanged(unitId)
        } else {
            syncLogger.logDebug("{}: Sync failed: {}", deviceInfo, reason)
            listener.onItemDeleted(unitId)
        }
    }

    private suspend fun storeHistoricalSyncResult(successful: Boolean) {
        val unitId = device.unitId
        // The whole row is read, modified and written back, with only the two historical fields
        // changed.
        val state = deviceDao.fetchDevice(unitId) ?: DeviceEntity(unitId)
        deviceDao.updateDevice(
            state.copy(lastHistoricalSyncTimestamp = Date(), historicalSyncSuccessful = successful)
        )
    }

    /**
     * The scheduler lets go of this session first, so no further device message reaches a handler
     * that would restart the timers cancelled below.
     */
    private fun closeSession() {
        syncLogger.logDebug("{}: Close sync session", deviceInfo)
        messageScheduler.clear()
        timeoutTimer.cancel()
        historicalTimeoutTimer.cancel()
        collectionSyncHelper.release()
        // Cancelling the job also cancels pending launches in this scope, such as the capability
        // save.
        sessionJob.cancel()
    }

    override suspend fun sendSyncStart(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.CollectionDigestWriteRequest,
    ): ExploreLibrarySyncService {
        resetTimeout()
        syncLogger.logVerbose("{}: Received CollectionDigestWriteRequest", deviceInfo)
        listener.onSyncStatusChanged(
            SyncDirection.FromDevice(device),
            if (historicalSync) SyncCategory.HistoricalSync else SyncCategory.Collection
        )
        // This throws NullPointerException when no collection session has been set.
        return collectionSession!!.onCollectionDigestWriteRequest(unitId, request)
    }

    override suspend fun sendLibraryUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.CollectionDataReadyRequest,
    ): ExploreLibrarySyncService {
        resetTimeout()
        syncLogger.logVerbose("{}: Received CollectionDataReadyRequest", deviceInfo)
        listener.onSyncStatusChanged(
            SyncDirection.FromDevice(device),
            if (historicalSync) SyncCategory.HistoricalSync else SyncCategory.Collection
        )
        return collectionSession!!.onCollectionDataReadyRequest(unitId, request)
    }

    override suspend fun sendCapabilities(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.LineReadRequest,
    ): ExploreLibrarySyncService = handleLineRead(request, unitId)

    override suspend fun sendDeviceSettings(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.CollectionReadRequest,
    ): ExploreLibrarySyncService = handleCollectionRead(request)

    override suspend fun sendCourseUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.CollectionListWriteRequest,
    ): ExploreLibrarySyncService {
        resetTimeout()
        syncLogger.logVerbose("{}: Received CollectionListWriteRequest", deviceInfo)
        listener.onSyncStatusChanged(SyncDirection.FromDevice(device), SyncCategory.CollectionList)
        return collectionSession!!.onCollectionListWriteRequest(unitId, request)
    }

    override suspend fun sendGroupUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.ChangeSummaryRequest,
    ): ExploreLibrarySyncService {
        resetTimeout()
        // The current transaction moves on first, so what was written before the request lies below its end.
        val currentTransactionId = collectionTransDao.fetchValue(TransactionKey.CURRENT) + 1
        // blockingAwait holds this IO thread until the new value is stored, so the
        // endingTransactionId sent back is already persisted. For example, a stored CURRENT of 41
        // is written as 42, and 42 is returned.
        collectionTransDao.putValues(mapOf(TransactionKey.CURRENT to currentTransactionId)).blockingAwait()
        syncLogger.logDebug("{}: Received ChangeSummaryRequest: startTransaction: {}, endTransaction: {}",
            deviceInfo, request.startingTransactionId ?: 0u, currentTransactionId)
        listener.onSyncStatusChanged(SyncDirection.ToDevice(device), SyncCategory.ChangeDigest)
        // All three modified flags are true whatever happened in the range.
        return ExploreLibrarySyncService.ChangeSummaryResponse(
            endingTransactionId = currentTransactionId.toUInt(),
            collectionsModified = true,
            waypointsModified = true,
            linesModified = true
        )
    }

    override suspend fun sendItemRequest(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.WaypointDataReadyRequest,
    ): ExploreLibrarySyncService =
        handleWaypointDataReady(request) ?: ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)

    override suspend fun sendWaypointUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.WaypointDigestReadRequest,
    ): ExploreLibrarySyncService =
        onWaypointDigestReadRequestInlined(this, request)
            ?: ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)

    override suspend fun sendRoutingUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.WaypointDigestWriteRequest,
    ): ExploreLibrarySyncService =
        onWaypointDigestWriteRequestInlined(this, request)
            ?: ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)

    override suspend fun sendLineUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.LineDigestWriteRequest,
    ): ExploreLibrarySyncService =
        handleLineDigestWrite(request, unitId)
            ?: ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)

    override suspend fun sendActiveLines(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.LineDataReadyRequest,
    ): ExploreLibrarySyncService = handleLineDataReady(request, unitId)

    override suspend fun sendTrackingEvent(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.LineDigestReadRequest,
    ): ExploreLibrarySyncService =
        handleLineDigestRead(request)
            ?: ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)

    override suspend fun sendItemDelete(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.WaypointReadRequest,
    ): ExploreLibrarySyncService =
        onWaypointReadRequestInlined(this, request)
            ?: ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)

    /**
     * The device writes its active-line digest; a missing digest counts as no active lines.
     */
    override suspend fun sendMapUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.ActiveLineDigestWriteRequest,
    ): ExploreLibrarySyncService {
        // This handler catches its own failures and answers ERROR with no digest instead of
        // throwing.
        return try {
            resetTimeout()
            syncLogger.logDebug("{}: Received ActiveLineDigestWriteRequest", deviceInfo)
            listener.onSyncStatusChanged(SyncDirection.FromDevice(device), SyncCategory.Line)
            lineSession!!.onActiveLineDigestWriteRequest(unitId, request)
        } catch (throwable: Throwable) {
            syncLogger.logError(throwable, "onActiveLineDigestWriteRequest")
            ExploreLibrarySyncService.ActiveLineDigestWriteResponse(ExploreLibrarySyncService.WriteStatus.ERROR, null)
        }
    }

    override suspend fun sendStatus(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.CollectionDigestReadRequest,
    ): ExploreLibrarySyncService {
        resetTimeout()
        syncLogger.logVerbose("{}: Received CollectionDigestReadRequest", deviceInfo)
        listener.onSyncStatusChanged(SyncDirection.ToDevice(device), SyncCategory.Collection)
        return collectionSession!!.onCollectionDigestReadRequest(unitId, request)
    }

    /**
     * Success needs an explicit OK status. A skipped stop is stored as skipped rather than as a
     * device error; a missing status counts as a device error.
     */
    override fun onSyncFinished(
        unitId: UnitId,
        notification: SyncFinishedNotification,
        syncStoppedReason: SyncStoppedReason,
        isHistoricalSyncForceSkip: Boolean,
    ): ExploreLibrarySyncService {
        try {
            when {
                // An OK status counts as success whatever syncStoppedReason says.
                notification.status == SyncFinishedStatus.OK -> {
                    syncLogger.logDebug("{}: onSyncFinished SUCCESS", deviceInfo)
                    endSync(null)
                }
                syncStoppedReason == SyncStoppedReason.Skipped -> {
                    syncLogger.logWarning("{}: onSyncFinished, FAILED, syncStoppedReason: {}", deviceInfo, syncStoppedReason)
                    cancelAsSkipped(isHistoricalSyncForceSkip)
                }
                syncStoppedReason == SyncStoppedReason.Disconnected -> failSync(SyncFailureReason.Disconnected)
                syncStoppedReason == SyncStoppedReason.Rejected -> failSync(SyncFailureReason.Rejected)
                else -> {
                    syncLogger.logWarning("{}: onSyncFinished, FAILED, status: {}", deviceInfo, notification.status ?: "MISSING")
                    failSync(SyncFailureReason.DeviceError)
                }
            }
        } catch (throwable: Throwable) {
            syncLogger.logError(throwable, "onSyncFinished")
        }
        // The notification itself is returned as the reply, whichever branch ran.
        return notification
    }

    data class DeviceInfo(val address: String, val friendlyName: String, val unitId: UnitId) {
        /**
         * For example, address A, name B and unit 7 are printed as [A][B][7].
         */
        override fun toString() = "[$address][$friendlyName][${unitId.value}]"
    }

    companion object {
        /**
         * A start accepted with any other protocol version fails.
         */
        const val PROTOCOL_VERSION = 2
        /**
         * This is the longest allowed gap between two device messages.
         */
        const val TIMEOUT_SECONDS = 60L
        const val HISTORICAL_TIMEOUT_SECONDS = 30L * 60L
    }
}
