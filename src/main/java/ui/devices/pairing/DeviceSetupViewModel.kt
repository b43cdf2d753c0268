/*
 * Turns the user's screen actions and the results of a DeviceSetupService into a stream of
 * DeviceSetupStates for the pairing screen, and logs pairing analytics. The init block wires four
 * flows together: user actions from actionRelay go to handleAction, setup commands go to
 * handleSetupCommand, and state-machine results go to handleScanResult. A completed setup takes a
 * separate path to handleDeviceInfo. Many handlers read the current value of viewStateRelay, so
 * the last state emitted decides how the next action is handled. The analyticsReported flag lets
 * only one success, failure or cancel event be logged until ShowHelp resets it.
 */
package ui.devices.pairing

import analytics.EventTrackingDeviceNameHelper
import analytics.ExploreAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garmin.account.AccountManager
import com.garmin.account.database.PairingOwner
import com.garmin.account.database.getLastSuccessfulSyncTimeSuspendable
import com.garmin.account.network.httpclient.models.DeviceCategory
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.device.pairing.SetupFailureType
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import com.garmin.explore.deviceinteraction.pairing.CancelAction
import com.garmin.explore.deviceinteraction.pairing.DeviceSetupService
import com.jakewharton.rxrelay2.PublishRelay
import app.device4.ExploreDeviceEntity
import app.device4.ExploreWebSyncHistoryDao
import app.device4.RegisteredDeviceEntity
import device.pairing.toTypedUnitId
import app.devices2.GarminDevicesModel
import app.pairing3.DeviceSetupFailureReason
import app.pairing3.DeviceSetupModel
import app.pairing3.DeviceSetupResult
import dispatch.CoroutineDispatchers
import io.reactivex.disposables.CompositeDisposable
import analytics.device.DeviceSyncDeviceName as DeviceNameParameter
import eventparams.DevicesListParameter
import schedulers.BackgroundExecutor
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import devices.explore.list.DeviceSetupState
import devices.explore.list.PairableDevice
import app.pairing3.PairingAction
import devices.explore.list.PresetsFragmentState
import devices.explore.list.PairingStrategyResolver
import devices.explore.list.SetupFailureGroups
import com.jakewharton.rxrelay2.BehaviorRelay
import rx.Observable2
import io.reactivex.android.schedulers.AndroidSchedulers
import app.settings3.PairingPreferences
import app.settings3.UserPromptPreferences
import analytics4.EventTracker
import ui.devices.DeviceFragmentHelper
import ui.devices.DeviceListItemModel
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import device.unit.UnitId

/**
 * Drives the pairing screen. It turns user PairingActions and DeviceSetupService results into
 * DeviceSetupStates, and logs pairing analytics once per attempt.
 */
