package ui.devices

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import optional.MaybeValue
import optional.toNullable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import ui.devices.pairing.DeviceFamily
import ui.feedback.FeedbackManager
import app.settings3.CoroutineDispatcherProvider
import app.settings3.PermissionHelper

/**
 * ViewModel for the devices fragment
 */
class DevicesViewModel(
    private val exploreAccountService: ExploreAccountService,
    private val feedbackManager: FeedbackManager,
    private val deviceFragmentHelper: DeviceFragmentHelper,
    private val context: Context,
    coroutineDispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    private var _supportedDeviceFamilies: List<DeviceFamily>? = null

    // Loading state, exposed to the UI as an Rx observable
    private val _loadingSubject: MutableStateFlow<MaybeValue<Boolean>> =
        MutableStateFlow(MaybeValue.empty())
    val loadingState = _loadingSubject.asObservable()

    // Adapter state used for the header of the device list
    private val adapterStateMutable = MutableStateFlow(DeviceListDataAdapter.AdapterState())
    val adapterStateFlow: Flow<DeviceListDataAdapter.AdapterState> = adapterStateMutable.asStateFlow()

    init {
        viewModelScope.launch(context = coroutineDispatcherProvider.io) {
            // A failed fetch is swallowed and leaves the cache null, so
            // getSupportedDevicesFamilies fetches again later.
            _supportedDeviceFamilies = exploreAccountService.runCatching { fetchDeviceFamilies() }.getOrNull()
        }

        addDeviceListAdapterStateListener()
    }

    /**
     * Returns null when both the cached and the fresh lookup fail, or when the list is empty, so
     * callers handle a single "nothing supported" case.
     */
    suspend fun getSupportedDevicesFamilies(): List<DeviceFamily>? {
        // The cached list is used as-is when present; only a missing list is fetched again
        return (_supportedDeviceFamilies ?: exploreAccountService.runCatching { fetchDeviceFamilies() }.getOrNull())
            ?.ifEmpty { null }
    }

    /** Combines the feedback state, the device list state and the loading state into the adapter state */
    private fun addDeviceListAdapterStateListener() {
        viewModelScope
            .launch {
                // combine emits only after all three sources have emitted once; the loading flow
                // always holds a value, so the feedback and device-list sources gate the first
                // state.
                combine(
                    flow = feedbackManager.feedbackState.asFlow(),
                    flow2 = deviceFragmentHelper.observeDeviceListState()
                        .asFlow()
                        .distinctUntilChanged(),
                    flow3 = _loadingSubject.asStateFlow().map { it.toNullable() }
                ) { feedbackState, deviceListState, permissionRequestInProgress ->
                    // A set loading state takes precedence; otherwise true when there are no devices to show
                    val showEmptyState = if (permissionRequestInProgress != null) {
                        permissionRequestInProgress
                    } else {
                        // Devices that are known but not connected still count as empty.
                        deviceListState.pairedDevices.isEmpty() && deviceListState.gcmDevices.none { it.isConnected }
                    }

                    // The Bluetooth permission check runs only when one of the combined sources
                    // emits, not on its own.
                    return@combine DeviceListDataAdapter.create(
                        deviceListState,
                        feedbackState,
                        showEmptyState,
                        PermissionHelper.shouldRequestBluetoothConnect(
                            context
                        )
                    )
                }.collect {
                    // StateFlow drops values equal to the current one, so unchanged states don't
                    // reach collectors.
                    adapterStateMutable.value = it
                }
            }
    }

    fun setLoadingState(isLoading: Boolean) {
        _loadingSubject.value = MaybeValue.of(isLoading)
    }
}
