/*
 * Runs one library sync exchange between the app and a connected device. Either the app starts it
 * with startSyncFromApp, or the device starts it and startSyncFromDevice builds the reply. Both
 * start paths create fresh collection, waypoint and line sub-sessions. These share one
 * WaypointStore, SyncSettings and SyncResponseDispatcher, and the message scheduler is then
 * installed as the SyncManager listener. Each later device request restarts the inactivity
 * timeout, reports progress to the SyncStatusListener and is passed to the matching sub-session.
 * The session ends in finishSync or failSync, which both close it and store the outcome in the
 * device's sync state through the task runner.
 */
package com.garmin.sync.library.device

import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.proto.generated.GDISmartProto
import com.garmin.sync.TransactionKey
import com.google.protobuf.ByteString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shared.core.device.connection.DeviceContext
import app.library.sync.SyncListener
import shared.core.device.interaction.sync.SyncManager
import device.unit.UnitId
import shared.core.device.storage.dao.ActiveCollectionProvider
import shared.core.device.storage.dao.DeviceSyncState
import shared.core.device.storage.dao.DeviceSyncStateDao
import shared.core.device.storage.dao.LineDeviceDao
import shared.core.device.storage.dao.SessionIdProvider
import shared.core.device.storage.dao.TaskRunner
import shared.core.device.storage.dao.TransactionDao
import shared.core.library.analytics.mapper.SyncDataMapper
import shared.core.library.logging.SyncLogger
import shared.core.library.session.device.ActiveLineManager
import com.garmin.explore.sync.library.device.CollectionDeviceSyncSession
import shared.core.library.session.device.DeviceSessionFactory
import shared.core.library.session.device.ResponseSender
import app.library.sync.SyncDirection
import shared.core.library.session.device.SyncResponseDispatcher
import shared.core.library.session.device.SyncSettings
import shared.core.library.session.device.SyncStatusListener
import explore.core.sync.device.waypoint.WaypointProtoMapper
import shared.core.library.session.device.WaypointStore
import shared.core.library.session.filter.CollectionFilter
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import com.garmin.explore.sync.library.device.ExploreSyncMessageScheduler
import com.garmin.explore.sync.library.device.SyncCategory
import com.garmin.explore.sync.library.device.SyncFailureReason
import com.garmin.explore.sync.library.device.TimeoutTimer
import com.garmin.explore.sync.library.device.WaypointDeviceSyncSession

/**
 * Plays three roles at once. It is the SyncListener that receives device messages, the
 * ResponseSender that sub-sessions reply through, and a CoroutineScope for the timeout and
 * post-sync work. One instance keeps a single sessionId for its whole life, even if a start method
 * is called again.
 */