internal class DeviceSetupViewModel(
    deviceModel: DeviceSetupModel,
    private val deviceSetupService: DeviceSetupService,
    private val gcmAppRemote: GcmAppRemote,
    private val deviceFragmentHelper: DeviceFragmentHelper,
    private val eventAnalytics: EventTracker,
    private val pairedDevicesSharedPreferences: PairingPreferences,
    private val exploreWebSyncHistoryDao: ExploreWebSyncHistoryDao,
    private val loggedIntStatusObservables: AccountManager.ExploreAccessTokenRetriever,
    private val eventTrackingDeviceNameHelper: EventTrackingDeviceNameHelper,
    private val userAlertsRepository: UserPromptPreferences,
) : ViewModel() {

    /**
     * Starts as the constructor's model and is replaced once when registered-device data arrives.
     * Later Start, retry-scan and scanned-device actions read whichever model is current.
     */
    var deviceModel: DeviceSetupModel = deviceModel
        private set

    /**
     * A BehaviorRelay keeps its latest value, so handlers can read viewStateRelay.value at any
     * time. New subscribers to viewStates get Loading first, until some other state is accepted.
     */
    private val viewStateRelay: BehaviorRelay<DeviceSetupState> =
        BehaviorRelay.createDefault<DeviceSetupState>(DeviceSetupState.Loading)
    private val disposables = CompositeDisposable()
    /**
     * Set on the first RegisteredDeviceDataRetrieved result and never cleared, so a repeated
     * result cannot start a second Start action.
     */
    private var connectRequested = false

    /**
     * hide() exposes the states read-only, so only this class can accept new states.
     */
    val viewStates: Observable2<DeviceSetupState> = viewStateRelay.hide()
    val actionRelay: PublishRelay<PresetsFragmentState> = PublishRelay.create()

    // <editor-fold defaultstate="collapsed" desc="Entry Point Handlers">
    init {
        // publish() defers delivery until setup.connect() runs below. Actions accepted before then
        // are not delivered.
        val setup = actionRelay.publish()
        disposables.add(
            setup.subscribe {
                handleAction(it)
            }
        )

        // An error ends this subscription under Rx rules, so no more setup commands arrive after
        // onConnectionError.
        disposables.add(
            deviceSetupService.deviceSetupActions.subscribe(
                { command -> handleSetupCommand(command) },
                { error -> onConnectionError(error) }
            )
        )

        // Completed setups are handled on the background scheduler because handleDeviceInfo starts
        // a database-backed analytics check. handleScanResult also receives these results but has
        // no branch for them.
        disposables.add(
            deviceSetupService.stateMachine
                .filter { it is DeviceSetupResult.DeviceSetupComplete }
                .map { it as DeviceSetupResult.DeviceSetupComplete }
                .observeOn(BackgroundExecutor.scheduler())
                .subscribe {
                    handleDeviceInfo(it)
                }
        )
        // Every other state-machine result goes to handleScanResult on the emitting thread. An
        // error ends this stream after onScanError shows the generic error.
        disposables.add(
            deviceSetupService.stateMachine
                .subscribe(
                    { action -> handleScanResult(action) },
                    { error -> onScanError(error) }
                )
        )

        // Both connect calls come after every subscriber is attached, so items emitted once the
        // sources connect reach all handlers. Their disposables are kept so that onCleared also
        // ends the connections.
        disposables.add(deviceSetupService.deviceSetupActions.connect())
        disposables.add(setup.connect())

        // The comparator treats two lists of the same size as equal, so only changes in the
        // paired-device count get through. For example, counts 1, 1, 2 deliver the first 1 and the
        // 2, but drop the second 1.
        disposables.add(
            deviceFragmentHelper.observeDeviceListState()
                .distinctUntilChanged { previous, current -> previous.pairedDevices.size == current.pairedDevices.size }
                .subscribeOn(BackgroundExecutor.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleDeviceListUpdate(it)
                }
        )
    }

    /**
     * Logs PairedMultipleDevices once, the first time two or more paired devices are seen. The
     * stored preference blocks the event on later updates and later sessions.
     */
    private fun handleDeviceListUpdate(devicesModel: GarminDevicesModel) {
        if (devicesModel.pairedDevices.size >= 2 && !pairedDevicesSharedPreferences.hasPairedMultipleDevices()) {
            viewModelScope.launch {
                // Device names are resolved off the main thread. The event is then logged back in
                // viewModelScope.
                val devicesNames = withContext(CoroutineDispatchers.background()) {
                    val unitIds = devicesModel.pairedDevices.map {
                        it.unitId.toUnitId()
                    }
                    eventTrackingDeviceNameHelper.getDevicesNamesForEventTracking(unitIds)
                }
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.PairedMultipleDevices,
                    DevicesListParameter(devicesNames)
                )
                // The flag is set only after the event is logged, inside the coroutine.
                pairedDevicesSharedPreferences.setHasPairedMultipleDevices(true)
            }
        }
    }

    /**
     * onDevicePaired runs before the success state is emitted, so the success analytics are
     * counted even if the screen reacts to the new state at once.
     */
    private fun handleDeviceInfo(result: DeviceSetupResult.DeviceSetupComplete) {
        onDevicePaired(result.deviceInfoDTO.toTypedUnitId())
        val device = result.deviceInfoDTO
        // Connection type 2 with a dual-pairing address uses that address instead of the MAC address
        val macAddress =
            if (device.connectionType == 2 && device.dualPairingMacAddress != null) {
                device.dualPairingMacAddress!!
            } else {
                device.macAddress
            }

        viewStateRelay.accept(
            DeviceSetupState.DeviceSetupSuccessful(
                deviceUnitId = device.toTypedUnitId(),
                deviceAddress = macAddress,
                deviceInfo = device,
                checkForNotifications = result.checkForNotifications,
            ),
        )
    }

    /**
     * Marks that a non-course-capable device check should be made, and logs the success event if
     * none has been logged for this attempt. It also logs AddPairedDevice and, when the account
     * has no recorded web sync, PairDeviceBeforeWebSync.
     */
    private fun onDevicePaired(unitId: UnitId) {
        userAlertsRepository.shouldMakeCheckForNonCourseCapableDevices = true
        trackPairSuccess()
        viewModelScope.launch {
            // A device whose name can't be resolved is still logged, with an empty name.
            val deviceName = eventTrackingDeviceNameHelper.getDeviceNameForEventTracking(unitId) ?: ""
            eventAnalytics.logEvent(
                ExploreAnalytics.Event.AddPairedDevice,
                DeviceNameParameter(deviceName),
            )

            // Without a customer id the coroutine stops here, so the web-sync check and its event
            // are skipped.
            val customerId =
                loggedIntStatusObservables.getAccessTokenUiModelSuspending()?.customerId ?: return@launch
            val lastSync = exploreWebSyncHistoryDao.getLastSuccessfulSyncTimeSuspendable(customerId)
            if (lastSync == null) {
                eventAnalytics.logSimpleEvent(ExploreAnalytics.Event.PairDeviceBeforeWebSync)
            }
        }
    }

    /**
     * Maps state-machine results to screen states. Result types without a branch, including
     * DeviceSetupComplete, are ignored here.
     */
    private fun handleScanResult(result: DeviceSetupResult) {
        if (result is DeviceSetupResult.BondingPasskeyRequested) {
            viewStateRelay.accept(DeviceSetupState.Retry)
        } else if (result is DeviceSetupResult.SearchForAvailableBluetoothDevicesResult) {
            // BLE devices are listed before Bluetooth Classic devices in the combined list.
            val bleDevices = result.bleDevices.map {
                BluetoothDeviceModel(bleDevice = it)
            }
            val btcDevices = result.btcDevices.map {
                BluetoothDeviceModel(btcDevice = it)
            }
            viewStateRelay.accept(DeviceSetupState.ShowAvailableBluetoothDevices(bleDevices + btcDevices))
        } else if (result is DeviceSetupResult.DeviceSetupFailed) {
            handleSetupFailure(result)
        } else if (result is DeviceSetupResult.MultipleGCMDevicesFound) {
            viewStateRelay.accept(DeviceSetupState.ShowPairedConnectDevices(result.gcmDevices))
        } else if (result is DeviceSetupResult.RegisteredDeviceDataRetrieved) {
            // Only the first registered-device result builds a config and starts pairing. Any
            // later one is dropped.
            if (!connectRequested) {
                connectRequested = true
                val itemModel = toListItemModel(result.registeredDeviceData)
                val pairableDevice = PairableDevice.ExploreRegistered(itemModel)
                deviceModel = pairableDevice.createConfig()
                viewStateRelay.accept(DeviceSetupState.RegisteredDeviceDataLoaded(pairableDevice))
                val account = AuthenticationHelper.getActiveAccount()
                // Without an active account or profile id, Start is sent with -1 as the profile
                // id.
                val userProfileId = account?.connectData?.userProfileId ?: -1L
                deviceSetupService.setupActionSubject.onNext(
                    PairingAction.Start(deviceModel, userProfileId),
                )
            }
        }
    }

    /**
     * Handles one user action, delivered through the published actionRelay. Several branches read
     * the current state or the current deviceModel, so the same action can act differently
     * depending on what came before.
     */
    private fun handleAction(action: PresetsFragmentState) {
        when (action) {
            PresetsFragmentState.ScanDevicesAgain -> {
                deviceSetupService.setupActionSubject.onNext(
                    PairingAction.Cancel,
                )
            }
            is PresetsFragmentState.NextStep -> {
                // Records that the user visited settings, but only while a location or Bluetooth
                // rationale is shown. dispatchPendingAction later acts on that flag.
                val value = viewStateRelay.value
                if (value is DeviceSetupState.ShowLocationPermissionRationale) {
                    viewStateRelay.accept(value.copy(userVisitedSettings = true))
                } else if (value is DeviceSetupState.ShowBluetoothLocationRationale) {
                    viewStateRelay.accept(value.copy(userVisitedSettings = true))
                }
            }
            is PresetsFragmentState.SkipStep -> {
                // This action requires the current state to be DeviceSetupInConnect. Any other
                // state makes the cast throw.
                val value = viewStateRelay.value as DeviceSetupState.DeviceSetupInConnect
                viewStateRelay.accept(value.copy(userVisitedConnect = true))
            }
            is PresetsFragmentState.StartScan -> {
                viewStateRelay.accept(DeviceSetupState.Back)
            }

            PresetsFragmentState.RetryConnection -> {
                viewStateRelay.accept(DeviceSetupState.ShowBluetoothLocationRationale(false))
            }
            PresetsFragmentState.ExitFlow -> {
                viewStateRelay.accept(DeviceSetupState.ShowLocationPermissionRationale(false))
            }
            is PresetsFragmentState.GoBack -> {
                viewStateRelay.accept(DeviceSetupState.Idle)
            }
            is PresetsFragmentState.ContinueSetup -> {
                // The cancel event counts as this attempt's outcome only if no success or failure
                // has been logged yet.
                trackCancelled()
                // A setup that already succeeded is not cancelled. Otherwise the scan is cancelled
                // first, then the setup.
                if (viewStateRelay.value !is DeviceSetupState.DeviceSetupSuccessful) {
                    deviceSetupService.cancelSubject.onNext(
                        CancelAction.CancelBluetoothScan,
                    )
                    deviceSetupService.cancelSubject.onNext(CancelAction.CancelDeviceSetup)
                }
            }
            is PresetsFragmentState.BondingPasskeyEntered -> {
                viewStateRelay.accept(DeviceSetupState.Dismissed)
                deviceSetupService.setupActionSubject.onNext(PairingAction.DevicePasskeyEntered(action.passKey))
            }
            is PresetsFragmentState.GcmDeviceSelected -> {
                viewStateRelay.accept(DeviceSetupState.Dismissed)
                deviceSetupService.setupActionSubject.onNext(
                    PairingAction.StartDeviceSetupForGCMDevice(action.gcmDevice),
                )
            }
            is PresetsFragmentState.ScannedDeviceSelected -> {
                viewStateRelay.accept(DeviceSetupState.Dismissed)
                // The running scan is stopped before setup starts on the chosen device. The
                // software part numbers come from the current deviceModel.
                deviceSetupService.cancelSubject.onNext(CancelAction.CancelBluetoothScan)
                deviceSetupService.setupActionSubject.onNext(
                    PairingAction.StartDeviceSetupForScannedDevice(
                        action.deviceModel.bleDevice,
                        action.deviceModel.btcDevice,
                        deviceModel.softwarePartNumbers,
                    ),
                )
            }
            is PresetsFragmentState.ShowHelp -> {
                // Clearing the flag under the same lock as the track methods lets the restarted
                // attempt log its own outcome.
                synchronized(this) { analyticsReported = false }
                viewModelScope.launch(CoroutineDispatchers.background()) {
                    val account = AuthenticationHelper.getActiveAccount()
                    val userProfileId = account?.connectData?.userProfileId ?: -1L
                    deviceSetupService.setupActionSubject.onNext(
                        PairingAction.Start(deviceModel, userProfileId),
                    )
                }
            }
            // Resets the service to Initial and the screen to Start.
            PresetsFragmentState.OpenSettings -> {
                deviceSetupService.setupActionSubject.onNext(PairingAction.Initial)
                viewStateRelay.accept(DeviceSetupState.Start)
            }
            PresetsFragmentState.DismissDialog -> {
                // Only a successful-setup state is changed, by turning off its notification check.
                // Other states are left unchanged.
                val value = viewStateRelay.value
                if (value is DeviceSetupState.DeviceSetupSuccessful) {
                    viewStateRelay.accept(value.copy(checkForNotifications = false))
                }
            }
            is PresetsFragmentState.GetRegisteredDeviceData -> {
                // If no customer id is available, nothing is emitted and the current state stays
                // as it is.
                viewModelScope.launch {
                    val userId =
                        loggedIntStatusObservables.getAccessTokenUiModelSuspending()?.customerId ?: return@launch
                    viewStateRelay.accept(DeviceSetupState.LoadingRegisteredDeviceInfo(action.unitId))
                    deviceSetupService.setupActionSubject.onNext(
                        PairingAction.GetRegisteredDeviceData(action.unitId, userId),
                    )
                }
            }
        }
    }

    /**
     * Reacts to commands from the service's action stream. Any command not listed here leaves the
     * state unchanged.
     */
    private fun handleSetupCommand(command: PairingAction) {
        when (command) {
            is PairingAction.SearchForAvailableBluetoothDevices -> {
                viewStateRelay.accept(DeviceSetupState.ShowAvailableBluetoothDevices(emptyList()))
            }
            is PairingAction.RequestDeviceSetupInGCM -> {
                // Companion-app availability is read when the command arrives. The state is built
                // with its final flag set to false.
                viewStateRelay.accept(
                    DeviceSetupState.DeviceSetupInConnect(
                        gcmAppRemote.isCompanionAppEnabled(),
                        command.initialGcmDevices,
                        command.userProfileId,
                        false,
                    ),
                )
            }
            is PairingAction.StartDeviceSetupForScannedDevice,
            is PairingAction.StartDeviceSetupForGCMDevice,
            is PairingAction.StartDeviceSetupForPairedDevice
            -> {
                viewStateRelay.accept(DeviceSetupState.Dismissed)
            }
            else -> Unit
        }
    }

    /**
     * The error's details are dropped, and every connection error shows the same OTHER_FATAL
     * generic error.
     */
    private fun onConnectionError(error: Throwable) {
        viewStateRelay.accept(DeviceSetupState.ShowGenericError(SetupFailureType.OTHER_FATAL))
    }

    private fun onScanError(error: Throwable) {
        viewStateRelay.accept((DeviceSetupState.ShowGenericError(SetupFailureType.OTHER_FATAL)))
    }
    // </editor-fold>

    val isInConnectState: Boolean
        get() {
            // True only while the current state is DeviceSetupSuccessful.
            return viewStateRelay.value is DeviceSetupState.DeviceSetupSuccessful
        }

    /**
     * Disposing ends the subscriptions and the connect calls made in init.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Builds a list item from a stored registered device so it can go through the same
     * PairableDevice config path as devices picked in the list.
     */
    private fun toListItemModel(deviceEntity: RegisteredDeviceEntity): DeviceListItemModel {
        val commaDelimitedOwners = deviceEntity.commaDelimitedPairingOwners
        val pairingOwners = if (commaDelimitedOwners != null) {
            // Owner names not matching a PairingOwner name are dropped. With no stored owners, the
            // list falls back to Connect alone.
            commaDelimitedOwners.split(ExploreDeviceEntity.delimiter)
                .mapNotNull { ownerName -> PairingOwner.values().firstOrNull { it.name == ownerName } }
        } else {
            listOf(PairingOwner.Connect)
        }
        val supportedPairingFlow = deviceEntity.pairingFlow
        // The Connect image link is used when it parses as an HTTP(S) URL. If it is missing or
        // doesn't parse, the plain image link is tried, and if neither parses the URL is null.
        val imageUrl = deviceEntity.imageLinkFromConnect?.let {
            it.toHttpUrlOrNull()
        }?.toString() ?: deviceEntity.imageLink?.let {
            it.toHttpUrlOrNull()
        }?.toString()
        // The item is never shown as connected and has no active collection. Its pairing strategy
        // depends on the pairing flow, the owners, and whether the device supports both BLE and
        // Classic Bluetooth.
        return DeviceListItemModel(
            unitId = deviceEntity.unitId.toParcelableUnitId(),
            friendlyName = deviceEntity.productName ?: "",
            serialNumber = deviceEntity.serialNumber ?: "",
            imageUrl = imageUrl,
            isConnected = false,
            productSku = deviceEntity.partNumber,
            supportsExplore = deviceEntity.supportsExplore,
            deviceCategories = DeviceCategory.fromBitmask(deviceEntity.deviceCategories),
            activeCollection = null,
            isBeta = deviceEntity.isExploreExternalBetaDevice,
            softwarePartNumber = deviceEntity.softwarePartNumber,
            pairingStrategy = PairingStrategyResolver.resolve(
                supportedPairingFlow,
                pairingOwners,
                deviceEntity.bluetoothLowEnergyDevice && deviceEntity.bluetoothClassicDevice,
            ),
        )
    }
    /**
     * The failure is tracked before the state changes, so the outcome event is counted even if the
     * screen is dismissed.
     */
    private fun handleSetupFailure(result: DeviceSetupResult.DeviceSetupFailed) {
        trackPairFailure(result.setupFailedReason)
        when (val reason = result.setupFailedReason) {
            is DeviceSetupFailureReason.Cancelled -> {
                viewStateRelay.accept(DeviceSetupState.Initial)
            }
            DeviceSetupFailureReason.Disconnected -> {
                viewStateRelay.accept(DeviceSetupState.Done)
            }
            is DeviceSetupFailureReason.DeviceSetupError -> {
                viewStateRelay.accept(DeviceSetupState.ShowGenericError(reason.error))
            }
            is DeviceSetupFailureReason.NotFound -> {
                // No new state is emitted for NotFound. Instead a new Bluetooth search starts with
                // the current deviceModel.
                deviceSetupService.setupActionSubject.onNext(
                    PairingAction.RetryBluetoothScanSearch(deviceModel),
                )
            }
            is DeviceSetupFailureReason.Rejected -> {
                viewStateRelay.accept(DeviceSetupState.Start)
            }
            is DeviceSetupFailureReason.Timeout -> {
                viewStateRelay.accept(DeviceSetupState.Cancelled)
            }
            DeviceSetupFailureReason.Unsupported -> {
                viewStateRelay.accept(DeviceSetupState.Back)
            }
            is DeviceSetupFailureReason.WrongDeviceType -> {
                viewStateRelay.accept(DeviceSetupState.Skipped)
            }
        }
    }

    /**
     * Shared by the three track methods and by ShowHelp. Once one outcome is logged, later
     * outcomes log nothing until ShowHelp resets the flag.
     */
    private var analyticsReported = false
    var pairingState: PairableDevice? = null

    /**
     * Each track method is synchronized on this instance, like the reset in ShowHelp. A result on
     * the background scheduler and a user action on another thread therefore can't both log an
     * outcome.
     */
    @Synchronized
    private fun trackCancelled() {
        if (!analyticsReported) {
            analyticsReported = true
            eventAnalytics.logSimpleEvent(ExploreAnalytics.Event.DevicePairCancelled)
        }
    }

    /**
     * Each failure sets the flag, but only DeviceSetupError and NotFound log an event. Cancelled,
     * Timeout and the other reasons end the attempt's tracking without logging anything.
     */
    @Synchronized
    private fun trackPairFailure(reason: DeviceSetupFailureReason) {
        if (!analyticsReported) {
            analyticsReported = true
            when (reason) {
                is DeviceSetupFailureReason.DeviceSetupError -> {
                    // Connection failures are checked first, so an error listed in both groups is
                    // logged as DeviceCommunicationFailed. Errors in neither group are logged as
                    // HandshakeFailed.
                    if (reason.error in SetupFailureGroups.connectionFailures) {
                        eventAnalytics.logEvent(
                            ExploreAnalytics.Event.DevicePairFailed,
                            ExploreAnalytics.Parameter.DevicePairFailureReason.DeviceCommunicationFailed,
                        )
                    } else if (reason.error in SetupFailureGroups.deviceFailures) {
                        eventAnalytics.logEvent(
                            ExploreAnalytics.Event.DevicePairFailed,
                            ExploreAnalytics.Parameter.DevicePairFailureReason.RegistrationFailed,
                        )
                    } else {
                        eventAnalytics.logEvent(
                            ExploreAnalytics.Event.DevicePairFailed,
                            ExploreAnalytics.Parameter.DevicePairFailureReason.HandshakeFailed,
                        )
                    }
                }
                is DeviceSetupFailureReason.NotFound -> {
                    eventAnalytics.logEvent(
                        ExploreAnalytics.Event.DevicePairFailed,
                        ExploreAnalytics.Parameter.DevicePairFailureReason.DeviceNotFound,
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Logs a success only if no outcome has been logged yet for this attempt.
     */
    @Synchronized
    private fun trackPairSuccess() {
        if (!analyticsReported) {
            analyticsReported = true
            eventAnalytics.logSimpleEvent(ExploreAnalytics.Event.DevicePairSuccessful)
        }
    }

    /**
     * Acts on flags set by earlier actions. If the user visited the connect app, a new scan is
     * requested. If the user visited settings from the Bluetooth rationale, the screen goes Back.
     * Any other state does nothing.
     */
    fun dispatchPendingAction() {
        val state = viewStateRelay.value
        if (state is DeviceSetupState.DeviceSetupInConnect) {
            if (state.userVisitedConnect) {
                // This goes through actionRelay, so it reaches handleAction like a user action and
                // sends PairingAction.Cancel to the service.
                actionRelay.accept(PresetsFragmentState.ScanDevicesAgain)
            }
        } else if (state is DeviceSetupState.ShowBluetoothLocationRationale) {
            if (state.userVisitedSettings) {
                viewStateRelay.accept(DeviceSetupState.Back)
            }
        }
    }
}
