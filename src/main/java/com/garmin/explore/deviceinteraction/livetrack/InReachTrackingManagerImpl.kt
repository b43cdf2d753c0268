/*
 * Keeps a per-unit record of inReach live-tracking state, fed by device notifications, handshake
 * queries and the start, stop and moving-interval commands sent through smartProtobufSender. All
 * state lives in one BehaviorRelay holding a map from UnitId to InReachTrackingState. Every change
 * reads the current map, copies the unit's entry, publishes a new map and, only when the entry
 * differs, reports the old and new values to syncDelegate. Commands first record a pending value,
 * send the request, then either promote it to confirmed or drop it. The handshake hooks subscribe
 * to device notifications and pull legal intervals and current state; onDisconnected marks the
 * unit disconnected.
 */
package com.garmin.explore.deviceinteraction.livetrack

import app.explore.di.ExploreServiceApi
import app.explore.di.getSuccessValue
import app.inreach.model.InReachTrackingSetting
import app.inreach.model.InReachTrackingSettings
import app.inreach.model.WifiSetupStatus
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.InReachTrackingService.ChangeSettingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.ChangeSettingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalValuesChangedNotification
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StartTrackingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StartTrackingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StopTrackingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StopTrackingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingStateRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingStateResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingStatusNotification
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingSettingError
import com.garmin.explore.devicedefs.smart.LiveTrackSettingType
import com.garmin.explore.devicedefs.smart.StartTrackingResponseStatus
import com.garmin.explore.devicedefs.smart.StopTrackingResponseStatus
import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.supportsInReach
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingDelegate
import explore.livetrack.di.TrackingStateListener
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * smartProtobufSender carries all device requests, syncDelegate is told of every real per-unit
 * change, and gfdiSupportedCapabilityManager decides which units the connection hooks handle.
 */
