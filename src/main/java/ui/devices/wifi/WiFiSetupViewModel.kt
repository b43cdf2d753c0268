/*
 * Runs a device's Wi-Fi setup screen as a state machine. The UI pushes NetworkIntent values into
 * events, and handleEvent and the public methods turn them into WifiSetupState values on a
 * BehaviorRelay that the UI observes through state. Device work (scanning, storing, updating and
 * removing access points, and reading connection status) goes through WifiSetupService in
 * viewModelScope coroutines, and each such flow emits Idle before its result state. setupState
 * caches the last WifiSetupDevice read from the device together with the latest scan results;
 * updates, removals and back navigation all build on that cache. Connection changes observed from
 * init start the flow.
 */
package ui.devices.wifi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.devicedefs.smart.WifiSetupModel.ConnectionStatus
import com.garmin.explore.devicedefs.smart.WifiSetupModel.SecurityType
import device.model.DeviceManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch
import io.reactivex.Observable
import com.jakewharton.rxrelay2.BehaviorRelay
import device.unit.UnitId
import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint
import app.inreach.model.WifiSetupDevice
import app.wifisetup.WifiSetupService
import app.wifisetup.toGcsLocationType
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import wifisetup.NetworkIntent
import wifisetup.WifiSetupState

/**
 * deviceUnitId addresses every service call and the connection observation; exploreDeviceManager
 * is only used in init, so it is not kept as a property.
 */
