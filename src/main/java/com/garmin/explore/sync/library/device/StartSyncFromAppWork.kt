/*
 * Starts a sync from the app side with one device. It checks the device's capabilities, builds new
 * collection, waypoint and line sessions on the shared session object, then sends a start-sync
 * request and reports the reply back to the session. Every early exit returns a REJECTED response:
 * missing capabilities end the sync as Skipped, and a device without EXPLORE_SYNC ends it as
 * UnsupportedProtocolVersion. The sub-sessions, the scheduler delegate and the sync flag are all
 * set before the request goes out. After a reply, or a null reply, historical syncs record the
 * starting battery level and reset their own timeout, and then the general timeout is reset.
 */
package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class StartSyncFromAppWork(
    private val session: DeviceSyncSession
) {
    suspend fun run(): ExploreLibrarySyncService.StartSyncResponse {
        // If the job is already cancelled, this throws a CancellationException, so a cancelled run
        // touches no session state.
        currentCoroutineContext().ensureActive()
        val unitId = session.device.unitId
        val isEnabled = session.deviceDao.checkDeviceEnabled(unitId)
        // The sync type comes from both the unit id and whether the device is enabled in the DAO.
        val syncType = session.getSyncTypeFor(unitId, isEnabled)

        // Read capabilities for this device
        val capabilities = session.gfdiCapabilitiesManager.deviceCapabilities(unitId)
        if (capabilities == null) {
            session.failSync(SyncFailureReason.Skipped)
            return ExploreLibrarySyncService.StartSyncResponse(
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED
            )
        } else if (!capabilities.contains(GfdiSupportedCapability.EXPLORE_SYNC)) {
            session.syncLogger.logDebug("{}: This device ${unitId} does not support Explore Sync", session.deviceInfo)
            session.failSync(SyncFailureReason.UnsupportedProtocolVersion)
            return ExploreLibrarySyncService.StartSyncResponse(
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED
            )
        }
        session.collectionSession = session.deviceSyncSessionFactory.createCollectionSession(
            session.collectionSyncHelper,
            session.singleItemHelper,
            syncType,
            session.collectionNavigationData
        )
        // The same navigation item UUID goes to both the waypoint and the line session. It is null
        // when there is no collection navigation data.
        val navItemUuid = session.collectionNavigationData?.navigationItemUUID
        session.waypointSession = session.deviceSyncSessionFactory.createWaypointSession(
            session.collectionSyncHelper,
            session.singleItemHelper,
            navItemUuid
        )

        session.lineSession = session.lineDeviceSyncSessionFactory.createSession(
            unitId,
            session.isIncrementalOrOverrideFor(syncType),
            session.deviceDao.fetchDevice(unitId)?.lastSuccessfulSync?.time,
            session.singleItemHelper,
            navItemUuid,
            session.isHistoricalSync()
        )

        session.messageScheduler.setDelegate(session)

        session.collectionDatabaseDelegate.isUnitRegistered(unitId)

        session.syncStarted = false
        val syncActiveLines = session.activeLineDataSource.getShouldSyncActiveLinesForDeviceSuspendable(unitId)
        // A historical sync never syncs active lines, even when the data source says to. For
        // example, true from the data source in a historical sync gives false.
        val syncActiveLinesForSession = syncActiveLines && !session.isHistoricalSync()
        // Returns the capability list and the beta capability list sent in the request below, both
        // built from the active-line flag.
        val (capabilityValues, betaCapabilities) = session.singleItemHelper.getDefaultCapabilities(syncActiveLinesForSession)
        session.syncLogger.logDebug(
            "{}: Sync Active Lines this session: $syncActiveLinesForSession",
            session.deviceInfo
        )
        session.syncLogger.logDebug(
            "{}: SyncRequest Capabilities: ${capabilityValues.joinToString(",")}",
            session.deviceInfo
        )
        session.syncLogger.logDebug(
            "{}: SyncRequest Beta Capabilities: ${betaCapabilities.joinToString(",")}",
            session.deviceInfo
        )

        // Start Sync
        val address = session.device.address
        // Unless this job is cancelled, any exception from startSync is passed to onStartSyncFailedFor and ends the run as
        // REJECTED. No timeout is reset on this path.
        val startSyncResp = try {
            session.exploreSyncManager.startSync(
                unitId,
                address,
                ExploreLibrarySyncService.StartSyncRequest(
                    syncType,
                    protocolVersion = 2,
                    appUuid = session.applicationUuid,
                    syncCapabilities = capabilityValues,
                    betaCapabilities = betaCapabilities
                )
            )
        } catch (e: Throwable) {
            // If cancellation arrived while startSync was running, this rethrows it here, so
            // onStartSyncFailedFor is not called.
            currentCoroutineContext().ensureActive()
            session.onStartSyncFailedFor(unitId, e)
            return ExploreLibrarySyncService.StartSyncResponse(
                ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED
            )
        }

        // A null reply is reported as a failure with no exception. Unlike the exception path, the
        // run goes on to the timeout resets below.
        if (startSyncResp == null) {
            session.onStartSyncFailedFor(unitId, failure = null)
        } else {
            session.onStartSyncSucceededFor(unitId, startSyncResp)
        }

        if (session.isHistoricalSync()) {
            session.setBatteryLevelAtStart(session.getBatteryLevelFor())
            session.resetHistoricalSyncTimeoutFor()
        }

        session.resetTimeout()

        // The device's reply is returned as is, whatever status it carries. Only a null reply
        // becomes REJECTED.
        return startSyncResp ?: ExploreLibrarySyncService.StartSyncResponse(
            ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED
        )
    }
}
