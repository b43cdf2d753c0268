package ui.navigationv2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.library.entity.LibraryDao
import app.navigation.NavigationCardInfo
import app.navigation.card.NavigationViewState
import app.settings3.ClockSource
import app.settings3.CoroutineDispatcherProvider
import app.sync.action.NavigationDeviceState
import app.sync.action.NavigationManager
import app.units.UnitPreferences
import com.garmin.explore.devicedefs.smart.NavigationState
import com.garmin.explore.devicedefs.smart.NavigationType
import device.model.DeviceManager
import device.unit.unitIdUnsignedLong
import geolocation.GeolocationManager
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import java.util.UUID
import tuple.Quintuple
import ui.navigationv2.adapter.NavigationHeaderState
import ui.navigationv2.model.NavigationItem
import ui.stringformat.DateFormatter
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * NavigationStatusFragmentViewModel
 *
 * 导航状态View Model
 *
 */
class NavigationStatusFragmentViewModel(
    private val navigationManager: NavigationManager,
    private val unitsSettingsRepository: UnitPreferences,
    private val exploreDeviceManager: DeviceManager,
    private val collectionDao: LibraryDao,
    private val dateFormatter: DateFormatter,
    private val geolocationPreferences: GeolocationManager,
    private val dispatchers: CoroutineDispatcherProvider,
    dateProvider: ClockSource,
) : ViewModel() {

    /**
     * Holds the single card state that every listener writes into; update performs an atomic
     * read-copy-write, so collectors that change different fields do not overwrite each other's
     * changes. It starts with only the clock's current date set.
     */
    private val stateFlow = MutableStateFlow(
        NavigationCardInfo(
            currentDate = dateProvider.now(),
        )
    )

    /**
     * Returns a snapshot of the current card state without subscribing to later changes.
     */
    val state: NavigationCardInfo
        get() = stateFlow.value

    /**
     * Each access wraps stateFlow in a new LiveData, which emits the latest value and then further
     * updates while it has active observers.
     */
    val stateLiveData: LiveData<NavigationCardInfo>
        get() = stateFlow.asLiveData()

    /**
     * Starts five independent collectors in viewModelScope, one per unit preference plus the
     * navigation listener. Every call launches a fresh set, and all of them write the same
     * stateFlow until the ViewModel is cleared.
     */
    fun attach(navigationMasterFragmentViewModel: NavigationMasterFragmentViewModel) {
        addDistanceSystemListener()
        addCoordinateFormatListener()
        addBearingReferenceListener()
        addDatumListener()
        addNavigationStateListener(navigationMasterFragmentViewModel)
    }

    /**
     * Binds to the states from [NavigationManager] and updates the states accordingly
     *
     */
    private fun addNavigationStateListener(
        navigationMasterFragmentViewModel: NavigationMasterFragmentViewModel,
    ) {
        // Reports true only while the master view state is NavigationStatus with isSyncing set.
        // Any other view state maps to false.
        val isSyncingFlow =
            navigationMasterFragmentViewModel.navigationViewStateFlow.map { viewState ->
                (viewState as? NavigationViewState.NavigationStatus)?.isSyncing ?: false
            }

        // Takes the first map entry flagged as primary navigation and pairs it with the paired
        // device whose unitId equals that entry's key. If either lookup fails, nothing is emitted
        // for that map, so the card keeps its previous values.
        val navigationDeviceFlow = navigationManager.navigationStateFlow.transform { stateMap ->
            val navigationState = stateMap.entries.firstOrNull { (_, navigationDeviceState) ->
                navigationDeviceState.isPrimaryNavigation
            } ?: return@transform
            // The paired devices are reloaded on every emission of the navigation state map.
            val pairedDevice = exploreDeviceManager.loadDevices().firstOrNull { pairedDevice ->
                pairedDevice.unitId == navigationState.key
            } ?: return@transform
            emit(pairedDevice to navigationState.value)
        }

        // combine emits nothing until all four sources have emitted at least once. After that, a
        // new value from any source re-runs the block with the latest value of each. The pair from
        // navigationDeviceFlow is destructured here so the Quintuple carries five flat values.
        combine(
            isSyncingFlow,
            navigationDeviceFlow,
            navigationManager.navigatingDevicesUnitIds,
            exploreDeviceManager.devicesStateFlow,
        ) { isSyncing, (pairedDevice, navigationState), navigatingIds, connectedDevices ->
            Quintuple(isSyncing, pairedDevice, navigationState, navigatingIds, connectedDevices)
        }.let { combinedFlow ->
            viewModelScope.launch(dispatchers.main) {
                // Runs on the main dispatcher. resolveDestinationName may suspend for library
                // lookups before the state is updated.
                combinedFlow.collect { (isSyncing, device, navigationDevice, navIds, deviceIds) ->
                    val destinationName =
                        (navigationMasterFragmentViewModel.getNavigationItem() as? NavigationItem.FixedPosition)
                            ?.destinationName

                    val resolvedDestination =
                        resolveDestinationName(navigationDevice, destinationName)
                    // The navigating ids hold the unsigned-long form of a unit id, so the id is
                    // converted first. The connected-device check below compares the raw unitId.
                    val showStoppingNav =
                        navIds.contains(device.unitId.unitIdUnsignedLong())
                    val isDeviceConnected =
                        deviceIds.contains(device.unitId)

                    stateFlow.update { current ->
                        val navState = navigationDevice.navigationState
                        // Priority runs from top to bottom. For example, StartNav with isSyncing
                        // true and offCourse true yields SyncingNavigationLine. StartNav with
                        // isSyncing false and offCourse true yields OffCourse.
                        val navigationHeaderState = when {
                            showStoppingNav -> NavigationHeaderState.StoppingNav
                            navState.stateType == NavigationState.StateType.StartNav -> when {
                                isSyncing -> NavigationHeaderState.SyncingNavigationLine
                                // A null offCourse is treated as on course.
                                navState.offCourse == true -> NavigationHeaderState.OffCourse
                                else -> NavigationHeaderState.Navigating
                            }
                            else -> when {
                                // A null stateType skips both specific checks and falls through to
                                // NavigationFailed.
                                navState.stateType?.isGpsUnavailable == true -> NavigationHeaderState.AcquiringGps
                                navState.stateType?.isCalcFailure == true -> NavigationHeaderState.NavigationCalculationFailed
                                else -> NavigationHeaderState.NavigationFailed
                            }
                        }

                        // distance and timeToDestination are replaced even when null, which clears
                        // the old values. The other readings fall back to the previous value when
                        // the device sends null. A timeToDest of 360000 becomes null, while 359999
                        // is kept.
                        current.copy(
                            deviceName = device.deviceName,
                            destination = resolvedDestination,
                            navigationHeaderState = navigationHeaderState,
                            distance = navState.distanceToDest,
                            timeToDestination = navState.timeToDest?.takeUnless(::isTimeInvalid),
                            bearing = navState.bearing ?: current.bearing,
                            movingAvg = navState.movingAvg ?: current.movingAvg,
                            speed = navState.speed ?: current.speed,
                            movingTime = navState.movingTime ?: current.movingTime,
                            compassBearing = navigationDevice.compassBearing ?: current.compassBearing,
                            elevation = navigationDevice.elevation ?: current.elevation,
                            isDeviceConnected = isDeviceConnected,
                        )
                    }
                }
            }
        }
    }

    /**
     * Resolves the destination name between the method of resolving the name,
     * from the device and from the local library
     *
     */
    private suspend fun resolveDestinationName(
        navigationDevice: NavigationDeviceState,
        fixedPositionDestinationName: String?,
    ): String? {
        val navigationUuid = navigationDevice.navigationItemUuid
        val destinationPoint = navigationDevice.navigationPoint
        // An empty name from the device is treated the same as a missing one.
        val deviceReturnedDestinationName =
            navigationDevice.deviceReturnedDestinationName?.takeIf { it.isNotEmpty() }

        // The branches are checked in order. A saved waypoint or line with a UUID is named from
        // the local library. Without a UUID, a Position with a point uses the fixed-position name,
        // which may itself be null. A DeviceLine uses the device-returned name, and any other type
        // uses the device's destinationName. A UUID paired with any other type yields null.
        return when {
            navigationUuid != null && navigationDevice.destinationType == NavigationType.SavedWaypoint -> {
                getWaypointName(navigationUuid)
            }

            navigationUuid != null && navigationDevice.destinationType == NavigationType.SavedLine -> {
                getLineName(navigationUuid)
            }

            navigationUuid == null && navigationDevice.destinationType == NavigationType.Position && destinationPoint != null -> {
                fixedPositionDestinationName
            }

            navigationUuid == null && navigationDevice.destinationType == NavigationType.DeviceLine && deviceReturnedDestinationName != null -> {
                deviceReturnedDestinationName
            }

            navigationUuid == null && navigationDevice.destinationName != null -> {
                navigationDevice.destinationName
            }

            else -> {
                null
            }
        }
    }

    /**
     * Returns null when the library has no item for the UUID. A blank name falls back to the
     * formatted creation date.
     */
    private suspend fun getWaypointName(uuid: UUID): String? {
        val waypoint = collectionDao.fetchCollectionItem(uuid) ?: return null
        return if (waypoint.name.isBlank()) {
            dateFormatter.formatDateWithYear(waypoint.creationDate)
        } else {
            waypoint.name
        }
    }

    /**
     * Same fallback as for waypoints, except the line name may also be null.
     */
    private suspend fun getLineName(uuid: UUID): String? {
        val line = collectionDao.fetchLine(uuid) ?: return null
        return if (line.name.isNullOrBlank()) {
            dateFormatter.formatDateWithYear(line.creationDate)
        } else {
            line.name
        }
    }

    /**
     * A value is invalid when it is Int.MAX_VALUE or greater than 359999. For example, 360000 is
     * rejected and 359999 passes.
     */
    private fun isTimeInvalid(timeToDest: Int) =
        timeToDest == Int.MAX_VALUE || timeToDest > 359999

    /**
     * Registers a listener for changes in the unit preferences
     *
     */
    private fun addDistanceSystemListener() {
        // Converts the Rx observable to a Flow and copies only distanceSystem into the card on
        // each emission.
        viewModelScope.launch(dispatchers.main) {
            unitsSettingsRepository.distanceSystemObservable.asFlow().collect { distanceSystem ->
                stateFlow.update { it.copy(distanceSystem = distanceSystem) }
            }
        }
    }

    private fun addCoordinateFormatListener() {
        // Changes only coordinateFormat, so it does not disturb the navigation fields written by
        // the other collector.
        viewModelScope.launch(dispatchers.main) {
            unitsSettingsRepository.coordinateFormatObservable.asFlow()
                .collect { coordinateFormat ->
                    stateFlow.update { it.copy(coordinateFormat = coordinateFormat) }
                }
        }
    }

    private fun addBearingReferenceListener() {
        // Updates bearingReference alone whenever the preference emits.
        viewModelScope.launch(dispatchers.main) {
            unitsSettingsRepository.bearingReferenceObservable.asFlow().collect { bearingReference ->
                stateFlow.update { it.copy(bearingReference = bearingReference) }
            }
        }
    }

    private fun addDatumListener() {
        // Updates datum alone whenever the preference emits.
        viewModelScope.launch(dispatchers.main) {
            unitsSettingsRepository.datumObservable.asFlow().collect { datum ->
                stateFlow.update { it.copy(datum = datum) }
            }
        }
    }

    companion object
}
