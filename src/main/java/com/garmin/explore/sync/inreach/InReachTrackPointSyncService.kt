/*
 * Watches tracking-state changes of units and starts or cancels sessions that pull track points
 * from the device into the app. Each session UUID maps to one launched job in syncJobs, and a
 * per-unit disconnect flag decides whether an unchanged session is synced again. Starting a sync
 * clears the points stored for that session, enables the location sensor, and then runs
 * genericSyncService.startSession with a config built for that session. The state callback stays
 * suspended until that sync ends. When confirmed tracking turns off, the sensor is disabled and
 * all of the unit's points are deleted.
 */
package com.garmin.explore.sync.inreach

import android.annotation.SuppressLint
import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import com.garmin.explore.sync.tracking.TrackingPointSyncDataTypeConfigProvider
import device.unit.UnitId
import app.devicesync.GenericSyncService
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import explore.livetrack.di.TrackingStateListener
import device.location.LocationService
import logging.Logger2 as Logger
import app.messaging.UnitFilter
import app.tracking.sync.TrackingPointSyncReceiverFactory
import di.providers.InReachTrackDao

@SuppressLint("LogNotTimber")
class InReachTrackPointSyncService(
    private val deviceLocationManager: LocationService,
    private val inReachTrackPointDao: InReachTrackDao,
    private val trackingPointSyncReceiverFactory: TrackingPointSyncReceiverFactory,
    private val genericSyncService: GenericSyncService,
    private val configProvider: TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory,
    private val messengerIntegrationInfoProvider: UnitFilter
) : TrackingStateListener {

    /**
     * Maps each launched session UUID to its sync job so that a later session change can cancel
     * it. The map is replaced as a whole on each change rather than mutated.
     */
    private var syncJobs = mapOf<UUID, Job>()

    // units not seen yet count as disconnected, so their first session gets synced
    private val wasDisconnected = HashMap<UnitId, Boolean>().withDefault { true }
    override suspend fun onTrackingStateChanged(
        unitId: UnitId,
        oldState: InReachTrackingState,
        updatedState: InReachTrackingState
    ) {
        // Units the filter accepts are left alone entirely.
        if (messengerIntegrationInfoProvider.accepts(unitId)) return

        val newSessionId = updatedState.sessionUuid
        val oldSessionUuid = oldState.sessionUuid

        // Leaving a session, for example going from A to B or from A to null, cancels A's job and
        // waits for it to stop.
        if (oldSessionUuid != newSessionId && oldSessionUuid != null) {
            cancelSyncJob(oldSessionUuid)
        }

        // Syncs when the session is new, or when it is unchanged but the unit disconnected since
        // the last sync or was never seen. For example, going from A to A after a drop runs A
        // again.
        if (newSessionId != null && (oldSessionUuid != newSessionId || wasDisconnected.getValue(unitId))) {
            // Clears points already stored for this session so the new sync starts empty.
            inReachTrackPointDao.deleteSessionPoints(unitId, newSessionId)

            deviceLocationManager.setSensorEnabled(unitId, true)
            // coroutineScope keeps this call suspended until the sync job ends, so the flag below
            // is cleared only afterwards.
            coroutineScope {
                val job = launch { syncTrackingPoints(unitId, newSessionId) }
                syncJobs = syncJobs + (newSessionId to job)
                job.join()
            }
            wasDisconnected[unitId] = false
        }

        // Only the transition into Off, not staying Off, disables the sensor and drops every
        // stored point of the unit.
        if (oldState.confirmedTrackingState != TrackingState.Off && updatedState.confirmedTrackingState == TrackingState.Off) {
            deviceLocationManager.setSensorEnabled(unitId, false)
            inReachTrackPointDao.deleteUnitPoints(unitId)
        }

        // Marks the unit so that its next state with the same session syncs again.
        if (updatedState.connectedState == InReachTrackingState.ConnectionState.DISCONNECTED) {
            wasDisconnected[unitId] = true
        }
    }

    private suspend fun cancelSyncJob(session: UUID) {
        syncJobs[session]?.cancelAndJoin()
        syncJobs = syncJobs - session
    }

    private suspend fun syncTrackingPoints(deviceUnitId: UnitId, sessionUuid: UUID) {
        Logger.tag("InReachSync").log("TrackPoints App <- Device")
        // Builds a config bound to this session before starting the generic sync with the
        // tracking-point receiver factory.
        val configProvider = this.configProvider.create(sessionUuid)
        genericSyncService.startSession(unitId = deviceUnitId, configProvider = configProvider, genericSyncReceiverFactory = trackingPointSyncReceiverFactory)
    }
}