internal class DeviceSyncSession(
    private val syncProtocol: SyncManager,
    private val statusListener: SyncStatusListener,
    val deviceContext: DeviceContext,
    sessionIdProvider: SessionIdProvider,
    lineDeviceDao: LineDeviceDao,
    private val deviceSyncStateDao: DeviceSyncStateDao,
    private val taskRunner: TaskRunner,
    private val transactionDao: TransactionDao,
    private val activeCollectionProvider: ActiveCollectionProvider,
    private val syncDataMapper: SyncDataMapper,
    private val logger: SyncLogger,
    private val deviceSessionFactory: DeviceSessionFactory,
    private val lineSessionFactory: LineDeviceSyncSession.Factory,
    private val activeLineManager: ActiveLineManager,
    private val betaEnabled: Boolean,
    private val lanviMexAdapter: LanviMexSyncAdapter,
) : SyncListener, ResponseSender, CoroutineScope {

    companion object {
        /**
         * Returns a new, empty service builder on each call. Every reply built in this class is
         * wrapped in one of these before sendResponse turns it into a Smart message.
         */
        fun newServiceBuilder(): GDIExploreSyncProto.ExploreSyncService.Builder =
            GDIExploreSyncProto.ExploreSyncService.newBuilder()
    }

    /**
     * Built once from the device context and passed as the first argument of every log call, so
     * each line is prefixed with the device id, name and unit.
     */
    private val logContext = LogContext(deviceContext.deviceId, deviceContext.deviceName, deviceContext.unitId)
    /**
     * Constructed with this session and installed as the SyncManager listener by both start
     * methods. detachListeners cancels it and clears the listener.
     */
    private val messageScheduler = ExploreSyncMessageScheduler(this)
    /**
     * Handed to every sub-session. It wraps this class as a ResponseSender, so sub-session replies
     * also go out through sendResponse.
     */
    private val responseDispatcher = SyncResponseDispatcher(this)
    /**
     * Shared by the collection and waypoint sub-sessions. Waypoint and line data-ready requests
     * call beginDataTransfer on it, and closeSession closes it.
     */
    private val waypointStore = WaypointStore(deviceContext.unitId, lineDeviceDao, activeCollectionProvider)
    private val syncSettings = SyncSettings()
    private val timeoutTimer = TimeoutTimer()
    /**
     * Set true by closeSession and reset to false by each start method. The start methods read it
     * at the end so that a start which has already failed does not arm a new timeout.
     */
    private var sessionClosed = false
    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling the others launched in
     * this scope.
     */
    private val coroutineJob = SupervisorJob()
    /**
     * Taken from the provider once per instance. It is sent in the app's StartSyncRequest and in
     * every StartSyncResponse; sessionIdBytes holds the same id in proto form.
     */
    private val sessionId: UUID = sessionIdProvider.nextId()
    private val sessionIdBytes: ByteString = WaypointProtoMapper.toByteString(sessionId)

    /**
     * These stay null until a start method runs. Callbacks dereference them with !!, so a request
     * that arrives before a start throws, and the callback's catch block only logs it.
     */
    private var collectionSession: CollectionDeviceSyncSession? = null
    private var waypointSession: WaypointDeviceSyncSession? = null
    private var lineSession: LineDeviceSyncSession? = null

    /**
     * Reset to false by each start method and set from the device's active line digest.
     * onSyncFinished reports it to the ActiveLineManager whatever the outcome.
     */
    private var hasActiveLines = false

    /**
     * Coroutines launched here run on the main dispatcher. The timeout handler switches to the IO
     * dispatcher before calling failSync.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    /**
     * Refreshes the stored CURRENT transaction before reading it, so the change summary reports
     * the latest value rather than a cached one.
     */
    fun getTransactionId(): Long {
        transactionDao.refresh(TransactionKey.CURRENT)
        return transactionDao.getTransactionId(TransactionKey.CURRENT)
    }

    /**
     * Detaches the listener first, so no further device messages are dispatched into a session
     * that is ending. Then it stops the timer, marks the session closed and closes the waypoint
     * store.
     */
    private fun closeSession() {
        logger.debug("{}: Close sync session", logContext)
        detachListeners()
        cancelTimeout()
        sessionClosed = true
        waypointStore.close()
    }

    private fun detachListeners() {
        syncProtocol.setListener(null)
        messageScheduler.cancel()
    }

    private fun cancelTimeout() {
        timeoutTimer.cancel()
    }

    /**
     * Each call starts the timer again with 60L. If it expires before the next call, the session
     * logs a warning and fails with TimedOut, and that failure path runs on the IO dispatcher.
     */
    private fun resetTimeout() {
        timeoutTimer.start(this, 60L) {
            withContext(Dispatchers.IO) {
                logger.warn("{}: Explore sync timeout ", logContext)
                failSync(SyncFailureReason.TimedOut)
            }
        }
    }

    /**
     * Closes the session before recording success. The date is captured here, before the
     * background task is queued, so the stored time is when the sync finished rather than when the
     * task happens to run.
     */
    private fun finishSync() {
        closeSession()
        val syncDate = Date()
        // Notifies the LanviMex adapter in a coroutine on the main dispatcher, so finishSync
        // returns without waiting for it.
        launch {
            lanviMexAdapter.onDeviceSynced(deviceContext.unitId)
        }

        taskRunner.execute {
            // When no state is stored yet, it starts from a default DeviceSyncState. copy changes
            // only the success time and result and keeps every other stored field.
            val state = deviceSyncStateDao.getState(deviceContext.unitId) ?: DeviceSyncState(deviceContext.unitId)
            deviceSyncStateDao.save(
                state.copy(lastSuccessfulSync = syncDate, lastSyncResult = DeviceSyncResult.SUCCESS)
            )
        }
        logger.debug("{}: Sync finished", logContext)
        statusListener.onSyncFinished(deviceContext.unitId)
    }

    /**
     * App-initiated start. A device with no recorded synced transaction gets a FULL sync and any
     * other device gets INCREMENTAL. The request is sent with the capabilities from SyncSettings,
     * and the reply is handled by onStartSyncSucceeded or onStartSyncFailed.
     */
    suspend fun startSyncFromApp() {
        logger.debug("{}: Start sync from app", logContext)

        // Resolved before the sub-sessions are created, because the line sub-session needs to know
        // whether the sync is incremental.
        val syncType = resolveSyncType(deviceContext.unitId)

        collectionSession = deviceSessionFactory.createCollectionSession(waypointStore, syncSettings, responseDispatcher)
        waypointSession = deviceSessionFactory.createWaypointSession(waypointStore, syncSettings, responseDispatcher)
        lineSession = lineSessionFactory.create(deviceContext.unitId, isIncremental(syncType), syncSettings, responseDispatcher)
        sessionClosed = false
        // The listener is installed before the active collection check. If that check fails,
        // failSync removes the listener again at once.
        syncProtocol.setListener(messageScheduler)

        val activeCollectionId = activeCollectionProvider.getActiveCollection(deviceContext.unitId)?.id

        if (activeCollectionId == null) {
            failSync(SyncFailureReason.InvalidActiveCollection)
            return
        }

        hasActiveLines = false
        val syncActiveLines = activeLineManager.shouldSyncActiveLines(deviceContext.unitId)

        // requestCapabilities returns a pair: the normal capability list and the beta list.
        // Whether active lines are offered depends on the ActiveLineManager's answer for this
        // unit.
        val (syncCapabilities, syncBetaCapabilities) = syncSettings.requestCapabilities(syncActiveLines)

        logger.debug("{}: Sync Active Lines this session: $syncActiveLines", logContext)
        logger.debug("{}: SyncRequest Capabilities: " + syncCapabilities.joinToString(","), logContext)
        logger.debug("{}: SyncRequest Beta Capabilities: " + syncBetaCapabilities.joinToString(","), logContext)

        // Any exception from startSync counts as a failed start. The method then returns early, so
        // no timeout is armed.
        val response = try {
            syncProtocol.startSync(
                ExploreLibrarySyncService.StartSyncRequest(
                    syncType,
                    SyncManager.protocolVersion,
                    sessionId,
                    syncCapabilities,
                    syncBetaCapabilities
                )
            )
        } catch (throwable: Throwable) {
            onStartSyncFailed(deviceContext.unitId, throwable)
            return
        }

        // A null reply is treated like a thrown error, and both paths end in failSync with
        // UnexpectedError.
        if (response == null) {
            onStartSyncFailed(deviceContext.unitId, null)
        } else {
            onStartSyncSucceeded(deviceContext.unitId, response)
        }

        // Every failure branch above closes the session, so only an accepted start reaches
        // resetTimeout here. The accepted branch of onStartSyncSucceeded has already started it
        // once.
        if (!sessionClosed) resetTimeout()
    }

    /**
     * Device-initiated start. It runs synchronously and returns the StartSyncResponse for the
     * caller to send. Unlike the app path, it returns a response even when the start fails, so the
     * device learns the rejection status.
     */
    fun startSyncFromDevice(
        request: ExploreLibrarySyncService.StartSyncRequest,
        unitId: UnitId
    ): ExploreLibrarySyncService.StartSyncResponse {
        logger.debug("{}: Start sync from device", logContext)
        logger.debug("{}: Device protocol version: {}", logContext, request.protocolVersion)
        // The device's capabilities are stored in SyncSettings before the sub-sessions are
        // created, so they are configured against what the device offered.
        syncSettings.setCapabilities(request.capabilities)
        syncSettings.setBetaCapabilities(request.betaCapabilities)
        collectionSession = deviceSessionFactory.createCollectionSession(waypointStore, syncSettings, responseDispatcher)
        waypointSession = deviceSessionFactory.createWaypointSession(waypointStore, syncSettings, responseDispatcher)
        lineSession = lineSessionFactory.create(unitId, isIncremental(request.syncType), syncSettings, responseDispatcher)
        sessionClosed = false
        syncProtocol.setListener(messageScheduler)
        deviceSyncStateDao.getState(deviceContext.unitId)
        deviceSyncStateDao.updateCapabilities(deviceContext.unitId, request.capabilities)

        val activeCollection = activeCollectionProvider.getActiveCollection(deviceContext.unitId)
        // The active collection is checked before the protocol version. For example, a device with
        // a different version and no active collection gets REJECTED, not
        // UNSUPPORTED_PROTOCOL_VERSION. Each failing branch also calls failSync, which closes the
        // session before the response is built.
        val status = when {
            activeCollection?.id == null -> {
                failSync(SyncFailureReason.InvalidActiveCollection)
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED
            }
            request.protocolVersion != SyncManager.protocolVersion -> {
                failSync(SyncFailureReason.UnsupportedProtocolVersion)
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.UNSUPPORTED_PROTOCOL_VERSION
            }
            else -> ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.ACCEPTED
        }

        hasActiveLines = false
        val syncActiveLines = activeLineManager.shouldSyncActiveLines(deviceContext.unitId)
        logger.debug("{}: Sync Active Lines this session: $syncActiveLines", logContext)
        // The response advertises capabilities worked out from the device's offer, the beta flag
        // and whether active lines should sync this session.
        val capabilities = syncSettings.responseCapabilities(betaEnabled, syncActiveLines)
        logger.debug("{}: StartSyncResponse Capabilities: " + capabilities.joinToString(","), logContext)
        val response = ExploreLibrarySyncService.StartSyncResponse(
            status = status,
            protocolVersion = SyncManager.protocolVersion,
            sessionId = sessionId,
            capabilities = capabilities
        )
        logger.debug("{}: Send StartSyncResponse: {}", logContext, status)
        // Skipped when a check above failed, so a rejected session has no running timeout.
        if (!sessionClosed) resetTimeout()
        return response
    }

    /**
     * Closes the session and stores a failure result. UnsupportedProtocolVersion and Skipped have
     * their own results. Every other reason, such as TimedOut, Rejected, DeviceError or
     * InvalidActiveCollection, is stored as FAILURE_GENERIC.
     */
    private fun failSync(reason: SyncFailureReason) {
        closeSession()

        val deviceSyncResult = when (reason) {
            SyncFailureReason.UnsupportedProtocolVersion -> DeviceSyncResult.FAILURE_UNSUPPORTED_PROTOCOL_VERSION
            SyncFailureReason.Skipped -> DeviceSyncResult.FAILURE_SKIPPED
            else -> DeviceSyncResult.FAILURE_GENERIC
        }

        val syncDate = Date()
        // Like finishSync, this keeps the existing state and changes only lastFailedSync and
        // lastSyncResult. lastSuccessfulSync and any other fields are kept as they were.
        taskRunner.execute {
            val state = deviceSyncStateDao.getState(deviceContext.unitId) ?: DeviceSyncState(deviceContext.unitId)
            deviceSyncStateDao.save(
                state.copy(
                    lastFailedSync = syncDate,
                    lastSyncResult = deviceSyncResult
                )
            )
        }

        logger.debug("{}: Sync failed: {}", logContext, reason)
        statusListener.onSyncFailed(deviceContext.unitId)
    }

    /**
     * The result is FULL both when no state is stored and when the stored state has a null
     * lastSyncedTransaction. Only a recorded transaction leads to INCREMENTAL.
     */
    private fun resolveSyncType(unitId: UnitId): ExploreLibrarySyncService.SyncType {
        val lastSyncedTransaction = deviceSyncStateDao.getState(unitId)?.lastSyncedTransaction
        return if (lastSyncedTransaction == null) {
            ExploreLibrarySyncService.SyncType.FULL
        } else {
            ExploreLibrarySyncService.SyncType.INCREMENTAL
        }
    }

    private fun isIncremental(syncType: ExploreLibrarySyncService.SyncType): Boolean =
        syncType == ExploreLibrarySyncService.SyncType.INCREMENTAL

    /**
     * Handles the device's reply to an app-initiated start. Only ACCEPTED with a matching protocol
     * version keeps the session open. A null status, REJECTED, UNSUPPORTED_PROTOCOL_VERSION or an
     * accepted reply with another version each end in failSync with a matching reason.
     */
    private fun onStartSyncSucceeded(unitId: UnitId, response: ExploreLibrarySyncService.StartSyncResponse) {
        try {
            logger.debug("{}: Received StartSyncResponse", logContext)
            logger.debug("{}: Device protocol version: {}", logContext, response.protocolVersion)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.ChangeDigest)

            when (response.status) {
                null -> failSync(SyncFailureReason.UnexpectedError)
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.ACCEPTED -> {
                    if (response.protocolVersion != SyncManager.protocolVersion) {
                        failSync(SyncFailureReason.UnsupportedProtocolVersion)
                    } else {
                        // The negotiated capabilities are stored in SyncSettings, which the
                        // sub-sessions already hold, so later requests follow what the device
                        // accepted.
                        syncSettings.setCapabilities(response.capabilities)
                        syncSettings.setBetaCapabilities(response.betaCapabilities)
                        deviceSyncStateDao.updateCapabilities(
                            unitId,
                            response.supportedCapabilities ?: response.capabilities
                        )
                        // A second updateCapabilities call is made, with only TRACKING_EVENT,
                        // whenever the negotiated list contains that capability.
                        if (response.capabilities.contains(ExploreLibrarySyncService.SyncCapability.TRACKING_EVENT)) {
                            deviceSyncStateDao.updateCapabilities(
                                unitId,
                                setOf(ExploreLibrarySyncService.SyncCapability.TRACKING_EVENT)
                            )
                        }
                        resetTimeout()
                    }
                }
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED -> failSync(SyncFailureReason.Rejected)
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.UNSUPPORTED_PROTOCOL_VERSION ->
                    failSync(SyncFailureReason.UnsupportedProtocolVersion)
                else -> {
                }
            }
        } catch (throwable: Throwable) {
            // Exceptions thrown inside failSync or the DAO calls are caught here and logged. They
            // are not passed back to startSyncFromApp.
            logger.error(throwable, "onStartSyncSucceeded")
        }
    }

    /**
     * Every kind of start failure, whether a thrown error or a null reply, is recorded as
     * UnexpectedError.
     */
    private fun onStartSyncFailed(unitId: UnitId, throwable: Throwable?) {
        try {
            logger.warn("{}: onStartSyncFailed", logContext)
            failSync(SyncFailureReason.UnexpectedError)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onStartSyncFailed")
        }
    }

    /**
     * Wraps the service message in a Smart message as the exploreSyncService extension. It is sent
     * under the request's transactionId with a text tag, so the device can pair the reply with its
     * request.
     */
    override fun sendResponse(
        manager: SyncManager,
        transactionId: Int,
        tag: String,
        builder: GDIExploreSyncProto.ExploreSyncService.Builder
    ) {
        val msg = GDISmartProto.Smart.newBuilder()
        msg.setExtension(GDIExploreSyncProto.exploreSyncService, builder.build())
        manager.send(transactionId, tag, msg.build() as GDISmartProto.Smart)
    }

    /**
     * A StartSyncRequest that reaches this listener is always answered with START_SYNC_REJECTED
     * and this session's uuid. The session then fails with Rejected. The reply is sent first
     * because failSync detaches the listener and closes the session.
     */
    override fun onStartSyncRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.StartSyncRequest
    ) {
        try {
            logger.debug("{}: Received StartSyncRequest", logContext)
            val svc = newServiceBuilder()
            val response = GDIExploreSyncProto.StartSyncResponse.newBuilder()
            response.setSessionUuid(sessionIdBytes)
            response.setStatus(GDIExploreSyncProto.StartSyncStatus.START_SYNC_REJECTED)
            svc.setStartSyncResponse(response)
            logger.debug(
                "{}: Send StartSyncResponse: {}",
                logContext,
                GDIExploreSyncProto.StartSyncStatus.START_SYNC_REJECTED
            )
            sendResponse(manager, transactionId, "StartSyncResponse", svc)
            failSync(SyncFailureReason.Rejected)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onStartSyncRequest")
        }
    }

    /**
     * Ends the session from the device's finish notification. An OK status leads to finishSync.
     * Otherwise a Skipped stop reason wins over the status: a notification with a non-OK status
     * and reason Skipped is stored as FAILURE_SKIPPED. Any other case becomes DeviceError.
     */
    override fun onSyncFinished(
        manager: SyncManager,
        unitId: UnitId,
        notification: GDIExploreSyncProto.SyncFinishedNotification,
        syncStoppedReason: SyncStoppedReason
    ) {
        try {
            // The timer is cancelled before any branch runs, so no timeout can fire while the
            // outcome is being recorded.
            cancelTimeout()
            // Reports whether the device sent active lines this session, before success or failure
            // is decided.
            activeLineManager.setActiveLinesSynced(hasActiveLines, unitId)
            if (notification.hasStatus() &&
                notification.status == GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_OK
            ) {
                logger.debug("{}: onSyncFinished SUCCESS", logContext)
                finishSync()
            } else if (syncStoppedReason == SyncStoppedReason.Skipped) {
                logger.warn("{}: onSyncFinished, FAILED, syncStoppedReason: {}", logContext, syncStoppedReason)
                failSync(SyncFailureReason.Skipped)
            } else if (notification.hasStatus()) {
                logger.warn("{}: onSyncFinished, FAILED, status: {}", logContext, notification.status)
                failSync(SyncFailureReason.DeviceError)
            } else {
                logger.warn("{}: onSyncFinished, FAILED, MISSING STATUS", logContext)
                failSync(SyncFailureReason.DeviceError)
            }
        } catch (throwable: Throwable) {
            logger.error(throwable, "onSyncFinished")
        }
    }

    /**
     * Replies with the current transaction id and marks collections, waypoints and lines all as
     * changed, whatever startingTransactionId the device sent. The device therefore goes on to
     * request every category.
     */
    override fun onChangeSummaryRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.ChangeSummaryRequest
    ) {
        try {
            resetTimeout()
            val currentTransactionId = getTransactionId()
            logger.debug(
                "{}: Received ChangeSummaryRequest: startTransaction: {}, endTransaction: {}, wptCapabilities: {}, lineCapabilities: {}",
                logContext,
                request.startingTransactionId,
                currentTransactionId,
                String.format("0x%x", request.waypointCapabilities),
                String.format("0x%x", request.lineCapabilities)
            )
            statusListener.onSyncProgress(SyncDirection.Outgoing(deviceContext), SyncCategory.ChangeDigest)
            val svc = newServiceBuilder()
            val response = GDIExploreSyncProto.ChangeSummaryResponse.newBuilder()
            // toInt keeps only the low 32 bits of the Long transaction id.
            response.setCurrentTransactionId(currentTransactionId.toInt())
            response.setCollectionsChanged(true)
            response.setWaypointsChanged(true)
            response.setLinesChanged(true)
            svc.setChangeSummaryResponse(response)
            logger.debug("{}: Send ChangeSummaryResponse", unitId)
            sendResponse(manager, transactionId, "ChangeSummaryResponse", svc)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onChangeSummaryRequest")
        }
    }

    /**
     * Collections excluded by CollectionFilter are stripped from the list before the collection
     * sub-session sees it.
     */
    override fun onCollectionListWriteRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.CollectionListWriteRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received CollectionListWriteRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.CollectionList)
            collectionSession!!.onCollectionListWriteRequest(
                manager,
                unitId,
                transactionId,
                request.withoutExcludedCollections()
            )
        } catch (throwable: Throwable) {
            logger.error(throwable, "onCollectionListWriteRequest")
        }
    }

    /**
     * The incoming digest is filtered the same way before the collection sub-session handles it.
     */
    override fun onCollectionDigestWriteRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.CollectionDigestWriteRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received CollectionDigestWriteRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.Collection)
            collectionSession!!.onCollectionDigestWriteRequest(
                manager,
                unitId,
                transactionId,
                request.withoutExcludedCollections()
            )
        } catch (throwable: Throwable) {
            logger.error(throwable, "onCollectionDigestWriteRequest")
        }
    }

    /**
     * The progress report carries the item's id, name and details, taken from the request by the
     * mapper, before the request is handed on.
     */
    override fun onCollectionDataReadyRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.CollectionDataReadyRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received CollectionDataReadyRequest", logContext)
            statusListener.onSyncProgress(
                SyncDirection.Incoming(deviceContext),
                SyncCategory.Collection,
                syncDataMapper.getItemId(request),
                itemName = syncDataMapper.getItemName(request),
                itemDetails = syncDataMapper.getItemDetails(request)
            )
            collectionSession!!.onCollectionDataReadyRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onCollectionDataReadyRequest")
        }
    }

    /**
     * Outgoing direction: the device is reading the app's collection digest.
     */
    override fun onCollectionDigestReadRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.CollectionDigestReadRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received CollectionDigestReadRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Outgoing(deviceContext), SyncCategory.Collection)
            collectionSession!!.onCollectionDigestReadRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onCollectionDigestReadRequest")
        }
    }

    /**
     * Outgoing read of one collection. The progress report names the requested item.
     */
    override fun onCollectionReadRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.CollectionReadRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received CollectionReadRequest", logContext)
            statusListener.onSyncProgress(
                SyncDirection.Outgoing(deviceContext),
                SyncCategory.Collection,
                syncDataMapper.getItemId(request),
                itemName = syncDataMapper.getItemName(request),
                itemDetails = syncDataMapper.getItemDetails(request)
            )
            collectionSession!!.onCollectionReadRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onCollectionReadRequest")
        }
    }

    /**
     * Incoming waypoint digest, passed to the waypoint sub-session without filtering.
     */
    override fun onWaypointDigestWriteRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.WaypointDigestWriteRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received WaypointDigestWriteRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.Waypoint)
            waypointSession!!.onWaypointDigestWriteRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onWaypointDigestWriteRequest")
        }
    }

    /**
     * beginDataTransfer is called on the shared store before the waypoint sub-session handles the
     * incoming data.
     */
    override fun onWaypointDataReadyRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.WaypointDataReadyRequest
    ) {
        try {
            resetTimeout()
            waypointStore.beginDataTransfer()
            logger.debug("{}: Received WaypointDataReadyRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.Waypoint)
            waypointSession!!.onWaypointDataReadyRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onWaypointDataReadyRequest")
        }
    }

    /**
     * Outgoing direction: the device is reading the app's waypoint digest.
     */
    override fun onWaypointDigestReadRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.WaypointDigestReadRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received WaypointDigestReadRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Outgoing(deviceContext), SyncCategory.Waypoint)
            waypointSession!!.onWaypointDigestReadRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onWaypointDigestReadRequest")
        }
    }

    /**
     * Outgoing read of waypoints, handed to the waypoint sub-session.
     */
    override fun onWaypointReadRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.WaypointReadRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received WaypointReadRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Outgoing(deviceContext), SyncCategory.Waypoint)
            waypointSession!!.onWaypointReadRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onWaypointReadRequest")
        }
    }

    /**
     * Unlike the message-based handlers, the line handlers suspend and return a typed response. On
     * any exception they return an ERROR write status with a null payload instead of leaving the
     * device without a reply.
     */
    override suspend fun onLineDigestWriteRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.LineDigestWriteRequest
    ): ExploreLibrarySyncService.LineDigestWriteResponse {
        return try {
            resetTimeout()
            logger.debug("{}: Received LineDigestWriteRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.Line)
            lineSession!!.onLineDigestWriteRequest(unitId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onLineDigestWriteRequest")
            ExploreLibrarySyncService.LineDigestWriteResponse(ExploreLibrarySyncService.WriteStatus.ERROR, null)
        }
    }

    /**
     * For example, an Active state with lineCount 0u, or a missing digest or state, gives false.
     * The value is stored for onSyncFinished and also reported to the ActiveLineManager right
     * away.
     */
    override suspend fun onActiveLineDigestWriteRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.ActiveLineDigestWriteRequest
    ): ExploreLibrarySyncService.ActiveLineDigestWriteResponse {
        return try {
            resetTimeout()
            logger.debug("{}: Received ActiveLineDigestWriteRequest,", logContext)
            statusListener.onSyncProgress(SyncDirection.Incoming(deviceContext), SyncCategory.Line)
            // The device has active lines only when it reports an active state with a non-zero line count
            val activeLinesPresent = request.digest?.state?.let {
                it is ExploreLibrarySyncService.ActiveLineDigest.State.Active && it.lineCount > 0u
            } ?: false
            // Overwrites any earlier value, so a second active line digest in the same session
            // replaces the first.
            hasActiveLines = activeLinesPresent
            activeLineManager.setActiveLinesSynced(activeLinesPresent, unitId)
            lineSession!!.onActiveLineDigestWriteRequest(unitId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onActiveLineWriteRequest")
            ExploreLibrarySyncService.ActiveLineDigestWriteResponse(ExploreLibrarySyncService.WriteStatus.ERROR, null)
        }
    }

    /**
     * Starts a data transfer on the waypoint store, as waypoint data-ready does, and reports the
     * item's id, type, name and details. On an exception it replies with a response holding null.
     */
    override suspend fun onLineDataReadyRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.LineDataReadyRequest
    ): ExploreLibrarySyncService.LineDataReadyResponse {
        return try {
            resetTimeout()
            waypointStore.beginDataTransfer()
            logger.debug("{}: Received LineDataReadyRequest", logContext)
            statusListener.onSyncProgress(
                SyncDirection.Incoming(deviceContext),
                SyncCategory.Line,
                syncDataMapper.getItemId(request),
                syncDataMapper.getItemType(request),
                syncDataMapper.getItemName(request),
                syncDataMapper.getItemDetails(request)
            )
            lineSession!!.onLineDataReadyRequest(request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onLineDataReadyRequest")
            ExploreLibrarySyncService.LineDataReadyResponse(null)
        }
    }

    /**
     * Outgoing direction: the device is reading the app's line digest.
     */
    override fun onLineDigestReadRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.LineDigestReadRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received LineDigestReadRequest", logContext)
            statusListener.onSyncProgress(SyncDirection.Outgoing(deviceContext), SyncCategory.Line)
            lineSession!!.onLineDigestReadRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onLineDigestReadRequest")
        }
    }

    /**
     * Looks the requested line up through the mapper. When no line is found, type, name and
     * details are reported as null, and the id comes from the request itself.
     */
    override fun onLineReadRequest(
        manager: SyncManager,
        unitId: UnitId,
        transactionId: Int,
        request: GDIExploreSyncProto.LineReadRequest
    ) {
        try {
            resetTimeout()
            logger.debug("{}: Received LineReadRequest", logContext)
            val line = syncDataMapper.getLine(request)
            statusListener.onSyncProgress(
                SyncDirection.Outgoing(deviceContext),
                SyncCategory.Line,
                syncDataMapper.getItemId(request),
                line?.type?.let { syncDataMapper.getItemType(it) },
                line?.name,
                line?.let { syncDataMapper.getItemDetails(it) }
            )
            lineSession!!.onLineReadRequest(manager, unitId, transactionId, request)
        } catch (throwable: Throwable) {
            logger.error(throwable, "onLineReadRequest")
        }
    }

    // Removes the collections that CollectionFilter excludes from the digest
    private fun GDIExploreSyncProto.CollectionDigestWriteRequest.withoutExcludedCollections(): GDIExploreSyncProto.CollectionDigestWriteRequest {
        // A request without a digest is returned unchanged. Otherwise the digest is rebuilt with
        // only the kept collections.
        if (!hasDigest()) {
            return this
        }
        val builder = GDIExploreSyncProto.CollectionDigestWriteRequest.newBuilder(this)
        val digestBuilder = GDIExploreSyncProto.CollectionDigest.newBuilder(digest)
        digestBuilder.clearCollections()
        digestBuilder.addAllCollections(this.digest.collectionsList.filter {
            // An entry whose uuid cannot be converted is kept. Only entries with a readable uuid
            // that CollectionFilter excludes are dropped.
            val uuid = WaypointProtoMapper.toUuid(it.uuid)
            !(uuid != null && CollectionFilter.isExcluded(uuid))
        })
        builder.setDigest(digestBuilder)
        return builder.build()
    }

    // Removes the collections that CollectionFilter excludes from the list and clears an excluded active collection
    private fun GDIExploreSyncProto.CollectionListWriteRequest.withoutExcludedCollections(): GDIExploreSyncProto.CollectionListWriteRequest {
        // A request without a collection list is returned unchanged.
        if (!hasCollectionList()) {
            return this
        }
        val collectionListBuilder = GDIExploreSyncProto.CollectionList.newBuilder(collectionList)
        // If the active collection is excluded, only its uuid is cleared and the rest of the
        // active collection entry stays. This way the device is not pointed at a collection that
        // is also removed from the list below.
        if (collectionList.hasActiveCollection() && this.collectionList.activeCollection.hasUuid()) {
            val activeUuid = WaypointProtoMapper.toUuid(this.collectionList.activeCollection.uuid)
            if (activeUuid != null && CollectionFilter.isExcluded(activeUuid)) {
                val activeCollectionBuilder =
                    GDIExploreSyncProto.CollectionList.ActiveCollection.newBuilder(this.collectionList.activeCollection)
                activeCollectionBuilder.clearUuid()
                collectionListBuilder.setActiveCollection(activeCollectionBuilder)
            }
        }
        collectionListBuilder.clearCollections()
        // The same rule as the digest filter: entries with an unreadable uuid stay in the list.
        collectionListBuilder.addAllCollections(this.collectionList.collectionsList.filter {
            val uuid = WaypointProtoMapper.toUuid(it.uuid)
            !(uuid != null && CollectionFilter.isExcluded(uuid))
        })
        // The original request is copied and only its collection list is replaced, so all its
        // other fields are kept.
        val builder = GDIExploreSyncProto.CollectionListWriteRequest.newBuilder(this)
        builder.setCollectionList(collectionListBuilder)
        return builder.build()
    }

    /**
     * Used only as a log prefix.
     */
    class LogContext(
        val deviceId: String,
        private val deviceName: String,
        private val deviceSession: UnitId,
    ) {
        /**
         * For example, a device with id 7, name Unit and unit id U prints as [7][Unit][U].
         */
        override fun toString() = "[$deviceId][$deviceName][$deviceSession]"
    }
}
