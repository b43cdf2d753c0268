/*
 * Drives the navigation card: user calls and background listeners all become UnitEvent actions
 * emitted on one shared flow, and a single collector preprocesses each action, reduces the current
 * NavigationViewState with it and writes the result back into viewStateFlow. Listeners started in
 * init watch the navigation manager's per-device state, device connections, route syncing, stopped
 * devices and extra devices. They turn those changes into actions or into one-shot LiveData events
 * for the screen. Starting navigation sends one request per device through the helper; when a
 * library item is missing on the device, it syncs the item and keeps the job in syncJobs so a
 * later request can cancel it. The screen supplies the bottom sheet collapse flow through
 * setBottomSheetCollapsedFlow; without it the transition waits return at once.
 */
package ui.navigationv2.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.qos.logback.classic.Logger
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.NavigationResponseStatus
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import com.garmin.explore.sync.library.device.DeviceSyncService
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import io.reactivex.Observable
import ui.map.MapSettingsRepository
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationCapableDevicesHelper
import util.throttleLatest
import util.update
import app.sync.action.NavigationManager
import app.settings3.CoroutineDispatcherProvider
import app.settings3.OneShotValue
import device.unit.UnitId
import app.navigation.card.UnitEvent
import app.navigation.card.NavigationDevice
import app.navigation.card.NavigationEffect
import app.navigation.card.NavigationCardViewModelState
import app.navigation.card.NavigationViewState
import navigation.NavigationData
import app.navigation.NavigationStateHolder
import app.notification.NavigationNotifier
import app.bearing.format.DurationFormatter2
import device.model.PairedDevice
import app.sync.action.NavigationDeviceState
import app.sync.action.DeviceStatus
import app.infofield.toSummary
import timber.log.Timber
import app.logging.GloggerApi

