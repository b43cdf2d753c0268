/*
 * Publishes a live PositionDetailsState for the most recently posted input parameters. setInput
 * posts to a LiveData, and each distinct input switches to a new RxJava stream that combines
 * low-power locations, unit settings, the registered device looked up by unit id, and the
 * navigation-capable device list. The stream is subscribed on the io scheduler and keeps only the
 * latest state under backpressure. The nested factory builds the view model from its four
 * dependencies.
 */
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
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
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
     * switchMap drops the stream for the previous input when a new one arrives, and
     * distinctUntilChanged keeps an equal input from restarting it.
     */
    val positionDetailsState: LiveData<PositionDetailsState> =
        inputs.distinctUntilChanged().switchMap { loadDetailsState(it) }

    val input: PositionDetailsInputParameters?
        get() = inputs.value

    fun setInput(input: PositionDetailsInputParameters) {
        // postValue delivers later on the main thread, so the input getter may still return the
        // previous value right after this call.
        inputs.postValue(input)
    }

    /**
     * combineLatest emits only after each of the four sources has emitted once, then rebuilds the
     * whole state whenever any one of them emits again.
     */
    private fun createStateStream(input: PositionDetailsInputParameters): Observable<PositionDetailsState> =
        Observable.combineLatest(
            locationManager.getLowPowerLocations().map {
                ConsentMapper.toMaybe(it)
            }.startWith(MaybeValue.empty()),
            unitsSettingsRepository.unitSettingsObservable,
            input.unitId?.let {
                // Without a unit id there is no lookup; an absent record gives a null device name
                // and image URL, and the image URL prefers imageLinkFromConnect over imageLink.
                registeredDeviceDao.getOptionalRecordsByUnitId(it.toUnitId())
                    .toObservable()
            } ?: Observable.just(MaybeValue.empty()),
            navigationCapableDevicesHelper
                .getNavigationCapableDevices()
                .map { it.isNotEmpty() }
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

    /**
     * LATEST keeps only the newest undelivered state whenever the LiveData observer lags behind
     * the sources.
     */
    private fun loadDetailsState(
        positionDetailsInput: PositionDetailsInputParameters
    ): LiveData<PositionDetailsState> =
        createStateStream(positionDetailsInput)
            .toFlowable(BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.io())
            .toLiveData()

    class PositionDetailsViewModelFactory(
        private val locationManager: ExploreLocationManager,
        private val unitsSettingsRepository: UnitPreferences,
        private val registeredDeviceDao: RegisteredDeviceDao,
        private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper
    ) : ViewModelProvider.Factory {
        // The requested modelClass is not checked; a PositionDetailsViewModel is returned and cast
        // to T unchecked.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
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