class WiFiSetupViewModel(
    private val wiFiSetupManager: WifiSetupService,
    exploreDeviceManager: DeviceManager,
    private val deviceUnitId: UnitId,
) : ViewModel() {
    /**
     * Starts at Idle and keeps the latest state, so a new subscriber gets it at once and onRetry
     * and handleBackPressed can branch on value.
     */
    private val stateRelay = BehaviorRelay.createDefault<WifiSetupState>(WifiSetupState.Idle)

    /**
     * hide() hands out only the Observable side, so subscribers cannot push states into the relay.
     */
    private val stateObservable: Observable<WifiSetupState> = stateRelay.hide()

    /**
     * Replaced whole by checkForStoredAccessPoints and copied with fresh scan results by
     * startSearchingForWiFiNetworks. Before the first load it is a default WifiSetupDevice, so
     * toAgent and back navigation then work on empty data.
     */
    private var setupState: WifiSetupDevice = WifiSetupDevice()

    private val disposables = CompositeDisposable()

    private val eventConsumer: Consumer<NetworkIntent> =
        Consumer { intent ->
            handleEvent(intent)
        }

    init {
        viewModelScope.launch {
            // The collection runs until viewModelScope is cancelled when the ViewModel is cleared.
            exploreDeviceManager.observeConnected(deviceUnitId).collect { connected -> onDeviceConnectionChanged(connected) }
        }
    }

    override fun onCleared() {
        super.onCleared()

        disposables.clear()
    }

    val events: Consumer<NetworkIntent>
        get() = eventConsumer

    val state: Observable<WifiSetupState>
        get() = stateObservable

    private fun handleEvent(intent: NetworkIntent) {
        // Most branches only emit a state; device work starts only for open scanned networks,
        // CancelIntent and ForgetNetwork. Passwords are stored as toByteArray bytes, so
        // passwordLength counts bytes, not characters: "café" gives 5. NetworkSaved carries
        // shouldUpdate so that onRetry knows whether to update the stored list (true) or only test
        // the network (false).
        when (intent) {
            is NetworkIntent.ScannedNetwork ->
                // Open networks need no password, so they are stored right away.
                if (intent.model.securityType == SecurityType.Open) {
                    // Stored with a null password and length 0, which goes straight to the device
                    // update flow without any password screen.
                    updateStoredAccessPoints(
                        StoredAccessPoint(
                            ssid = intent.model.ssid,
                            securityType = intent.model.securityType,
                            passwordLength = 0,
                            password = null,
                            passwordIsHex = false, isFavorite = null, timeStamp = null, connectionStatus = null,
                            macAddress = intent.model.macAddress,
                        ),
                    )
                } else {
                    // Secured networks go to password entry. The signal strength is not taken from
                    // the intent and is set to -1.
                    stateRelay.accept(
                        WifiSetupState.NetworkSelected(
                            scannedAccessPoint =
                                ScannedAccessPoint(
                                    ssid = intent.model.ssid,
                                    securityType = intent.model.securityType,
                                    macAddress = intent.model.macAddress,
                                    signalStrength = -1,
                                ),
                        ),
                    )
                }
            is NetworkIntent.PasswordInput ->
                stateRelay.accept(
                    WifiSetupState.NetworkSaved(
                        network =
                            StoredAccessPoint(
                                ssid = intent.model.ssid,
                                securityType = intent.model.securityType,
                                password = intent.password.toByteArray(),
                                passwordLength = intent.password.toByteArray().size,
                                passwordIsHex = false, isFavorite = null, timeStamp = null, connectionStatus = null,
                                macAddress = intent.model.macAddress,
                            ),
                        shouldUpdate = true,
                    ),
                )
            is NetworkIntent.CancelIntent -> this.startSearchingForWiFiNetworks()
            is NetworkIntent.ForgetNetwork -> this.forgetWiFiNetwork(intent.model)
            is NetworkIntent.TestNetwork ->
                stateRelay.accept(
                    WifiSetupState.NetworkSaved(
                        network = intent.model,
                        shouldUpdate = false,
                    ),
                )
            is NetworkIntent.UpdatePassword ->
                stateRelay.accept(
                    WifiSetupState.NetworkSelected(
                        scannedAccessPoint =
                            ScannedAccessPoint(
                                ssid = intent.model.ssid,
                                securityType = intent.model.securityType,
                                macAddress = intent.model.macAddress ?: byteArrayOf(),
                                signalStrength = -1,
                            ),
                    ),
                )
            is NetworkIntent.BackIntent -> stateRelay.accept(WifiSetupState.NetworkInput())
            is NetworkIntent.NetworkSecurityType ->
                stateRelay.accept(
                    WifiSetupState.NetworkInput(
                        networkName = intent.model.networkName,
                        securityType = intent.model.networkSecurityType,
                        password = intent.model.password,
                    ),
                )
            is NetworkIntent.SaveManuallyAddedNetwork ->
                stateRelay.accept(
                    WifiSetupState.NetworkSaved(
                        network =
                            StoredAccessPoint(
                                ssid = intent.model.networkName,
                                securityType = intent.model.networkSecurityType,
                                password = intent.model.password?.toByteArray(),
                                passwordLength = intent.model.password?.toByteArray()?.size ?: 0,
                                passwordIsHex = false, isFavorite = null, timeStamp = null, connectionStatus = null,
                                macAddress = null,
                            ),
                        shouldUpdate = true,
                    ),
                )
            is NetworkIntent.SavedNetwork ->
                stateRelay.accept(
                    WifiSetupState.CurrentNetwork(
                        currentStoredAccessPoint = intent.model,
                    ),
                )
            is NetworkIntent.VerifyWiFiNetworkConnection ->
                stateRelay.accept(
                    WifiSetupState.NetworkSaved(
                        network = intent.model,
                        shouldUpdate = false,
                    ),
                )
        }
    }

    private fun onDeviceConnectionChanged(connected: Boolean) {
        // A connected device reloads the stored list. Losing the connection emits Success, which
        // handleBackPressed answers with false.
        if (connected) checkForStoredAccessPoints() else stateRelay.accept(WifiSetupState.Success)
    }

    private fun updateStoredAccessPoints(updatedNetwork: StoredAccessPoint) {
        // The active account's environment picks the location type, with PROD used when no account
        // is signed in.
        val storedAccessPoints =
            setupState.toAgent(
                gcsLocationType = (AuthenticationHelper.getActiveAccount()?.environment ?: GarminEnvironment.PROD).toGcsLocationType(),
            )
        // Emitted before the coroutine starts, so the UI shows loading at once.
        stateRelay.accept(WifiSetupState.Idle)
        // The agent sent to the device is the cached stored list with this access point added;
        // updatedNetwork is also passed on its own.
        val updatedWfa =
            storedAccessPoints.withAccessPoint(
                updatedNetwork,
            )
        viewModelScope.launch {
            val connectionDetails =
                wiFiSetupManager.updateAccessPoint(
                    unitId = deviceUnitId,
                    accessPoint = updatedNetwork,
                    wifiSetupAgent = updatedWfa,
                )

            // A network the device could not connect to is removed again.
            if (connectionDetails?.connectionStatus != ConnectionStatus.ConnectionSuccess) {
                // The fallback name and error text are used only when the service returned no
                // details.
                stateRelay.accept(
                    WifiSetupState.ConnectionError(
                        networkName = connectionDetails?.ssid ?: "Default",
                        error = connectionDetails?.connectionStatus?.toString() ?: "Generic",
                    ),
                )
                // ConnectionError is only a toast; forgetWiFiNetwork reloads the stored list after the removal.
                forgetWiFiNetwork(updatedNetwork)
            } else {
                // On success the screen ends on the device's stored list.
                checkForStoredAccessPoints()
            }
        }
    }

    /**
     * Acts only when the current state is NetworkSaved with a non-null network; in any other state
     * it does nothing. A failed test leaves the relay on CurrentNetwork, so it does not retry
     * that.
     */
    fun onRetry() {
        (stateRelay.value as? WifiSetupState.NetworkSaved)?.let {
            it.network?.let { network ->
                if (it.shouldUpdate) {
                    updateStoredAccessPoints(network)
                } else {
                    testWiFiNetwork(network)
                }
            }
        }
    }

    private fun checkForStoredAccessPoints() {
        // Idle is emitted synchronously, before the fetch starts.
        stateRelay.accept(WifiSetupState.Idle)

        viewModelScope.launch {
            val connectionDetails = wiFiSetupManager.getConnectionStatus(deviceUnitId)
            val storedAccessPoints: List<StoredAccessPoint> =
                connectionDetails?.wifiSetupDevice?.storedAccessPoints ?: emptyList()
            val maxAccessPoints: Int? =
                connectionDetails?.wifiSetupDevice?.limits?.maxAccessPoints

            // The cache is replaced only when the device returned data, so a failed read keeps the
            // previous setupState.
            connectionDetails
                ?.wifiSetupDevice
                ?.let { setupState = it }

            stateRelay.accept(WifiSetupState.StoredNetworksLoaded(storedAccessPoints, maxAccessPoints))
        }
    }

    fun forgetWiFiNetwork(storedAccessPoint: StoredAccessPoint) {
        // The agent is built from the cached list before launching, so it reflects setupState as
        // of this call.
        val storedAccessPoints =
            setupState.toAgent(
                gcsLocationType = (AuthenticationHelper.getActiveAccount()?.environment ?: GarminEnvironment.PROD).toGcsLocationType(),
            )
        viewModelScope.launch {
            val updatedWfa = storedAccessPoints.removeAccessPoint(storedAccessPoint)
            wiFiSetupManager.sendWifiSetupAgent(deviceUnitId, updatedWfa)
            // The list is reloaded whatever sendWifiSetupAgent returned, so the screen shows what
            // the device now reports.
            checkForStoredAccessPoints()
        }
    }

    /** Returns false when the screen should let the system handle the back press. */
    fun handleBackPressed(): Boolean {
        // Order of checks: the stored list and Success give back to the system. Input and
        // selection screens return to the cached scan results. CurrentNetwork reloads from the
        // device. Any other state (such as ScanResultsLoaded, NetworkSaved, ConnectionError,
        // Connecting or Idle) shows the cached stored list.
        when {
            stateRelay.value is WifiSetupState.StoredNetworksLoaded -> return false
            stateRelay.value is WifiSetupState.Success -> return false
            stateRelay.value is WifiSetupState.NetworkInput -> {
                stateRelay.accept(WifiSetupState.ScanResultsLoaded(setupState.scannedAccessPoints))
                return true
            }
            stateRelay.value is WifiSetupState.NetworkSelected -> {
                stateRelay.accept(WifiSetupState.ScanResultsLoaded(setupState.scannedAccessPoints))
                return true
            }
            stateRelay.value is WifiSetupState.CurrentNetwork -> {
                checkForStoredAccessPoints()
                return true
            }
            else -> {
                // Uses setupState without asking the device, so it shows the list as of the last
                // successful checkForStoredAccessPoints.
                stateRelay.accept(
                    WifiSetupState.StoredNetworksLoaded(
                        storedAccessPoints = setupState.storedAccessPoints,
                        maxNumberOfNetworks = setupState.limits?.maxAccessPoints,
                    ),
                )
                return true
            }
        }
    }

    fun testWiFiNetwork(storedAccessPoint: StoredAccessPoint) {
        // Unlike the update path, Idle is emitted inside the coroutine, and the access point goes
        // to storeAccessPoint without rebuilding the agent.
        viewModelScope.launch {
            stateRelay.accept(WifiSetupState.Idle)
            val connectionDetails =
                wiFiSetupManager.storeAccessPoint(
                    deviceUnitId,
                    storedAccessPoint,
                )

            if (connectionDetails?.connectionStatus == ConnectionStatus.ConnectionSuccess) {
                // connectionDetails is smart-cast to non-null here, because it equalled a non-null
                // constant.
                stateRelay.accept(WifiSetupState.Connecting(connectionDetails.ssid))
            } else {
                stateRelay.accept(
                    WifiSetupState.ConnectionError(
                        networkName = connectionDetails?.ssid ?: "Unknown",
                        error = connectionDetails?.connectionStatus?.toString() ?: "Generic Error",
                    ),
                )
            }

            // Emitted right after Connecting or ConnectionError, so those are brief signals to
            // subscribers, and the relay's value ends as CurrentNetwork in both cases.
            stateRelay.accept(WifiSetupState.CurrentNetwork(storedAccessPoint))
        }
    }

    fun startSearchingForWiFiNetworks() {
        viewModelScope.launch {
            stateRelay.accept(WifiSetupState.Idle)
            // A null scan result counts as no networks found.
            val scannedAccessPoints = wiFiSetupManager.scanAccessPoints(deviceUnitId) ?: emptyList()

            // Scan results are kept in setupState so that back navigation from input or selection
            // can show them again without a new scan.
            setupState =
                setupState.copy(
                    scannedAccessPoints = scannedAccessPoints,
                )

            stateRelay.accept(WifiSetupState.ScanResultsLoaded(setupState.scannedAccessPoints))
        }
    }
}
