/*
 * Tracks which paired units are navigating and keeps a per-unit NavigationDeviceState map, while
 * sending start and stop requests to the devices. Every change to that map is emitted as a
 * SyncAction onto one shared flow, and a single collector folds those actions into the state flow
 * in arrival order, so the reducer functions never race with each other. Device notifications,
 * connection and pairing streams, name updates, compass and elevation setters and per-unit
 * inactivity timers all feed that one flow. Stop requests register a pending entry that hides late
 * device updates until the device confirms the stop or a short wait ends. A start recorded in
 * startFutures makes a later stop wait for it first.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.explore.di.ExploreServiceApi
import app.explore.di.getSuccessValue
import app.inreach.model.GeoPoint2
import app.inreach.model.NavigationItemRef
import app.inreach.model.NavigationEvent
import app.inreach.model.NavigationMessage.StartNavigationRequest
import app.inreach.model.NavigationMessage.StartNavigationResponse
import app.inreach.model.NavigationMessage.StopNavigationRequest
import app.sync.action.DestinationFlowSource
import app.sync.action.DeviceStatus
import app.sync.action.NavigationDeviceState
import app.sync.action.NavigationManager
import app.sync.action.NavigationManager.NavigationCallbackEvent
import app.sync.action.SyncAction
import app.sync.action.SyncAction.AddOrUpdate
import app.sync.action.SyncAction.AddOrUpdate.AddOrUpdateDefaultsA
import app.sync.action.SyncAction.AddOrUpdate.AddOrUpdateDefaultsB
import app.sync.action.SyncAction.AddOrUpdate.AddOrUpdateDefaultsC
import app.sync.action.SyncAction.ChangeLeadDevice
import app.sync.action.SyncAction.UnitAction
import app.sync.action.SyncAction.UnitAction.StopNavigationDeviceStateByUnitId
import app.sync.action.SyncAction.UnitAction.StopNavigationOnTimeout
import app.sync.action.SyncAction.UpdateCompassBearing
import app.sync.action.SyncAction.UpdateConnectionStatus
import app.sync.action.SyncAction.UpdateElevation
import app.sync.action.SyncAction.UpdateNavigationName
import app.sync.action.putEntry
import app.sync.action.removeEntry
import app.sync.action.stateToResult
import app.sync.listener.UnitEventListener
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.NavigationResponseStatus
import com.garmin.explore.devicedefs.smart.NavigationState
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.TimeoutTimer
import device.model.DeviceStateSource
import device.pairing.ConsumableValue
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import geo3.Bearing
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Runs its own coroutine scope on the main dispatcher. The four collectors started in init live
 * for as long as the job is not cancelled.
 */
