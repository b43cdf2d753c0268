/*
 * Shows the list of weather forecast locations for one device unit, picked by the navigation
 * arguments, and links the screen to a view model through event and state streams. In onResume it
 * builds input streams and passes them to the view model's processEvents, then renders its states
 * and effects on the main thread. The inputs are an initial add-location event, unit-setting
 * changes, valid user positions, clicks on the menu item and the button, and the device connection
 * and activation status. Every subscription is cleared in onPause, so the streams run only while
 * the fragment is resumed. onViewCreated must run first, because onResume reads the toolbar menu
 * item that it inflates.
 */
package ui.devices.weather

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.WeatherForecastBinding2 as WeatherForecastLocationsFragmentBinding
import com.garmin.explore.deviceinteraction.adapter.observeConnected
import app.details.ItemDividerDecoration
import device.model.DeviceManager
import devices.ExploreDeviceFeaturesDataSource
import app.devices2.bindDeviceStatusAlert
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import com.jakewharton.rxbinding3.view.clicks
import location.ExploreLocationManager
import rx.LocationInfo
import logging.Logger2 as Logger
import kotlinx.coroutines.rx2.asObservable
import optional.MaybeValue
import io.reactivex.Observable
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import device.unit.unitIdUnsignedLong
import app.units.UnitPreferences
import app.units.WeatherUnitSettings
import app.weather2.ForecastEffect
import app.weather2.WeatherForecastLocationsViewState
import app.weather2.LocationListEvent
import app.weather2.WeatherForecastLocationsFragmentArgs
import app.weather2.WeatherLocationAdapter
import app.weather2.WeatherLocationViewModelFactory
import app.weather2.WeatherLocationsFragmentDirections
import app.weather2.toUnitId
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WeatherForecastLocationsFragment : BaseFragment(R.layout.weather_forecast_locations_fragment) {

    @Inject lateinit var adapter: WeatherLocationAdapter
    @Inject lateinit var viewModelFactory: WeatherLocationViewModelFactory
    @Inject lateinit var repository: UnitPreferences
    @Inject lateinit var locationManager: ExploreLocationManager
    @Inject lateinit var deviceManager: DeviceManager
    @Inject lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    private val views by fragmentViewBinding(WeatherForecastLocationsFragmentBinding::bind)
    private val argsDelegate by navArgs<WeatherForecastLocationsFragmentArgs>()
    /**
     * The factory is keyed by the unit id from the navigation arguments, so the view model is
     * created for that unit the first time this property is read.
     */
    private val viewModel by viewModels<WeatherForecastLocationsViewModel> {
        viewModelFactory.createFactory(argsDelegate.toUnitId())
    }
    /**
     * Holds the subscriptions made in onResume; clear() in onPause disposes them but keeps the
     * container usable, so the next onResume can add new ones.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached here to drop
        // the RecyclerView's reference to it.
        views.locationList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Emits a single AddLocationEvent each time the fragment resumes and subscribes.
        val addLocationEvents = Observable.just(LocationListEvent.AddLocationEvent)

        val unitsChangeEvents = repository.weatherUnitSettingsObservable
            .map(::toLocationEvent)

        // Starting with the last known point gives the view model a position before a new fix
        // arrives; points that fail GeoUtils.isValid are dropped before they become events.
        val userLocationChangeEvents =
            locationManager.getLowPowerLocations().map(::getLocationOrEmpty)
                .startWith(locationManager.lastKnownPoint).filter(::isLocationValid)
                .map(::toLocationChangeEvent)

        val menuClicksEvents =
            views.toolbar.menu.findItem(R.id.newWeatherLocation).clicks()
        val fabClicksEvents =
            views.getForecastButton.clicks()
        // The throttle applies across both merged sources: taps at 0 ms and 150 ms give one event,
        // and a tap at 250 ms gives another.
        val clickNewForecastEvents = Observable.merge(menuClicksEvents, fabClicksEvents)
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .map(::toNewForecastEvent)

        // combineLatest emits nothing until both the connection flow and the activation status
        // have emitted, then re-emits on every change of either one.
        val reachEvents = Observable.combineLatest(
            deviceManager.observeConnected(argsDelegate.toUnitId()).asObservable(),
            deviceFeaturesDataSource.observeActiveStatus(argsDelegate.toUnitId()),
            ::toReachEvent
        )

        // processEvents returns a Disposable, so event processing stops with the other
        // subscriptions in onPause.
        disposables.add(
            viewModel.processEvents(
                addLocationEvents,
                adapter.events,
                unitsChangeEvents,
                userLocationChangeEvents,
                clickNewForecastEvents,
                reachEvents
            )
        )

        disposables.add(
            viewModel.getState().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    applyViewState(it)
                }, ::logViewStateError)
        )

        disposables.add(
            viewModel.getEffects().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    handleViewEffect(it)
                }, ::logViewEffectError)
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Inflated here so that the newWeatherLocation item exists when onResume looks it up.
        views.toolbar.inflateMenu(R.menu.weather_menu)
        views.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        views.locationList.adapter = adapter
        views.locationList
            .addItemDecoration(
                ItemDividerDecoration(
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.list_divider_medium)!!, false
                )
            )
    }

    private fun applyViewState(it: WeatherForecastLocationsViewState) {

        // Replaces the adapter's contents with the list from each new state.
        adapter.submitList(it.list)

        views.deviceStatusBanner.bindDeviceStatusAlert(it.deviceStatus)

        // The placeholder is GONE rather than INVISIBLE, so it takes no layout space when
        // locations exist.
        views.noLocationsPlaceholder.setVisibility(
            if (it.showNoLocationsPlaceHolder) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }

    private fun handleViewEffect(it: ForecastEffect) {
        when (it) {
            // Dismiss opens the weather request screen with only the unit id, while RefreshEffect
            // below also passes the forecast type, marine flag and location.
            ForecastEffect.DismissEffect ->
                findNavController().navigate(
                    WeatherLocationsFragmentDirections.toWeatherRequest(
                        argsDelegate.toUnitId().unitIdUnsignedLong()
                    )
                )

            is ForecastEffect.OpenLocationEffect ->
                findNavController().navigate(
                    WeatherLocationsFragmentDirections.toWeatherDetails(
                        argsDelegate.toUnitId().unitIdUnsignedLong(), it.locationUuid?.toString()
                    )
                )

            is ForecastEffect.RefreshEffect ->
                findNavController().navigate(
                    WeatherLocationsFragmentDirections.toWeatherRequest(
                        argsDelegate.toUnitId().unitIdUnsignedLong(), it.type,
                        it.marineEnabled, it.location
                    )
                )

            // Bring the list back to its first item
            is ForecastEffect.CloseEffect ->
                views.locationList.scrollToPosition(0)
        }
    }

    companion object {
        /**
         * Pairs the connection flag with the activation state; an absent MaybeValue becomes null
         * in the event.
         */
        private fun toReachEvent(
            it: Boolean,
            isInReachActivatedOptional: MaybeValue<Boolean>
        ) =
            LocationListEvent.DeviceConnectionActivationStateChangedEvent(
                it, isInReachActivatedOptional.orNull()
            )

        /**
         * Each location's point, which is then checked with isLocationValid.
         */
        private fun getLocationOrEmpty(it: LocationInfo) =
            it.point

        private fun logViewEffectError(it: Throwable?) =
            Logger.e(it, "View effect error")

        /**
         * Clicks from the menu item and the button map to the same event, so the view model cannot
         * tell them apart.
         */
        private fun toNewForecastEvent(it: Unit) =
            LocationListEvent.LocationListOpenEvent

        private fun logViewStateError(it: Throwable?) =
            Logger.e(it, "View state error")

        private fun toLocationEvent(it: WeatherUnitSettings) =
            LocationListEvent.UnitsChangeEvent(it)

        private fun toLocationChangeEvent(it: GeoPoint2dDegrees) =
            LocationListEvent.UserLocationChangeEvent(it)

        /**
         * Used as the filter on the user-location stream, so only points that pass it reach the
         * view model.
         */
        private fun isLocationValid(it: GeoPoint2dDegrees) =
            GeoUtils.isValid(it)

    }
}