class InReachTrackingManagerImpl(
    private val smartProtobufSender: ExploreServiceApi,
    private val syncDelegate: TrackingStateListener,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
) : InReachTrackingDelegate {

    /**
     * The map is wrapped with withDefault so getValue on a unit seen for the first time yields a
     * fresh InReachTrackingState rather than throwing; each update below wraps it again because
     * Map.plus returns a plain map without that default.
     */
    private val stateRelay = BehaviorRelay.createDefault(
        emptyMap<UnitId, InReachTrackingState>().withDefault { InReachTrackingState() }
    )

    // The relay is created with a default value, so it always holds one.
    private val currentStates get() = stateRelay.getValue()!!

    override suspend fun onDisconnected(unitId: UnitId) {
        // supportsInReach can answer null as well as false; both count as unsupported here, so the
        // state is left untouched.
        if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) {
            return
        }
        withContext(Dispatchers.Main.immediate) {
            (stateRelay.getValue() ?: return@withContext).apply {
                val oldValue = getValue(unitId)
                val newValue = oldValue.copy(connectedState = InReachTrackingState.ConnectionState.DISCONNECTED)
                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
        }
    }

    override suspend fun getTrackingState(unitId: UnitId): InReachTrackingState {
        // Uses get rather than getValue, so an unknown unit yields a state whose
        // confirmedTrackingState is Off instead of the map's default entry.
        return stateRelay.getValue()?.get(unitId) ?: InReachTrackingState(
            confirmedTrackingState = TrackingState.Off
        )
    }

    override suspend fun setTrackingNotification(unitId: UnitId, notification: InReachTrackingService) {
        when (notification) {
            is TrackingStatusNotification -> {
                // A status notification is applied the same way as a polled state reply; fields
                // the notification leaves null keep their previous values.
                updateState(
                    unitId = unitId,
                    tracking = notification.tracking,
                    settings = notification.settings,
                    sessionUuid = notification.sessionUuid,
                )
            }

            is LegalValuesChangedNotification -> {
                // The notification only signals a change, so the new legal values are fetched with
                // a separate request.
                requestAndUpdateLegalValues(unitId)
            }

            else -> {}
        }
    }

    override suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId) {
        if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) {
            return
        }
        // Asks the device to push both status updates and legal-value changes, which arrive
        // through setTrackingNotification.
        smartProtobufSender.subscribeTracking(
            unitId = unitId,
            request = TrackingSubscribeRequest(
                wantStatus = true,
                wantLegalValuesChanged = true,
            ),
        )
    }

    override suspend fun onHandshakeSync(
        unitId: UnitId,
        pass: Int,
    ): GfdiConnectionLifecycleDelegate.Completion {
        if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) {
            // Units without inReach support need no tracking sync, so the handshake is told this
            // delegate is finished.
            return GfdiConnectionLifecycleDelegate.Completion.DONE
        }
        // The sync itself only runs on the first pass.
        if (pass != 1) return GfdiConnectionLifecycleDelegate.Completion.REQUIRES_MORE
        // Marks the unit connected before querying it, so observers see the connection even if the
        // follow-up requests fail.
        return withContext(Dispatchers.Main.immediate) {
            stateRelay.getValue()?.apply {
                val oldValue = getValue(unitId)
                val newValue = oldValue.copy(connectedState = InReachTrackingState.ConnectionState.CONNECTED)
                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
            // Legal intervals are fetched before the tracking state; either request failing leaves
            // its part of the state as it was, and the sync still reports DONE.
            requestAndUpdateLegalValues(unitId)
            requestAndUpdateState(unitId)
            GfdiConnectionLifecycleDelegate.Completion.DONE
        }
    }

    private suspend fun requestAndUpdateLegalValues(unitId: UnitId) {
        // Only the MovingInterval setting is queried; a failed call, a status other than OK, or a
        // null list makes legalValues null and ends the method with no change.
        val legalValues = smartProtobufSender.requestTrackingUpdate(
            unitId,
            LegalSettingValuesRequest(LiveTrackSettingType.MovingInterval),
        )
            .getSuccessValue<LegalSettingValuesResponse>()?.takeIf { it.status == InReachTrackingSettingError.OK }
            ?.legalValues?.filterIsInstance<WifiSetupStatus>()
        // An empty but successful list still replaces availableMovingIntervals.
        legalValues ?: return
        (stateRelay.getValue() ?: return).apply {
            val oldValue = getValue(unitId)
            val newValue = oldValue.copy(
                availableMovingIntervals = legalValues,
            )
            stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
            if (oldValue != newValue) {
                syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
            }
        }
    }

    private suspend fun requestAndUpdateState(unitId: UnitId) {
        val response = smartProtobufSender.getTrackingState(
            unitId = unitId,
            request = TrackingStateRequest,
        ).getSuccessValue<TrackingStateResponse>()
        // A missing reply (null) also fails this check, so nothing is updated.
        if (response?.status != TrackingStateResponse.Status.OK) {
            return
        }
        val settings = response.settings
        val state = response.tracking
        val sessionUuid = response.sessionUuid
        updateState(unitId, state, settings, sessionUuid)
    }

    private suspend fun updateState(
        unitId: UnitId,
        tracking: TrackingState?,
        settings: InReachTrackingSettings?,
        sessionUuid: UUID?,
    ) {
        // Picks the first entry keyed MovingInterval; if settings is null or has no such entry the
        // interval counts as not reported.
        val movingInterval = settings?.settings?.firstOrNull {
            it.key == LiveTrackSettingType.MovingInterval
        }?.value
        (stateRelay.getValue() ?: return).apply {
            val oldValue = getValue(unitId)
            // A reported value becomes confirmed and clears the matching pending value, while an
            // unreported one keeps both old values. Example: confirmed Off and pending Normal,
            // then tracking = Normal with no settings gives confirmed Normal and pending null,
            // with both interval fields unchanged. sessionUuid is always replaced, even by null.
            val newValue = oldValue.copy(
                confirmedMovingInterval = movingInterval ?: oldValue.confirmedMovingInterval,
                pendingMovingInterval = if (movingInterval == null) oldValue.pendingMovingInterval else null,
                confirmedTrackingState = tracking ?: oldValue.confirmedTrackingState,
                pendingTrackingState = if (tracking == null) oldValue.pendingTrackingState else null,
                sessionUuid = sessionUuid,
            )
            stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
            if (oldValue != newValue) {
                syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
            }
        }
    }

    override fun observeAllTracking(): Observable<Map<UnitId, InReachTrackingState>> {
        // hide() exposes the relay as a plain Observable, so callers cannot push values into it;
        // new subscribers receive the current map first.
        return stateRelay.hide()
    }

    override fun trackingStateFlow(unitId: UnitId): Observable<InReachTrackingState> {
        // Each map emission is reduced to this unit's entry (the default for an unseen unit), and
        // distinctUntilChanged drops emissions caused only by changes to other units.
        return stateRelay
            .map { it.getValue(unitId) }
            .distinctUntilChanged()
    }

    override suspend fun startTracking(unitId: UnitId): StartTrackingResponseStatus {
        // Runs on the main dispatcher; the map is read again after the request returns, so changes
        // made by other updates during the wait are kept.
        return withContext(Dispatchers.Main.immediate) {
            stateRelay.getValue()?.apply {
                val oldValue = getValue(unitId)
                // Publishing Normal as pending lets the UI show the start before the device
                // answers.
                val newValue = oldValue.copy(pendingTrackingState = TrackingState.Normal)
                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
            val response = smartProtobufSender.startTracking(
                unitId = unitId,
                request = StartTrackingRequest,
            ).getSuccessValue<StartTrackingResponse>()
            // AlreadyTracking is treated as success, since either way the device ends up tracking.
            val success = response?.status == StartTrackingResponseStatus.Ok || response?.status == StartTrackingResponseStatus.AlreadyTracking
            stateRelay.getValue()?.apply {
                val oldValue = getValue(unitId)
                // On failure only the pending value is dropped, so confirmedTrackingState keeps
                // whatever it held before the attempt.
                val newValue = if (success) {
                    oldValue.copy(
                        confirmedTrackingState = TrackingState.Normal,
                        pendingTrackingState = null,
                    )
                } else {
                    oldValue.copy(
                        pendingTrackingState = null,
                    )
                }

                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
            // A call with no success value reports GenericError to the caller, matching the
            // failure branch above.
            response?.status ?: StartTrackingResponseStatus.GenericError
        }
    }

    override suspend fun stopTracking(unitId: UnitId) {
        // Follows the same pending-then-confirm pattern as startTracking, but returns nothing to
        // the caller.
        withContext(Dispatchers.Main.immediate) {
            stateRelay.getValue()?.apply {
                val oldValue = getValue(unitId)
                val newValue = oldValue.copy(pendingTrackingState = TrackingState.Off)
                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
            val response = smartProtobufSender.stopTracking(
                unitId = unitId,
                request = StopTrackingRequest,
            ).getSuccessValue<StopTrackingResponse>()
            (stateRelay.getValue() ?: return@withContext).apply {
                val oldValue = getValue(unitId)
                // The when has to cover every stop status plus null. InSOSMode means tracking
                // continues in emergency mode, so that state is recorded as confirmed rather than
                // Off.
                val newValue = when (response?.status) {
                    StopTrackingResponseStatus.Ok -> oldValue.copy(
                        confirmedTrackingState = TrackingState.Off,
                        pendingTrackingState = null,
                    )

                    StopTrackingResponseStatus.InSOSMode -> oldValue.copy(
                        confirmedTrackingState = TrackingState.Emergency,
                        pendingTrackingState = null,
                    )

                    // A failed or missing reply just clears the pending Off, leaving the confirmed
                    // state as it was.
                    StopTrackingResponseStatus.GenericError, null -> oldValue.copy(
                        pendingTrackingState = null,
                    )
                }

                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
        }
    }

    override suspend fun setMovingInterval(unitId: UnitId, movingInterval: WifiSetupStatus) {
        withContext(Dispatchers.Main.immediate) {
            // Compares against the confirmed interval only, so asking again for an interval that
            // is merely pending sends another request.
            val currentInterval = currentStates.getValue(unitId).confirmedMovingInterval
            if (movingInterval == currentInterval) return@withContext

            stateRelay.getValue()?.apply {
                val oldValue = getValue(unitId)
                val newValue = oldValue.copy(pendingMovingInterval = movingInterval)
                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
            // Success requires a reply whose status is OK; a failed call compares null to OK and
            // counts as failure.
            val success = smartProtobufSender.changeSetting(
                unitId = unitId,
                request = ChangeSettingRequest(
                    InReachTrackingSetting(
                        key = LiveTrackSettingType.MovingInterval,
                        value = movingInterval,
                    ),
                ),
            ).getSuccessValue<ChangeSettingResponse>()?.status == InReachTrackingSettingError.OK

            (stateRelay.getValue() ?: return@withContext).apply {
                val oldValue = getValue(unitId)
                // On success the requested interval becomes confirmed without waiting for a status
                // notification; on failure the old confirmed interval stays.
                val newValue = if (success) {
                    oldValue.copy(
                        confirmedMovingInterval = movingInterval,
                        pendingMovingInterval = null,
                    )
                } else {
                    oldValue.copy(
                        pendingMovingInterval = null,
                    )
                }

                stateRelay.accept((this + (unitId to newValue)).withDefault { InReachTrackingState() })
                if (oldValue != newValue) {
                    syncDelegate.onTrackingStateChanged(unitId, oldValue, newValue)
                }
            }
        }
    }
}