class NavigationMasterFragmentViewModel(
    internal val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val navigationNotifications: NavigationNotifier,
    private val navigationManager: NavigationManager,
    private val mapSettingsRepository: MapSettingsRepository,
    private val deviceSyncService: DeviceSyncService,
    private val legacyTimeIntervalFormatter: DurationFormatter2,
    private val navigationStateRepository: NavigationStateHolder,
    private val context: Context,
) : ViewModel() {

    /**
     * Exposes the same LiveData as bottomSheetExpandEvents, which receives a true value each time
     * the helper reports additional navigation devices.
     */
    val navigationItemFlow: LiveData<OneShotValue<Boolean>>
        get() = bottomSheetExpandEvents

    /**
     * Every action, from the UI or a listener, passes through this flow to the single collector in
     * addNavigationActionListener. It has no replay and no buffer, so emit suspends until that
     * collector takes the value, and an action emitted while no collector is subscribed is
     * dropped.
     */
    private val navigationActionFlow = MutableSharedFlow<UnitEvent>()
    /**
     * Holds the card state: the current view state plus the navigation item and the queued unit
     * ids. It must stay declared above navigationViewStateFlow, whose initializer maps it during
     * construction.
     */
    internal val viewStateFlow = MutableStateFlow(NavigationCardViewModelState(NavigationViewState.Idle))

    /** The view state of each card state, as the navigation screens follow it. */
    val navigationViewStateFlow: Flow<NavigationViewState> = navigationViewStates()
    internal val bottomSheetExpandEvents = MutableLiveData<OneShotValue<Boolean>>()
    /**
     * Posted from coroutines on any dispatcher; LiveData.postValue delivers on the main thread and
     * keeps only the latest of several quick posts.
     */
    private val toastEvents = MutableLiveData<OneShotValue<NavigationEffect>>()
    private val pickerEvents = MutableLiveData<OneShotValue<PickerProperties>>()
    private val closeEvents = MutableLiveData<OneShotValue<Unit>>()
    /**
     * Emits true before waiting for the sheet to collapse and false before waiting for it to
     * expand; with no replay, only collectors active at that moment see the value.
     */
    private val navigationInProgressFlow = MutableSharedFlow<Boolean>()
    /**
     * Supplied by the screen; while null, both bottom sheet waits return immediately.
     */
    private var bottomSheetCollapsedFlow: Flow<Boolean>? = null
    /**
     * In-flight item syncs per device, written and removed from coroutines on the io dispatcher
     * and read before each new start request, hence a concurrent map.
     */
    private val syncJobs = ConcurrentHashMap<UnitId, Deferred<Boolean>>()

    /**
     * Initialized before the init block so every listener can log.
     */
    internal val logger: Logger =
        GloggerApi.getLogger(context.resources.getString(R.string.explore_logger_name) + "#ExploreNavigation")

    /**
     * Each call launches a coroutine on the main dispatcher, so the bodies run after construction
     * finishes; the action collector is launched before the saved state restore, which can lead to
     * actions being emitted.
     */
    init {
        addNavigationViewStateListener()
        addNavigationManagerListener()
        addLeadDeviceDisconnectedListener()
        addSyncingRouteListener()
        addAdditionalNavigationDevicesDetectedListener()
        addTrackingStateListener()
        addNavigationStoppedForDevicesListener()
        addNavigationActionListener()
        handleInitialNavigationCardState()
    }


    val navigationCloseEvents: LiveData<OneShotValue<Unit>>
        get() = closeEvents

    val pickerEventsLiveData: LiveData<OneShotValue<PickerProperties>>
        get() = pickerEvents

    /**
     * Passes the helper's Observable through unchanged; addLeadDeviceDisconnectedListener converts
     * the same source to a Flow.
     */
    fun getNavigationCapableDevices(): Observable<List<NavigationDevice>> {
        return navigationCapableDevicesHelper.getNavigationCapableDevices()
    }

    /**
     * A null name from the helper becomes an empty string.
     */
    suspend fun getDeviceName(unitId: UnitId): String {
        return navigationCapableDevicesHelper.getInReachDeviceName(unitId).orEmpty()
    }

    fun getCurrentNavigationState(): NavigationViewState = viewStateFlow.value.viewState

    fun getViewState(): NavigationCardViewModelState = viewStateFlow.value

    fun observeViewState(): Flow<NavigationCardViewModelState> = viewStateFlow.asStateFlow()

    fun getNavigationItem(): NavigationItem? = viewStateFlow.value.navigationItem

    /**
     * Formats the fixed value 600 with the injected formatter; the result does not depend on any
     * state.
     */
    fun getFormattedSyncTimeout(): String {
        return legacyTimeIntervalFormatter.formatDuration(
            600L,
        )
    }

    /**
     * Restores card state saved in navigationStateRepository. For a CheckDevice state it also
     * resends the start request to the lead device, using the navigation item of the restored
     * state. The saved state is cleared afterwards whether or not it was restored.
     */
    private fun handleInitialNavigationCardState() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationStateRepository.state?.apply {
                val leadDeviceUnitId = when (this.viewState) {
                    is NavigationViewState.CheckDevice -> this.viewState.leadDeviceUnitId
                    is NavigationViewState.NavigationStatus -> this.viewState.leadDevice
                    else -> null
                }

                // Restore the saved state only while its lead device still has a navigation state.
                if (leadDeviceUnitId == null || navigationManager.getNavigationState(leadDeviceUnitId) != null) {
                    viewStateFlow.value = this
                    if (this.viewState is NavigationViewState.CheckDevice) {
                        startNavigationForItem(listOf(this.viewState.leadDeviceUnitId))
                    }
                }
            }

            // Clearing here keeps the same saved state from being restored twice.
            navigationStateRepository.state = null
        }
    }

    /**
     * Signals the screen to close through navigationCloseEvents.
     */
    fun emitCloseEvent() {
        closeEvents.postValue(
            OneShotValue(
                Unit,
            ),
        )
    }

    fun getToastEvents(): LiveData<OneShotValue<NavigationEffect>> {
        return toastEvents
    }

    /**
     * Collectors receive only values emitted while they are subscribed.
     */
    fun getNavigationInProgress(): Flow<Boolean> {
        return navigationInProgressFlow.asSharedFlow()
    }

    /**
     * Returns at once; the launched coroutine suspends in emit until the action collector accepts
     * the action, so callers never wait on the pipeline.
     */
    fun processNavigationAction(action: UnitEvent) {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationActionFlow.emit(action)
        }
    }

    /**
     * The flow is expected to emit true when the sheet is collapsed and false when expanded, as
     * the waits below filter on those values.
     */
    fun setBottomSheetCollapsedFlow(flow: Flow<Boolean>?) {
        bottomSheetCollapsedFlow = flow
    }

    /**
     * Changes only the item; the view state is left as it is.
     */
    private fun setNavigationItem(navigationItem: NavigationItem) {
        viewStateFlow.update {
            it.copy(navigationItem = navigationItem)
        }
    }

    fun showPicker(pickerProperties: PickerProperties) {
        pickerEvents.postValue(OneShotValue(pickerProperties))
    }

    /**
     * Sends one start request and handles a missing item. A NeedItem reply leads to a failure
     * event for non-library items, or to Syncing, a sync of the library item and then a finished
     * or failed event. Any other reply goes straight on. With makeLeadDevice set, the helper's
     * stopSyncingDevice is then called for the device. Every throwable is logged and not rethrown,
     * so one failing device does not stop the loop in startNavigationForItem.
     */
    private suspend fun tryStartNavigationOnDevice(
        unitId: UnitId,
        navigationItem: NavigationItem,
        makeLeadDevice: Boolean
    ) {
        try {
            logger.info("startNavigationForItem unitId: $unitId, navigationItem: $navigationItem, makeLeadDevice: $makeLeadDevice")

            awaitDeviceSyncJob(unitId)
            val sendNavigationResponse = navigationCapableDevicesHelper.sendStartNavigationRequest(
                unitId,
                navigationItem,
                false,
            )

            if (sendNavigationResponse == NavigationResponseStatus.NeedItem) {
                if (navigationItem !is NavigationItem.LibraryItem) {
                    processNavigationAction(
                        UnitEvent.SyncItemToDeviceFailed(unitId),
                    )
                } else {

                    processNavigationAction(
                        UnitEvent.Syncing(unitId),
                    )


                    // Suspends until the sync ends; meanwhile the job sits in syncJobs, so a new
                    // request for the same device cancels it.
                    val success = awaitSyncNavigationItemForDevice(
                        unitId,
                        navigationItem,
                    )
                    if (success) {
                        processNavigationAction(
                            UnitEvent.SyncItemToDeviceFinished(unitId),
                        )
                    } else {
                        processNavigationAction(
                            UnitEvent.SyncItemToDeviceFailed(unitId),
                        )
                    }
                }
            }

            if (makeLeadDevice) {
                navigationCapableDevicesHelper.stopSyncingDevice(unitId)
            }
        } catch (t: Throwable) {
            Timber.e(t, "Stopping navigation failed")
        }
    }

    /**
     * cancelAndJoin also waits for the cancelled job to finish, so the start request that follows
     * never overlaps it; with no entry the call returns at once.
     */
    private suspend fun awaitDeviceSyncJob(unitId: UnitId) {
        val deferredSyncJob = syncJobs[unitId]

        // A running sync for this device is cancelled before a new request is sent.
        deferredSyncJob?.cancelAndJoin()
    }

    /**
     * Runs inside the action pipeline before the reducer, so its waits hold back every later
     * action until the bottom sheet moves. Both checks use the state before the action. In the
     * first, a CheckDevice state gets navigation data for its lead device. In the second, an
     * InReachTracking state with exactly one tracking unit gets SkipTracking or
     * TrackingStateChanged for that unit. Either one emits true and waits for the sheet to
     * collapse; only the second then emits false and waits for it to expand.
     */
    private suspend fun handleTransitionToNavigationStatusState(navigationAction: UnitEvent) {
        val viewState = viewStateFlow.value.viewState
        val isCheckDevice = viewState is NavigationViewState.CheckDevice
        val leadDeviceUnitId = when (viewState) {
            is NavigationViewState.CheckDevice -> viewState.leadDeviceUnitId
            is NavigationViewState.InReachTracking -> viewState.leadDeviceUnitId
            else -> null
        }

        // Example: CheckDevice with lead A and NavigationDataReceived for A gives true; the same
        // event for unit B gives false.
        val isLeadTelviTiaDataChanged =
            isCheckDevice &&
                (navigationAction is UnitEvent.NavigationDataReceived || navigationAction is UnitEvent.NavigationDataChanged) &&
                navigationAction.unitId == leadDeviceUnitId

        // Example: tracking ids [B] with SkipTracking(B) gives true; ids [B, C] give false
        // whatever the action.
        val isLeadDeviceActionOrTrackingStateChanged =
            viewState is NavigationViewState.InReachTracking &&
                viewState.trackingUnitIds.size == 1 &&
                (navigationAction is UnitEvent.SkipTracking || navigationAction is UnitEvent.TrackingStateChanged) &&
                navigationAction.unitId == viewState.trackingUnitIds.first()

        if (isLeadTelviTiaDataChanged || isLeadDeviceActionOrTrackingStateChanged) {
            navigationInProgressFlow.emit(true)
            waitForBottomSheetToBeCollapsed()
        }

        if (!isLeadDeviceActionOrTrackingStateChanged) return

        navigationInProgressFlow.emit(false)
        waitForBottomSheetToBeExpanded()
    }

    /**
     * Only an InReachTracking state with a lead id reaches the helper, and the helper's
     * hasInvalidTrackingInterval result for that id is returned; every other state gives false.
     */
    suspend fun isTrackingActiveOnLeadDevice(): Boolean {
        return (getCurrentNavigationState() as? NavigationViewState.InReachTracking)?.leadDeviceUnitId?.let {
            navigationCapableDevicesHelper.hasInvalidTrackingInterval(it)
        } ?: false
    }

    /**
     * Applies three rewrites in order, each passing other actions through. A NavigationStopped may
     * become an action for another device, a DeviceSelected may become
     * ContinueWithNewNavigationSession, and that session action gets its tracking flag. The order
     * matters: a DeviceSelected turned into a session action in the second step is filled in by
     * the third. The result then drives the bottom sheet transition, which can suspend.
     */
    internal suspend fun preProcessNavigationAction(action: UnitEvent): UnitEvent {
        val transformedAction = shouldShowOtherTelviTiaDeviceState(action)
            .let { shouldShowDeviceSelectionConfirmation(it) }
            .let { shouldShowInReachTrackingPage(it) }

        transformedAction.apply { handleTransitionToNavigationStatusState(this) }

        return transformedAction
    }

    /**
     * Returns once the collapse flow emits true and suspends with no timeout until then; with no
     * flow set it returns at once.
     */
    private suspend fun waitForBottomSheetToBeCollapsed() {
        bottomSheetCollapsedFlow?.filter { it }?.first()
    }

    private suspend fun waitForBottomSheetToBeExpanded() {
        bottomSheetCollapsedFlow?.filter { !it }?.first()
    }

    /**
     * Decides how a tapped item starts. Unless exactly one compatible device is connected, the
     * item goes to startNavigationFromApp after an EmptyEvent. With one device but no lead device,
     * startNavigationFromApp runs alone. With a lead device the item is stored, and a ShowAlert
     * effect naming the lead device asks the user first. The NoEffect toast is skipped when the
     * source is the map page.
     */
    fun handleNavigationButtonClick(
        navigationItem: NavigationItem,
        navigationStarterSource: NavigationStarterSource,
    ) {
        logger.info("handleNavigationButtonClick navigationItem: $navigationItem, navigationStarterSource: $navigationStarterSource")
        viewModelScope.launch(dispatcherProvider.main) {
            val connectedCompatibleDeviceIds = navigationCapableDevicesHelper.getConnectedCompatibleDevicesList()
            if (connectedCompatibleDeviceIds.size != 1) {
                processNavigationAction(UnitEvent.EmptyEvent)
                startNavigationFromApp(navigationItem)

                if (navigationStarterSource != NavigationStarterSource.MapPage) {
                    toastEvents.postValue(OneShotValue(NavigationEffect.NoEffect))
                }
                return@launch
            }

            val primaryUnitId = navigationManager.getLeadDeviceUnitId()
            if (primaryUnitId == null) {
                startNavigationFromApp(navigationItem)
                if (navigationStarterSource != NavigationStarterSource.MapPage) {
                    toastEvents.postValue(OneShotValue(NavigationEffect.NoEffect))
                }
                return@launch
            }

            setNavigationItem(navigationItem)
            // The list is fetched again here to find the lead device's name, which is empty when
            // the lead device is not in it.
            val connectedCompatibleDevice = navigationCapableDevicesHelper.getConnectedCompatibleDevicesList()
            val activeDeviceName =
                connectedCompatibleDevice.firstOrNull { it.unitId == primaryUnitId }?.deviceName.orEmpty()

            toastEvents.postValue(OneShotValue(NavigationEffect.ShowAlert(primaryUnitId, activeDeviceName)))
            return@launch
        }
    }


    /**
     * Start navigation on all connected devices.
     */
    fun startNavigationOnAllDevices() {
        logger.info("startNavigationOnAllDevices")
        viewModelScope.launch(dispatcherProvider.main) {
            // Devices already navigating are left out; those that need the tracking page are held
            // back in queuedUnitIds, while the rest start without becoming lead. Example:
            // connected {A, B, C}, navigating {A}, B needs the page: C starts now, queuedUnitIds
            // becomes [B] and GoToTrackingPage([B]) is sent.
            val connectedDevices = navigationCapableDevicesHelper.getConnectedCompatibleDevicesList().map { it.unitId }.toSet()
                .minus(navigationCapableDevicesHelper.navigatingUnitIds)
            val itemsWithInReachTracking =
                connectedDevices.filter { unitId ->
                    navigationCapableDevicesHelper.shouldShowInReachTrackingPageForDevice(unitId)
                }
            if (itemsWithInReachTracking.isEmpty()) {
                startNavigationForItem(connectedDevices.toList(), false)
                return@launch
            }
            startNavigationForItem(
                connectedDevices.minus(itemsWithInReachTracking).toList(),
                false,
            )
            viewStateFlow.update {
                it.copy(queuedUnitIds = itemsWithInReachTracking)
            }
            processNavigationAction(UnitEvent.GoToTrackingPage(itemsWithInReachTracking))
        }
    }

    /**
     * Sends NavigationDismissed for the lead device before asking the helper to stop it with
     * stopRunningSync false; with no lead device nothing happens.
     */
    fun stopNavigationOnLeadDevice() {
        logger.info("stopNavigationOnLeadDevice")
        viewModelScope.launch(dispatcherProvider.main) {
            val mainActiveNavUnitId = navigationManager.getLeadDeviceUnitId()
            mainActiveNavUnitId?.let {
                processNavigationAction(
                    UnitEvent.NavigationDismissed(
                        mainActiveNavUnitId,
                    ),
                )
                stopNavigation(
                    mainActiveNavUnitId,
                    false,
                )
            }
        }
    }

    /**
     * Unlike stopNavigation, suspends in the caller until the helper's stopNavigation returns.
     */
    suspend fun stopNavigationAndWaitDeviceResponse(unitId: UnitId, stopRunningSync: Boolean = true) {
        logger.info("stopNavigationAndWaitDeviceResponse unitId: $unitId, stopRunningSync: $stopRunningSync")
        navigationCapableDevicesHelper.stopNavigation(unitId, stopRunningSync)
    }

    /**
     * Targets the first tracking unit, or the lead device when the list is empty; outside
     * InReachTracking nothing is sent. The request runs on the io dispatcher and this call returns
     * at once.
     */
    fun startInReachTrackingOnDevice(changeToDefaultInterval: Boolean) {
        logger.info("startInReachTrackingOnDevice changeToDefaultInterval: $changeToDefaultInterval")
        (getCurrentNavigationState() as? NavigationViewState.InReachTracking)?.let { inReachTrackingState ->
            if (inReachTrackingState.trackingUnitIds.isNotEmpty()) {
                inReachTrackingState.trackingUnitIds.first()
            } else {
                inReachTrackingState.leadDeviceUnitId
            }
        }?.let { unitId ->
            viewModelScope.launch(dispatcherProvider.io) {
                navigationCapableDevicesHelper.sendStartInReachTracking(unitId, changeToDefaultInterval)
            }
        }
    }

    /**
     * Sends no request itself: it emits SkipTracking for the same unit choice as
     * startInReachTrackingOnDevice, leaving the outcome to the pipeline and the reducer.
     */
    fun startNavigationOnLeadDevice() {
        val unitIdToStartNavigation = (viewStateFlow.value.viewState as? NavigationViewState.InReachTracking)?.let {
            it.trackingUnitIds.firstOrNull() ?: it.leadDeviceUnitId
        }
        unitIdToStartNavigation?.let {
            processNavigationAction(UnitEvent.SkipTracking(it))
        }
    }


    /**
     * Launches the work on the io dispatcher and returns without waiting for it. Devices are
     * handled one after another with the item read from viewStateFlow when the coroutine starts;
     * with no stored item nothing is sent.
     */
    suspend fun startNavigationForItem(unitIds: List<UnitId>, makeLeadDevice: Boolean = true) {
        logger.info("startNavigationForItem unitIds: $unitIds, makeLeadDevice: $makeLeadDevice")
        viewModelScope.launch(dispatcherProvider.io) {
            val navItem = viewStateFlow.value.navigationItem ?: return@launch

            unitIds.forEach {
                tryStartNavigationOnDevice(it, navItem, makeLeadDevice)
            }
        }
    }

    /**
     * Entry point to start navigation starter from.
     */
    suspend fun startNavigationFromApp(
        navigationItem: NavigationItem
    ) {
        logger.info("startNavigationFromApp navigationItem: $navigationItem")
        // Stores the item first, since later start requests read it from viewStateFlow. Exactly
        // one connected compatible device becomes a DeviceSelected action, which the pipeline may
        // turn into a confirmation alert or a new session; zero or several devices send
        // EmptyEvent. The map is then centred on a fixed position or library item, also taking the
        // library item's scale, and the navigation notification is cancelled.
        viewStateFlow.update {
            it.copy(navigationItem = navigationItem)
        }

        val connectedCompatibleDeviceIds: List<PairedDevice> = navigationCapableDevicesHelper.getCompatibleDevicesList().filter {
            it.connectionStatus == ConnectionStatus.CONNECTED
        }
        val leadDevice = if (connectedCompatibleDeviceIds.size == 1) connectedCompatibleDeviceIds.first() else null
        processNavigationAction(
            if (leadDevice?.unitId != null)
                UnitEvent.DeviceSelected(leadDevice.unitId)
            else
                UnitEvent.EmptyEvent,
        )
        when (navigationItem) {
            is NavigationItem.FixedPosition -> mapSettingsRepository.centerPoint =
                navigationItem.parcelablePosition

            is NavigationItem.LibraryItem -> {
                mapSettingsRepository.centerPoint =
                    navigationItem.centerPoint
                mapSettingsRepository.navigationItemScale =
                    navigationItem.scale
            }

            else -> {}
        }
        navigationNotifications.cancelNavigationNotification()
    }

    /**
     * Returns at once; the helper call runs on the main dispatcher.
     */
    fun stopNavigation(unitId: UnitId, stopRunningSync: Boolean) {
        logger.info("stopNavigation unitId: $unitId, stopRunningSync: $stopRunningSync")
        viewModelScope.launch(dispatcherProvider.main) {
            navigationCapableDevicesHelper.stopNavigation(unitId, stopRunningSync)
        }
    }

    /**
     * Shows Syncing before the retry begins, then reruns the start with makeLeadDevice true, which
     * first cancels any sync still running for the device.
     */
    fun retrySync(unitId: UnitId) {
        processNavigationAction(
            UnitEvent.Syncing(unitId),
        )
        logger.info("retrySync unitId: $unitId")
        viewModelScope.launch(dispatcherProvider.io) {
            val navItem = viewStateFlow.value.navigationItem ?: return@launch
            tryStartNavigationOnDevice(unitId, navItem, true)
        }
    }

    /**
     * The one collector of navigationActionFlow. Each action is preprocessed, possibly suspending
     * for the bottom sheet, then reduced against the current state; a null from the reducer drops
     * the action, otherwise only the new state is stored. Because collection is sequential, a slow
     * action delays every later one. Example: a DeviceSelected for a device that is not navigating
     * reaches the reducer as ContinueWithNewNavigationSession.
     */
    private fun addNavigationActionListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationActionFlow
                .map { preProcessNavigationAction(it) }
                .mapNotNull { computeViewStateTransition(it) }
                .flowOn(dispatcherProvider.main)
                .collect { (_, newViewState) ->
                    viewStateFlow.update { it.copy(viewState = newViewState) }
                }
        }
    }

    /**
     * Emits the first tracking unit each time the view state changes to an InReachTracking state
     * with a non-empty list; other states emit nothing.
     */
    fun getInReachDeviceTrackingUnitIdFlow(): Flow<UnitId> {
        return navigationViewStateFlow.mapNotNull {
            when (it) {
                is NavigationViewState.InReachTracking -> {
                    it.trackingUnitIds.firstOrNull()
                }

                else -> null
            }
        }
    }

    /**
     * Runs the helper's retrying sync as a child of this scope and stores its Deferred under the
     * device id, so awaitDeviceSyncJob can cancel it. The entry is removed after the result
     * arrives. A second sync for the same device replaces the entry.
     */
    private suspend fun awaitSyncNavigationItemForDevice(
        unitId: UnitId,
        navigationItem: NavigationItem.LibraryItem
    ): Boolean = coroutineScope {
        return@coroutineScope async {
            navigationCapableDevicesHelper.syncNavigationItemWithRetry(
                unitId,
                navigationItem,
            )
        }.also {
            syncJobs[unitId] = it
        }.await().also {
            syncJobs.remove(unitId)
        }
    }

    /**
     * Stops navigation on the lead device when it leaves the helper's device list. combine emits
     * only after both flows have a value, and then on every change of either, using the last lead
     * id seen in a NavigationStatus state. Example: lead A with devices [A, B] gives false; a new
     * list [B] gives true and stopNavigationOnLeadDevice runs.
     */
    private fun addLeadDeviceDisconnectedListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            val leadDeviceUnitIdFlow = navigationViewStateFlow.mapNotNull { state ->
                (state as? NavigationViewState.NavigationStatus)?.leadDevice
            }
            val connectedUnitIdsFlow = navigationCapableDevicesHelper.getNavigationCapableDevices().asFlow().map { devices ->
                devices.map { it.unitId }
            }
            val flow = combine(leadDeviceUnitIdFlow, connectedUnitIdsFlow) { leadDeviceUnitId, connectedUnitIds ->
                leadDeviceUnitId !in connectedUnitIds
            }
            flow.collect { leadDeviceDisconnected ->
                if (leadDeviceDisconnected) {
                    stopNavigationOnLeadDevice()
                }
            }
        }
    }

    /**
     * Every emission of the manager's per-device map becomes one NavigationDataReceived per unit,
     * so a change on one device resends the summaries of all devices in the map.
     */
    private fun addNavigationManagerListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationManager.navigationStateFlow
                .map { deviceStates: Map<UnitId, NavigationDeviceState> ->
                    deviceStates.mapValues { it.value.toSummary() }
                }
                .collect { navigationDataByUnit ->
                    navigationDataByUnit.forEach { (unitId, navigationData) ->
                        dispatchUnitNavigationAction(unitId, navigationData)
                    }
                }
        }
    }

    /**
     * Only logs the tracking states; nothing here changes the card.
     */
    private fun addTrackingStateListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationCapableDevicesHelper.getInReachTrackingStates().collect { trackingStates: Map<UnitId, InReachTrackingState> ->
                logger.info("inReachTrackingStates: $trackingStates")
            }
        }
    }

    /**
     * Only the start of a route sync is reported; a false value sends nothing.
     */
    private fun addSyncingRouteListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationCapableDevicesHelper.getSyncingNavigationLineFlow().collect { (unitId, isSyncing) ->
                if (isSyncing) {
                    processNavigationAction(UnitEvent.Syncing(unitId))
                }
            }
        }
    }

    /**
     * A false value posts nothing.
     */
    private fun addAdditionalNavigationDevicesDetectedListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationCapableDevicesHelper.additionalNavigationDevicesFlow().collect { detected ->
                if (detected) {
                    bottomSheetExpandEvents.postValue(OneShotValue(true))
                }
            }
        }
    }


    /**
     * Asks the helper whether this device needs the tracking page and records the answer in the
     * session action; other actions pass unchanged.
     */
    private suspend fun shouldShowInReachTrackingPage(action: UnitEvent): UnitEvent {
        if (action !is UnitEvent.ContinueWithNewNavigationSession) return action

        return action.copy(showInReachTracking = navigationCapableDevicesHelper.shouldShowInReachTrackingPageForDevice(action.unitId))
    }

    /**
     * A device that is not navigating goes straight to a new session with the tracking flag false,
     * which the next step fills in. A device already navigating posts a ShowAlert with its
     * connected name, empty if not found, and keeps the DeviceSelected action for the reducer.
     */
    private suspend fun shouldShowDeviceSelectionConfirmation(action: UnitEvent): UnitEvent {
        if (action !is UnitEvent.DeviceSelected) return action

        val active = navigationManager.navigatingDeviceUnitIds
        val shouldShowAlert = active.contains(action.unitId)
        if (!shouldShowAlert) return UnitEvent.ContinueWithNewNavigationSession(action.unitId, false)

        val connectedCompatibleDeviceIds: List<PairedDevice> = navigationCapableDevicesHelper.getConnectedCompatibleDevicesList()
        val activeDeviceName = connectedCompatibleDeviceIds.firstOrNull {
            it.unitId == action.unitId
        }?.deviceName.orEmpty()

        toastEvents.postValue(OneShotValue(NavigationEffect.ShowAlert(action.unitId, activeDeviceName)))
        return action
    }

    /**
     * On NavigationStopped, suspends until the manager's flow emits a map without the stopped
     * unit; if the flow ends first, the action passes unchanged. An active session gives
     * NavigationDataChanged with its summary, otherwise GoToCheckDevice. Example: A stops and the
     * next map holds a connected B with a Completed status, so the action becomes
     * NavigationDataChanged for B.
     */
    private suspend fun shouldShowOtherTelviTiaDeviceState(action: UnitEvent): UnitEvent {
        if (action !is UnitEvent.NavigationStopped) return action

        val nextNavigationState = navigationManager.navigationStateFlow.firstOrNull { deviceStates ->
            !deviceStates.containsKey(action.unitId)
        }

        // Another connected device that is still navigating takes over the card.
        val stateForOtherDevice = nextNavigationState?.toList()
            ?.firstOrNull { (unitId, deviceState) ->
                unitId != action.unitId && deviceState.isConnected
            }
            ?: return action

        val (otherUnitId, otherDeviceState) = stateForOtherDevice
        return if (isSessionActive(otherDeviceState.sessionStatus)) {
            UnitEvent.NavigationDataChanged(
                otherUnitId,
                otherDeviceState.toSummary(),
            )
        } else {
            UnitEvent.GoToCheckDevice(otherUnitId)
        }
    }

    /**
     * Equal consecutive view states are filtered out, so updates that change only the item or the
     * queued ids emit nothing here.
     */
    private fun navigationViewStates(): Flow<NavigationViewState> {
        return viewStateFlow.map { it.viewState }.distinctUntilChanged()
    }

    /**
     * A list equal to the previous one is skipped, but each unit of a new list is sent again even
     * if it was in the last list.
     */
    private fun addNavigationStoppedForDevicesListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            navigationCapableDevicesHelper.getStoppedNavigatingDevices().distinctUntilChanged().collect { stoppedUnitIds ->
                stoppedUnitIds.forEach {
                    processNavigationAction(UnitEvent.NavigationStopped(it))
                }
            }
        }
    }

    /**
     * Logging only; the card is not changed here.
     */
    private fun addNavigationViewStateListener() {
        viewModelScope.launch(dispatcherProvider.main) {
            viewStateFlow
                .map { it.viewState }
                .throttleLatest()
                .collect { viewState ->
                    logger.info("navigationViewState: $viewState")
                }
        }
    }

    /**
     * Swaps the positions of two attribute types in the saved order. Example: [A, B, C] with old A
     * and new C becomes [C, B, A]. If either type is absent, the list is saved unchanged.
     */
    internal fun swapAttributeTypes(
        oldAttributeType: AttributeType,
        newAttributeType: AttributeType,
    ) {
        val updatedAttributes = mapSettingsRepository.navigationAttributeTypes.toMutableList()
        val oldIndex = updatedAttributes.indexOf(oldAttributeType)
        if (oldIndex >= 0) {
            val newIndex = updatedAttributes.indexOf(newAttributeType)
            if (newIndex >= 0) {
                updatedAttributes[newIndex] = oldAttributeType
                updatedAttributes[oldIndex] = newAttributeType
            }
        }
        mapSettingsRepository.setNavigationAttributeTypes(updatedAttributes)
    }

    private fun dispatchUnitNavigationAction(unitId: UnitId, navigationData: NavigationData) {
        processNavigationAction(UnitEvent.NavigationDataReceived(unitId, navigationData))
    }

    /**
     * Returns the states before and after the action, or null when the reducer gives null; the
     * collector keeps only the second. It reduces against whatever state is current at call time.
     */
    fun computeViewStateTransition(action: UnitEvent): Pair<NavigationViewState, NavigationViewState>? {
        val old = viewStateFlow.value.viewState
        val new = old.reduce(action)

        return new?.let { old to new }
    }

    companion object

    /**
     * True for a completed status or a location-related device error; any other status, and null,
     * gives false. This decides whether another device's session is shown as data or sent to
     * CheckDevice.
     */
    fun isSessionActive(sessionStatus: DeviceStatus?): Boolean {
        return (sessionStatus is DeviceStatus.Completed) || (sessionStatus is DeviceStatus.DeviceError && sessionStatus.isLocationRelated)
    }

}
