/*
 * Answers a start-sync request sent by the device. It records the unit and request on the shared
 * session, rebuilds the collection, waypoint and line sessions, stores the device's sync
 * capabilities, and builds the StartSyncResponse to send back. Only protocol version 2 is
 * accepted. Any other version fails the sync but still returns a full response with status
 * UNSUPPORTED_PROTOCOL_VERSION. The timeout is reset just before the response is returned.
 */
package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.StartSyncResponse
import device.unit.UnitId
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class StartSyncFromDeviceWork(
    private val session: DeviceSyncSession,
    private val resetSyncRetryData: Boolean,
    private val unitId: UnitId,
    private val request: ExploreLibrarySyncService.StartSyncRequest
) {
    suspend fun run(): ExploreLibrarySyncService.StartSyncResponse {
        currentCoroutineContext().ensureActive()

        // Existing state is kept only when no reset was asked for and no unit (0u) or request is
        // recorded. Otherwise resetSessionStateFor clears the previous sync first. For example, a
        // second request arriving while currentRequest is still set takes the reset branch.
        if (!resetSyncRetryData
            && session.currentUnitId.value == 0u
            && session.currentRequest == null) {
            // this is a fresh sync session
            session.currentUnitId = unitId
            session.currentRequest = request
        } else {
            // reset the sync session
            session.resetSessionStateFor()
            session.currentUnitId = unitId
            session.currentRequest = request
        }

        session.sanitizeCollectionFor(unitId)

        // Unlike the app-started path, no navigation data or navigation item UUID is passed to
        // these sessions.
        session.collectionSession = session.deviceSyncSessionFactory.createCollectionSession(
            session.collectionSyncHelper,
            session.singleItemHelper,
            request.syncType
        )
        session.waypointSession = session.deviceSyncSessionFactory.createWaypointSession(
            session.collectionSyncHelper,
            session.singleItemHelper
        )
        session.lineSession = session.lineDeviceSyncSessionFactory.createSession(
            unitId,
            session.isIncrementalOrOverrideFor(request.syncType),
            session.deviceDao.fetchDevice(unitId)?.lastSuccessfulSync?.time,
            session.singleItemHelper
        )

        session.deviceSyncStatus = session.deviceDao.fetchDevice(session.device.unitId)

        session.deviceDao.setSyncCapabilities(session.device.unitId, request.syncCapabilities)

        session.messageScheduler.setDelegate(session)

        session.collectionDatabaseDelegate.isUnitRegistered(session.device.unitId)

        // For example, protocolVersion 1 calls failSync and sets UNSUPPORTED_PROTOCOL_VERSION. The
        // rest of the method still runs, and the response is still built and returned.
        val status = when (request.protocolVersion) {
            2 -> StartSyncResponse.StartSyncStatus.ACCEPTED
            else -> {
                session.failSync(SyncFailureReason.UnsupportedProtocolVersion)
                StartSyncResponse.StartSyncStatus.UNSUPPORTED_PROTOCOL_VERSION
            }
        }

        session.syncStarted = false
        val syncActiveLines = session.activeLineDataSource.getShouldSyncActiveLinesForDeviceSuspendable(session.device.unitId)
        session.syncLogger.logDebug(
            "{}: Sync Active Lines this session: $syncActiveLines",
            session.deviceInfo
        )
            // The capabilities sent back are built from the device's requested and beta
            // capabilities plus the active-line flag. Unlike the app path, historical sync is not
            // checked here.
            val capabilities = session.singleItemHelper.updateCapabilities(
                request.syncCapabilities,
                request.betaCapabilities,
                syncActiveLines
            )
        session.syncLogger.logDebug(
            "{}: StartSyncResponse Capabilities: ${capabilities.joinToString(",")}",
            session.deviceInfo
        )
        // The response always advertises protocol version 2, even when the status rejects the
        // device's version.
        val response = StartSyncResponse(
            status,
            supportedProtocolVersion = 2,
            appUuid = session.applicationUuid,
            syncCapabilities = capabilities
        )
        session.syncLogger.logDebug("{}: Send StartSyncResponse: {}", session.deviceInfo, status)

        session.resetTimeout()

        return response
    }

}
