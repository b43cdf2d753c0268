package ui.positiondetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.toLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import app.device4.RegisteredDeviceEntity
import app.device4.getOptionalRecordsByUnitId
import app.devicefeatures.toUnitId
import com.garmin.account.database.RegisteredDeviceDao
import optional.ConsentMapper
import optional.MaybeValue
import io.reactivex.BackpressureStrategy
import location.ExploreLocationManager
import rs.q_2
import rt.a_2
import rx.LocationInfo
import app.units.UnitPreferences
import ui.details.position.PositionDetailsInputParameters
import ui.navigationv2.util.NavigationCapableDevicesHelper

class PositionDetailsViewModel(
    private val locationManager: ExploreLocationManager,
    private val unitsSettingsRepository: UnitPreferences,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper
) : ViewModel() {

    private val inputs = MutableLiveData<PositionDetailsInputParameters>()
    /**
     * distinctUntilChanged keeps an equal input from rebuilding the stream, and switchMap drops
     * the previous input's stream when a new one arrives.
     */
    val positionDetailsState: LiveData<PositionDetailsState> =
        inputs.distinctUntilChanged().switchMap { loadDetailsState(it) }

    val input: PositionDetailsInputParameters?
        get() = inputs.value

    fun setInput(input: PositionDetailsInputParameters) {
        inputs.postValue(input)
    }

    /**
     * Builds one state from the latest location, unit settings, matching device and
     * navigation-capable devices, with input fixed.
     */
    private fun createStateStream(input: PositionDetailsInputParameters): q_2<PositionDetailsState> =
        q_2.t(
            q_2.of(locationManager.getLowPowerLocations()).w0 {
                ConsentMapper.toMaybe(it)
            }.f1(MaybeValue.empty()),
            unitsSettingsRepository.unitSettingsObservable,
            input.unitId?.let {
                registeredDeviceDao.getOptionalRecordsByUnitId(it.toUnitId())
                    .N()
            } ?: q_2.v0(MaybeValue.empty()),
            q_2.of(navigationCapableDevicesHelper
                .getNavigationCapableDevices())
                .w0 { it.isNotEmpty() }
        ) { locationInfo, unitSettings, deviceEntity, hasNavigationCapableDevices ->
            PositionDetailsState(
                distanceSystem = unitSettings.distanceSystem,
                coordinateSystem = unitSettings.coordinateFormat,
                datum = unitSettings.datum,
                bearingReference = unitSettings.bearingReference,
                userLocation = (ConsentMapper.valueOrNull(locationInfo) as LocationInfo?)?.point,
                userDeclination = (ConsentMapper.valueOrNull(locationInfo) as LocationInfo?)?.declination,
                input = input,
                deviceName = ConsentMapper.valueOrNull(if (deviceEntity.isPresent) MaybeValue.ofNullable((deviceEntity.get() as RegisteredDeviceEntity).productName) else MaybeValue.empty()),
                deviceImageUrl = ConsentMapper.valueOrNull(if (deviceEntity.isPresent) MaybeValue.ofNullable((deviceEntity.get() as RegisteredDeviceEntity).let { it.imageLinkFromConnect ?: it.imageLink }) else MaybeValue.empty()),
                hasNavigationCapableDevices = hasNavigationCapableDevices
            )
        }

    private fun loadDetailsState(
        positionDetailsInput: PositionDetailsInputParameters
    ): LiveData<PositionDetailsState> =
        createStateStream(positionDetailsInput)
            .F1(BackpressureStrategy.LATEST)
            .q0(a_2.c())
            .toLiveData()

    class PositionDetailsViewModelFactory(
        private val locationManager: ExploreLocationManager,
        private val unitsSettingsRepository: UnitPreferences,
        private val registeredDeviceDao: RegisteredDeviceDao,
        private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every request gets a PositionDetailsViewModel, whatever modelClass asks for, so the
            // cast is unchecked.
            @Suppress("UNCHECKED_CAST")
            return PositionDetailsViewModel(
                locationManager,
                unitsSettingsRepository,
                registeredDeviceDao,
                navigationCapableDevicesHelper
            ) as T
        }
    }
}