class NavigationManagerImpl(
    private val smartProtobufSender: ExploreServiceApi,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val devicesDao: GcmCacheDevicesDao,
    private val exploreDeviceSyncScheduler: UnitEventListener,
    private val deviceConnectionEventStream: DeviceStateSource,
    private val navigationLinesInfoProvider: DestinationFlowSource,
    private val mainCoroutineDispatcher: CoroutineDispatcher,
    private val ioCoroutineDispatcher: CoroutineDispatcher,
    private val timeout: Long = NAVIGATION_TIMEOUT,
) : NavigationManager, CoroutineScope {
    /**
     * A SupervisorJob, so a failure in one launched child does not cancel the other collectors.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = mainCoroutineDispatcher + job

    /**
     * The only path by which navigationsState changes. Emitting suspends until the reducer
     * collector has taken the action.
     */
    private val eventAttemptToAdd = MutableSharedFlow<SyncAction>()
    /**
     * Lead-device rules rely on this map: at most one entry should carry isPrimaryNavigation, and
     * getLeadDeviceUnitId picks the first one that does.
     */
    private val navigationsState = MutableStateFlow<Map<UnitId, NavigationDeviceState>>(emptyMap())
    /**
     * Holds one inactivity timer per unit. It is a concurrent map because notification handlers
     * and the reducer both add and remove entries.
     */
    private val timeoutTimers = ConcurrentHashMap<UnitId, TimeoutTimer>()
    /**
     * A state flow, so subscribers see only the latest callback event. A new ConsumableValue wraps
     * each event.
     */
    private val eventState =
        MutableStateFlow(ConsumableValue<NavigationCallbackEvent>(NavigationCallbackEvent.Cleared))
    /**
     * Keyed by the unit's unsigned id. While a key is present, non-stop notifications for that
     * unit are dropped.
     */
    private val pendingStops = MutableStateFlow<Map<Long, StopNavigationChannel>>(emptyMap())
    /**
     * Keyed by the unit's unsigned id. An entry stays after start returns and is removed only when
     * stop waits on it.
     */
    private val startFutures = ConcurrentHashMap<Long, Deferred<StartNavigationResponse>>()
    private val currentNavigations: StateFlow<Map<UnitId, NavigationDeviceState>> = navigationsState.asStateFlow()

    /**
     * Emits the unsigned ids of the units that currently have a stop in flight.
     */
    private val stoppingNavigationIds: Flow<Set<Long>> = pendingStops.asStateFlow().map { it.keys }

    /**
     * Exposed as a shared flow, so a new collector first receives the current event.
     */
    override val navigationCallbackFlow: Flow<ConsumableValue<NavigationCallbackEvent>> = eventState.asSharedFlow()

    /**
     * Reads a snapshot of the map and does not suspend.
     */
    override val hasNavigatingDevice: Boolean
        get() = navigationsState.value.isNotEmpty()

    /**
     * Launches the reducer and the three stream forwarders in the manager's scope.
     */
    init {
        handleNavigationStateUpdateOperations()
        handleNavigatingDevicesConnectionStatus()
        handleUnpairedNavigatingDeviceEvents()
        handleNavigationItemNameUpdateEvents()
    }

    override val navigationStateFlow: StateFlow<Map<UnitId, NavigationDeviceState>>
        get() = currentNavigations
    /**
     * distinctUntilChanged drops emissions where the map changed but its size did not, such as a
     * connection or bearing update.
     */
    override val numOfNavigatingDevicesFlow: Flow<Int>
        get() = navigationStateFlow.map { it.size }.distinctUntilChanged()
    override val isNavigationSessionInProgressFlow: Flow<Boolean>
        get() = navigationStateFlow.map { it.isNotEmpty() }
    /**
     * Returns the unsigned ids of units with a stop in flight, not the ids of every navigating
     * unit.
     */
    override val navigatingDevicesUnitIds: Flow<Set<Long>>
        get() = stoppingNavigationIds
    override val navigatingDeviceUnitIds: Set<UnitId>
        get() = navigationsState.value.keys
    override val navigatingDevicesCount: Int
        get() = navigationsState.value.size

    override fun getNavigationState(unitId: UnitId): NavigationDeviceState? = navigationsState.value[unitId]

    override fun getSessionStatus(unitId: UnitId): DeviceStatus? = navigationsState.value[unitId]?.sessionStatus

    /**
     * Returns null when no unit is the lead, for example when the map is empty.
     */
    override suspend fun getLeadDeviceUnitId(): UnitId? =
        navigationsState.value.filter { it.value.isPrimaryNavigation }.keys.firstOrNull()

    /**
     * A unit with no entry, or with an entry whose state type is null, counts as not navigating.
     */
    override fun isDeviceNavigatingOrLoading(unitId: UnitId): Boolean {
        val stateType = navigationsState.value[unitId]?.navigationState?.stateType
        return stateType != null && !stateType.isFinished()
    }

    /**
     * Fire and forget: the caller does not wait for the reducer. The bearing reaches only entries
     * that pass the filter in applyCompassBearingOperation.
     */
    override fun updateCompassBearing(compassBearing: Bearing?) {
        launch {
            eventAttemptToAdd.emit(UpdateCompassBearing(compassBearing))
        }
    }

    override fun setElevation(unitId: UnitId, elevation: Double?) {
        launch {
            eventAttemptToAdd.emit(UpdateElevation(unitId, elevation))
        }
    }

    /**
     * Suspends until the reducer accepts the action. An id that is not in the map leaves the lead
     * unchanged.
     */
    override suspend fun setLeadDevice(unitId: UnitId) {
        eventAttemptToAdd.emit(ChangeLeadDevice(unitId))
    }

    /**
     * Sends one start per unit concurrently and returns each unit's response. No state is added
     * here; an entry appears only when a later notification reports a successful status.
     */
    override suspend fun start(
        unitIds: List<UnitId>,
        type: NavigationType,
        uuid: UUID?,
        point: GeoPoint2?,
        destinationName: String?,
    ): Map<UnitId, StartNavigationResponse> = coroutineScope {
        // Each deferred is stored before it is awaited, so a stop issued meanwhile can wait on it.
        // If the list holds a unit twice, both requests are sent, and only the later deferred is
        // kept in the map and the result.
        unitIds.associateWith { unitId ->
            async { startNavigationOnSingleDevice(unitId, type, uuid, point, destinationName) }
                .also { startFutures[unitId.unitIdUnsignedLong()] = it }
        }.mapValues { (_, deferred) -> deferred.await() }
    }

    /**
     * Runs the send on the IO dispatcher. An unsuccessful service result becomes a Failed response
     * instead of an exception.
     */
    private suspend fun startNavigationOnSingleDevice(
        unitId: UnitId,
        type: NavigationType,
        uuid: UUID?,
        point: GeoPoint2?,
        destinationName: String?,
    ): StartNavigationResponse = withContext(ioCoroutineDispatcher) {
        smartProtobufSender.startNavigation(unitId, StartNavigationRequest(NavigationItemRef(type, point, uuid)))
            .getSuccessValue() ?: StartNavigationResponse(NavigationResponseStatus.Failed)
    }

    /**
     * Handles units one after another, so each unit's stop waits can add up to several seconds per
     * unit.
     */
    override suspend fun stop(unitIds: List<UnitId>) {
        // Order for each unit: wait for any in-flight start, send the stop and wait for its
        // confirmation, then remove the unit from the state.
        withContext(ioCoroutineDispatcher) {
            unitIds.forEach { unitId ->
                waitForStartNavigationMessageToBeProcessed(unitId)
                waitForStopNavigationNotification(unitId)
                // Removes the unit even when the device never confirmed the stop within the wait.
                eventAttemptToAdd.emit(StopNavigationDeviceStateByUnitId(unitId))
            }
            // Runs once, after every unit in the list has been handled.
            requestSyncForDevices(unitIds)
        }
    }

    /**
     * Skips both waits and does not message the devices; it only drops the units from the state
     * and asks for a sync.
     */
    override suspend fun forceStop(unitIds: List<UnitId>) {
        withContext(ioCoroutineDispatcher) {
            unitIds.forEach { unitId ->
                eventAttemptToAdd.emit(StopNavigationDeviceStateByUnitId(unitId))
            }
            requestSyncForDevices(unitIds)
        }
    }

    /**
     * Units with no cached device record, or a record without a BLE identifier, are skipped
     * without notice.
     */
    private suspend fun requestSyncForDevices(unitIds: List<UnitId>) {
        withContext(ioCoroutineDispatcher) {
            unitIds.forEach { unitId ->
                // The scheduler queues a unit by its BLE address, the address its sync connects on.
                devicesDao.deviceSuspend(unitId)?.bleIdentifier?.let { exploreDeviceSyncScheduler.notify(unitId, it) }
            }
        }
    }

    // Registers a pending stop for a navigating unit, sends the stop and waits (bounded) for its stop notification.
    private suspend fun waitForStopNavigationNotification(unitId: UnitId) {
        // A unit that is not navigating or loading gets no pending entry; the stop is sent and the
        // call returns at once.
        if (isDeviceNavigatingOrLoading(unitId)) {
            // Created before the stop is sent, so a stop notification that arrives quickly still
            // finds the pending entry.
            val channel = StopNavigationChannel()
            // Registering the entry also makes onNotification drop non-stop updates for this unit,
            // so late progress messages cannot re-add it.
            pendingStops.putEntry(unitId.unitIdUnsignedLong(), channel)
            // The finally block removes the entry even if sending fails or the caller is
            // cancelled, so later updates for the unit are not hidden for good.
            try {
                smartProtobufSender.stopNavigation(unitId, StopNavigationRequest)
                channel.await()
            } finally {
                pendingStops.removeEntry(unitId.unitIdUnsignedLong())
            }
        } else {
            smartProtobufSender.stopNavigation(unitId, StopNavigationRequest)
        }
    }

    // Waits for a pending start request of the unit, then until the unit shows up in the navigation state.
    private suspend fun waitForStartNavigationMessageToBeProcessed(unitId: UnitId) {
        // Deferred.join does not rethrow a failed start. first() then suspends until the unit
        // appears in the navigation state, for at most the navigation timeout.
        val deferred = startFutures[unitId.unitIdUnsignedLong()] ?: return
        // Waits for the start request to finish whether it succeeded or failed.
        deferred.join()
        // The entry is taken out only here, so a unit's start deferred stays in the map until a
        // stop for that unit runs.
        startFutures.remove(unitId.unitIdUnsignedLong())
        // The result is discarded. If a start never produces a state entry, the stop continues
        // after the full timeout, 60 000 ms by default.
        withTimeoutOrNull(timeout) {
            navigationStateFlow
                .mapNotNull { navigations -> navigations[unitId]?.let { unitId to it } }
                .first()
        }
    }

    /**
     * Exceptions from the capability lookup or the send are logged and swallowed, so a failure
     * here does not end the handshake.
     */
    override suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId) {
        try {
            val capabilities = gfdiSupportedCapabilityManager.deviceCapabilities(unitId)
            // A null capability list is treated the same as one that lacks navigation sync
            // support, and nothing is sent.
            if (capabilities?.contains(GfdiSupportedCapability.NAVIGATION_SYNC_SUPPORT) == true) {
                smartProtobufSender.echoRequest(unitId, NavigationEvent.NavigationIdle)
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to subscribe to navigation events.")
        }
    }

    /**
     * Turns a device notification into at most one SyncAction. Notifications without a state type
     * are ignored entirely.
     */
    override suspend fun onNotification(unitId: UnitId, notification: NavigationEvent.NavigationDetails) {
        notification.state?.stateType ?: return
        val existingState = navigationsState.value[unitId]
        // Any notification with a state type restarts the unit's inactivity timer, including a
        // stop notification. A stop notification's timer is then cancelled again when the reducer
        // removes the unit.
        unitId.resetTimeoutTimer()
        val operation: SyncAction? = when (notification.state?.stateType) {
            // Removes the unit whatever state it was in before.
            NavigationState.StateType.StopNav -> {
                // A Stopped callback is sent only when the lead device ends navigation on its own.
                // Stops that this manager requested have a pending entry and raise no callback.
                // The destination name is read before the unit is removed.
                if (unitId == getLeadDeviceUnitId() && hasNoPendingStop(unitId)) {
                    eventState.emit(
                        ConsumableValue<NavigationCallbackEvent>(
                            NavigationCallbackEvent.Stopped(unitId, existingState?.destinationName),
                        ),
                    )
                }
                // Wakes a stop() that is waiting for this unit. Units with no pending entry skip
                // this.
                pendingStops.value[unitId.unitIdUnsignedLong()]?.signalStop()
                StopNavigationDeviceStateByUnitId(unitId)
            }
            else -> if (pendingStops.value.keys.contains(unitId.unitIdUnsignedLong())) {
                // Drops this update, because a stop for the unit is in flight.
                null
            } else if (isNavigatingDevice(unitId)) {
                // Updates a unit that is already in the map, with the notification's state and a
                // session status derived from its state type. The other arguments are null, so the
                // existing values are kept where the reducer merges.
                AddOrUpdateDefaultsA(
                    unitId,
                    null,
                    notification.state,
                    notification.state?.stateType.stateToResult(),
                    null,
                    null,
                )
            } else {
                // Adds a unit that is not yet known. The reducer adds it only when the derived
                // status is successful.
                AddOrUpdateDefaultsC(
                    unitId,
                    null,
                    notification.state,
                    notification.state?.stateType.stateToResult(),
                    null,
                    null,
                )
            }
        }
        if (operation != null) {
            eventAttemptToAdd.emit(operation)
        }
    }

    private fun isNavigatingDevice(unitId: UnitId): Boolean =
        navigationsState.value.containsKey(unitId)

    private fun hasNoPendingStop(unitId: UnitId): Boolean =
        !pendingStops.value.containsKey(unitId.unitIdUnsignedLong())

    /**
     * Keeps each navigating unit's connection flag in step with the set of connected units.
     */
    private fun handleNavigatingDevicesConnectionStatus() =
        launch {
            // Recomputes the flags whenever the connected set or the set of navigating units
            // changes. Field updates, including the connection flags this collector writes, leave
            // the key set unchanged and so do not trigger it again.
            val navigationDevicesUnitIdsWithConnectionStatus = combine(
                deviceConnectionEventStream.connectedUnitIdsFlow.asFlow(),
                navigationStateFlow.map { it.keys }.distinctUntilChanged(),
            ) { connectedUnitIds, navigatingUnitIds ->
                navigatingUnitIds.associateWith { it in connectedUnitIds }
            }
            // Emits a status for every navigating unit on each change, not only for the units
            // whose connection changed.
            navigationDevicesUnitIdsWithConnectionStatus.collect { connectionStatuses ->
                connectionStatuses.forEach { (unitId, isConnected) ->
                    eventAttemptToAdd.emit(UpdateConnectionStatus(unitId, isConnected))
                }
            }
        }

    /**
     * Forwards each name update as it arrives. The reducer ignores names for units that are not in
     * the map.
     */
    private fun handleNavigationItemNameUpdateEvents() = launch {
        navigationLinesInfoProvider.getNavigationItemNamesUpdates().collect { (unitId, name) ->
            eventAttemptToAdd.emit(UpdateNavigationName(unitId, name))
        }
    }

    /**
     * The single reducer. Every action is applied to the previous result in emission order, and
     * the new map is published.
     */
    private fun handleNavigationStateUpdateOperations() = launch {
        eventAttemptToAdd
            .scan(navigationsState.value) { state, event ->
                state.applyOperation(event)
            }.collect {
                // scan also emits its seed first, so the current value is published once again
                // when collection starts.
                navigationsState.value = it
            }
    }

    // Cancels the timeout timer for the operation's unit unless its session status is started.
    private fun releaseTimeoutIfInactive(operation: AddOrUpdate) {
        // A null session status also cancels the timer. Only a status reporting success keeps the
        // timer running.
        if (!(operation.sessionStatus?.isSuccessful == true)) {
            operation.unitId.cancelTimeoutTimer()
        }
    }

    /**
     * Applies one add-or-update action. The lead is worked out from the map before the change, so
     * a new unit becomes the lead only when no unit is the lead yet.
     */
    private fun applyNavigationEvent(
        navigationEvent: AddOrUpdate,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> {

        // Example: with an empty map, the first successful unit X gets isPrimaryNavigation true. A
        // second unit Y added later gets false.
        val primaryLeadDeviceUnitId = currentNavigations.filter { it.value.isPrimaryNavigation }.keys.firstOrNull()
        var navigationsList = currentNavigations

        when (navigationEvent) {
            is AddOrUpdateDefaultsC -> {
                // An unsuccessful status adds nothing. A successful one replaces any existing
                // entry, and null fields fall back to DeviceLine and an empty NavigationState.
                if (navigationEvent.sessionStatus?.isSuccessful == true) {
                    navigationsList = currentNavigations + (
                        navigationEvent.unitId to NavigationDeviceState(
                            navigationEvent.destinationType ?: NavigationType.DeviceLine,
                            navigationEvent.navigationState ?: NavigationState(),
                            navigationEvent.sessionStatus,
                            primaryLeadDeviceUnitId == null,
                            navigationEvent.itemUuid,
                            navigationEvent.navigationPoint,
                            navigationEvent.destinationName,
                        )
                        )
                }
            }

            is AddOrUpdateDefaultsB -> {
                // Sets the idle event only when the map was empty before this action and the
                // status is Ok. The value is assigned directly because the reducer does not
                // suspend.
                if (currentNavigations.isEmpty() && navigationEvent.sessionStatus == DeviceStatus.Ok) {
                    eventState.value = ConsumableValue<NavigationCallbackEvent>(NavigationCallbackEvent.Idle)
                }
                // Always adds or replaces the entry. A missing status becomes Completed.
                navigationsList = currentNavigations + (
                    navigationEvent.unitId to NavigationDeviceState(
                        navigationEvent.destinationType ?: NavigationType.DeviceLine,
                        navigationEvent.navigationState ?: NavigationState(),
                        navigationEvent.sessionStatus ?: DeviceStatus.Completed,
                        primaryLeadDeviceUnitId == null,
                        navigationEvent.itemUuid,
                        navigationEvent.navigationPoint,
                        navigationEvent.destinationName,
                    )
                    )
            }

            is AddOrUpdateDefaultsA -> {
                // A unit that is not in the map is ignored, so this action never adds an entry.
                currentNavigations[navigationEvent.unitId]?.let { existingDeviceState ->
                    val updatedDeviceState =
                        if (existingDeviceState.sessionStatus.isSuccessful) {
                            // When the existing session is successful, each field of the action
                            // that is not null overrides the stored one, and every null field
                            // keeps the stored value.
                            existingDeviceState.copy(
                                destinationType = navigationEvent.destinationType
                                    ?: existingDeviceState.destinationType,
                                navigationState = navigationEvent.navigationState ?: existingDeviceState.navigationState,
                                sessionStatus = navigationEvent.sessionStatus ?: existingDeviceState.sessionStatus,
                                isPrimaryNavigation = existingDeviceState.isPrimaryNavigation || primaryLeadDeviceUnitId == null,
                                navigationItemUuid = navigationEvent.itemUuid ?: existingDeviceState.navigationItemUuid,
                                navigationPoint = navigationEvent.navigationPoint ?: existingDeviceState.navigationPoint,
                                destinationName = navigationEvent.destinationName ?: existingDeviceState.destinationName,
                            )
                        } else {
                            // When the existing session is not successful, the navigation state
                            // resets to empty unless the action gives one, and a missing status
                            // becomes Completed. Type, uuid, point and name still fall back to the
                            // stored values.
                            NavigationDeviceState(
                                navigationEvent.destinationType ?: existingDeviceState.destinationType,
                                navigationEvent.navigationState ?: NavigationState(),
                                navigationEvent.sessionStatus ?: DeviceStatus.Completed,
                                existingDeviceState.isPrimaryNavigation || primaryLeadDeviceUnitId == null,
                                navigationEvent.itemUuid ?: existingDeviceState.navigationItemUuid,
                                navigationEvent.navigationPoint ?: existingDeviceState.navigationPoint,
                                navigationEvent.destinationName ?: existingDeviceState.destinationName,
                            )
                        }
                    // The map is copied so that the published map is a new instance and the
                    // previous one is left unchanged.
                    navigationsList = currentNavigations.toMutableMap().apply {
                        put(navigationEvent.unitId, updatedDeviceState)
                    }
                }
            }
        }

        return navigationsList
    }

    /**
     * Makes the given unit the only lead by setting the flag on it and clearing it on every other
     * entry. An id that is not in the map returns the map unchanged.
     */
    private fun applyDeviceOperation(
        devOperation: ChangeLeadDevice,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> {

        return currentNavigations.takeIf { devOperation.leadDeviceUnitId in it.keys }?.run {
            mutableMapOf<UnitId, NavigationDeviceState>().apply {
                this@run.forEach { (itUnitId, itNavigationState) ->
                    val isPrimaryNavDevice = itUnitId == devOperation.leadDeviceUnitId
                    this[itUnitId] = itNavigationState.copy(isPrimaryNavigation = isPrimaryNavDevice)
                }
            }
        } ?: currentNavigations
    }

    /**
     * Handles both requested and timed-out stops. A unit that is not in the map returns the map
     * unchanged and its timer is left alone.
     */
    private fun applyStopOperation(
        stopOperation: UnitAction,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> {
        var navigatingDevices = currentNavigations
        currentNavigations[stopOperation.unitId]?.let { navigationState ->

            // if the stopping device is the lead device then transfer lead to another device in the list.
            val otherNavDevice = if (navigationState.isPrimaryNavigation) {
                // Chooses the first entry that is not the lead, in the map's iteration order. This
                // is always a different unit from the one being stopped, because the stopped unit
                // is the lead.
                currentNavigations.filter { !it.value.isPrimaryNavigation }.keys.firstOrNull()
            } else {
                null
            }

            // Timer cancellation happens inside the reducer as a side effect.
            stopOperation.unitId.cancelTimeoutTimer()

            // Example: with lead A plus B and C, stopping A leaves B and C, and the first of them
            // in iteration order becomes the lead. If A was the only unit, the map becomes empty.
            val remainingDevices = currentNavigations
                .filterKeys { it != stopOperation.unitId }.toMutableMap()

            // This lookup always finds the entry, because the chosen unit came from the same map
            // and is not the removed one.
            val newPrimaryDevice = otherNavDevice?.let {
                remainingDevices[otherNavDevice]
            }

            if (otherNavDevice != null && newPrimaryDevice != null) {
                remainingDevices[otherNavDevice] = newPrimaryDevice.copy(isPrimaryNavigation = true)
            }
            navigatingDevices = remainingDevices
        }
        return navigatingDevices
    }

    /**
     * Sets the bearing only on entries that are connected and have status Completed. Other entries
     * keep their previous bearing, and a null bearing clears it for the matching entries.
     */
    private fun applyCompassBearingOperation(
        bearingUpdateEvent: UpdateCompassBearing,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> = currentNavigations.mapValues { (_, itNavigationState) ->
        if (itNavigationState.isConnected && itNavigationState.sessionStatus == DeviceStatus.Completed) {
            itNavigationState.copy(compassBearing = bearingUpdateEvent.compassBearing)
        } else {
            itNavigationState
        }
    }

    /**
     * Changes only the connection flag of one unit. If the unit is not in the map, the same map
     * instance is returned.
     */
    private fun applyFlagOperation(
        connectionUpdate: UpdateConnectionStatus,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> {

        return currentNavigations.takeIf { connectionUpdate.unitId in it.keys }
            ?.run {
                this.mapValues { (itUnitId, itNavigationState) ->
                    if (itUnitId == connectionUpdate.unitId) {
                        itNavigationState.copy(isConnected = connectionUpdate.isConnected)
                    } else {
                        itNavigationState
                    }
                }.toMutableMap()
            } ?: currentNavigations
    }

    /**
     * Same pattern as the connection update: one unit's elevation is replaced, and unknown units
     * leave the map untouched.
     */
    private fun applyElevationOperation(
        elevationUpdate: UpdateElevation,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> {
        return currentNavigations.takeIf { elevationUpdate.unitId in it.keys }
            ?.run {
                this.mapValues { (itUnitId, itNavigationState) ->
                    if (itUnitId == elevationUpdate.unitId) {
                        itNavigationState.copy(elevation = elevationUpdate.elevation)
                    } else {
                        itNavigationState
                    }
                }.toMutableMap()
            } ?: currentNavigations
    }

    /**
     * Stores the name the device reported in a field separate from destinationName. An unknown
     * unit produces an equal copy of the map.
     */
    private fun applyNameOperation(
        itemNameUpdate: UpdateNavigationName,
        currentNavigations: Map<UnitId, NavigationDeviceState>,
    ): Map<UnitId, NavigationDeviceState> = currentNavigations.mapValues { (itUnitId, itNavigationState) ->
        if (itUnitId == itemNameUpdate.unitId) {
            itNavigationState.copy(deviceReturnedDestinationName = itemNameUpdate.name)
        } else {
            itNavigationState
        }
    }

    /**
     * Dispatches each action kind to its reducer.
     */
    private fun Map<UnitId, NavigationDeviceState>.applyOperation(navupdate: SyncAction): Map<UnitId, NavigationDeviceState> =
        when (navupdate) {
            is AddOrUpdate -> {
                // The timer check runs on the action before it is applied, so an action with a
                // failed status cancels the unit's timer even if applyNavigationEvent then ignores
                // it.
                releaseTimeoutIfInactive(navupdate)
                applyNavigationEvent(navupdate, this)
            }
            is UnitAction -> applyStopOperation(navupdate, this)
            is ChangeLeadDevice -> applyDeviceOperation(navupdate, this)
            is UpdateNavigationName -> applyNameOperation(navupdate, this)
            is UpdateConnectionStatus -> applyFlagOperation(navupdate, this)
            is UpdateElevation -> applyElevationOperation(navupdate, this)
            is UpdateCompassBearing -> applyCompassBearingOperation(navupdate, this)
        }

    /**
     * One timer per unit is created on first use and reused after that. Every call restarts its
     * countdown of timeout milliseconds.
     */
    private fun UnitId.resetTimeoutTimer() {
        with(
            timeoutTimers.getOrPut(this) {
                TimeoutTimer(deviceUnitId = this@resetTimeoutTimer)
            },
        ) {
            // The restart is called with the manager as its receiver. When the countdown ends, a
            // timeout stop is emitted, and the reducer handles it like any other stop.
            this@NavigationManagerImpl.restart(timeout, TimeUnit.MILLISECONDS) {
                eventAttemptToAdd.emit(StopNavigationOnTimeout(deviceUnitId))
            }
        }
    }

    /**
     * A unit with no timer gives null and the removal does nothing. Otherwise the timer is
     * cancelled, then dropped from the map, so the next reset creates a fresh one.
     */
    private fun UnitId.cancelTimeoutTimer() = timeoutTimers[this]?.cancel().also {
        timeoutTimers.remove(this)
    }

    /**
     * Removes every navigating unit that is no longer paired, checking again whenever either the
     * paired set or the navigating set changes.
     */
    private fun handleUnpairedNavigatingDeviceEvents() = launch {
        combine(
            deviceConnectionEventStream.pairedUnitIdsFlow.asFlow(),
            navigationStateFlow.map { it.keys }.distinctUntilChanged(),
        ) { pairedUnitIds, navigatingUnitIds ->
            navigatingUnitIds.filterNot { it in pairedUnitIds }
        }.collect { unpairedUnitIds ->
            unpairedUnitIds.forEach { unitId ->
                eventAttemptToAdd.emit(StopNavigationDeviceStateByUnitId(unitId))
            }
        }
    }

    /**
     * Uses a rendezvous channel with capacity 0: a signal passes only while a stop waiter is
     * receiving.
     */
    private inner class StopNavigationChannel(
        private val channel: Channel<Unit> = Channel(0),
    ) {
        /**
         * Returns null when no signal arrives within 1 000 ms, and the stop then goes on as if it
         * had been confirmed.
         */
        suspend fun await() = withTimeoutOrNull(STOP_NAVIGATION_TIMEOUT) {
            channel.receive()
        }

        /**
         * Suspends until a receiver takes the signal.
         */
        suspend fun signalStop() = channel.send(Unit)
    }

    companion object {
        /**
         * Used both as the default inactivity timeout for each unit and as the limit on how long a
         * stop waits for a start to show up in the state.
         */
        private const val NAVIGATION_TIMEOUT = 60_000L
        private const val STOP_NAVIGATION_TIMEOUT = 1_000L
    }
}
