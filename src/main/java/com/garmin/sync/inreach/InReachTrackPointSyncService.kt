package com.garmin.sync.inreach

import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import com.garmin.sync.tracking.TrackingPointSyncDataTypeConfigProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import shared.common.datasource.device.DeviceDataSource
import shared.common.device.data.trackpoint.repository.TrackPointRepository
import device.unit.UnitId
import shared.common.device.tracking.listener.InReachTrackingManagerListener
import shared.common.device.tracking.state.SyncStateStore
import shared.common.sync.engine.SyncEngine
import timber.log.Timber
import java.util.UUID

/**
This InReachTrackPointSyncService is responsible for handling inReach track point
syncing using a SyncEngine between the App and InReach devices.
 */

class InReachTrackPointSyncService(
    private val syncStateStore: SyncStateStore,
    private val trackPointRepository: TrackPointRepository,
    private val deviceDataSource: DeviceDataSource,
    private val syncEngine: SyncEngine,
    private val configProviderFactory: TrackingPointSyncDataTypeConfigProvider.Factory
) : InReachTrackingManagerListener {

    private var syncJobs = mapOf<UUID?, Job>()

    /**
    Cancel the track point sync job for the given trackingSessionGuid. If none exist
    will simply return.
     */
    suspend fun cancelSyncJob(trackingSessionGuid: UUID) {
        // Waits until the cancelled job has finished, so it ends before a new session's sync
        // starts.
        syncJobs[trackingSessionGuid]?.cancelAndJoin()
        // Removing a missing key leaves the map unchanged, so an unknown guid is a no-op.
        syncJobs = syncJobs.minus(trackingSessionGuid)
    }

    // set a default value which indicates this is just reconnected
    private val wasDisconnected = HashMap<UnitId, Boolean>().withDefault { true }

    /**
     * Steps run in a fixed order: cancel the old session's job, sync the current one, clear the
     * guid on a switch to Off, then record a disconnect. The Off check comes after registration,
     * so an update that also turns tracking Off clears the guid just set.
     */
    override suspend fun onInReachTrackingManagerStateChanged(
        unitId: UnitId,
        previousState: InReachTrackingState,
        currentState: InReachTrackingState
    ) {
        // A unit never seen before reads as disconnected by default, so its first event syncs even
        // when the session is unchanged.
        val currentTrackingSession = currentState.activeTrackingSession
        val previousTrackingSession = previousState.activeTrackingSession
        // if we get a new tracking session guid, cancel the job for the old tracking session
        if (previousTrackingSession != currentTrackingSession && previousTrackingSession != null) {
            cancelSyncJob(previousTrackingSession)
        }
        // if different guid or reconnected device an active tracking session
        // start the corresponding sync job
        if ((currentTrackingSession != previousTrackingSession || wasDisconnected.getValue(unitId)) &&
            currentTrackingSession != null
        ) {
            // register the active tracking guid
            trackPointRepository.setDeviceActiveTrackingGuid(
                unitId,
                currentTrackingSession
            )
            // register that there is an active tracking guid available
            syncStateStore.setHasTrackingSessionForDevice(unitId, true)
            // The flag is reset only after this returns; if it throws, the next state change syncs
            // again.
            syncTrackingPoints(
                deviceId = unitId,
                trackingSessionGuid = currentTrackingSession
            )
            // reset disconnected state as device has been synced
            wasDisconnected[unitId] = false
        }
        // if tracker active, not anymore now
        if (previousState.trackingState != TrackingState.Off &&
            currentState.trackingState == TrackingState.Off
        ) {
            syncStateStore.setHasTrackingSessionForDevice(unitId, false)
            trackPointRepository.setDeviceActiveTrackingGuid(unitId, null)
        }
        // mark a disconnect so that the next state change syncs the same
        // tracking session guid again
        if (currentState.connectionState ==
            InReachTrackingState.ConnectionState.DISCONNECTED
        ) {
            // Runs after the reset above, so a disconnect reported in the same update still wins.
            wasDisconnected[unitId] = true
        }
    }

    private suspend fun syncTrackingPoints(deviceId: UnitId, trackingSessionGuid: UUID) {
        Timber.tag("InReachSync").d("TrackPoints App <- Device")
        // Creates a new provider for every sync, bound to this session guid.
        val providerImpl = configProviderFactory.create(trackingSessionGuid)
        syncEngine.sync(
            deviceId,
            providerImpl,
            deviceDataSource
        )
    }
}
