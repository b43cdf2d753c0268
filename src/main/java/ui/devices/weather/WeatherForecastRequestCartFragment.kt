/*
 * Builds a weather forecast request on a device screen. It turns the navigation arguments, option
 * results returned from other screens, throttled clicks, unit-setting changes and device
 * connection status into actions for a view model. It then draws the state the view model emits
 * and carries out its one-off navigation effects. All subscriptions are made in onResume and
 * cleared in onPause, so input and rendering are live only while the screen is resumed. Each
 * resume sends the RequestForecast action built from the arguments again.
 */
package ui.devices.weather

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.deviceinteraction.adapter.observeConnected
import com.jakewharton.rxrelay2.PublishRelay
import app.binding.ForecastCardBinding
import device.model.DeviceManager
import devices.ExploreDeviceFeaturesDataSource
import devices.weather.ForecastRequestOption
import devices.weather.WeatherLocationOption
import app.devices2.bindDeviceStatusAlert
import io.reactivex.disposables.CompositeDisposable
import app.weather2.CartNavDirections
import forecastrequest.CartViewAction
import app.weather2.CartViewEffect
import app.weather2.CartViewModelFactory
import app.weather2.WeatherForecastRequestCartViewState
import app.weather2.WeatherForecastRequestCartFragmentArgs
import app.weather2.toUnitId
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger2
import optional.MaybeValue
import optional.toNullable
import io.reactivex.Observable
import app.dortezo.ResultListener
import io.reactivex.android.schedulers.AndroidSchedulers
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import app.ui.support.fragmentViewBinding
import app.units.UnitPreferences
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.coroutines.rx2.asObservable

class WeatherForecastRequestCartFragment : BaseFragment(R.layout.weather_forecast_request_cart_fragment), ResultListener {

    @Inject
    lateinit var unitsSettings : UnitPreferences

    @Inject
    lateinit var viewModelFactory: CartViewModelFactory

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    private val views by fragmentViewBinding(ForecastCardBinding::bind)
    private val args by navArgs<WeatherForecastRequestCartFragmentArgs>()
    /**
     * Created lazily on first access through a factory keyed by the unit id taken from the
     * arguments; being fragment-scoped, the same instance serves every resume.
     */
    private val viewModel by viewModels<WeatherForecastRequestCartViewModel> {
        viewModelFactory.createFactory(args.toUnitId())
    }

    /**
     * Holds the subscriptions made in onResume; onPause calls clear rather than dispose, so the
     * container stays usable for the next resume.
     */
    private val disposables = CompositeDisposable()
    /**
     * A PublishRelay delivers only to current subscribers, so an option accepted while no onResume
     * subscription exists is not replayed later.
     */
    private val optionRelay: PublishRelay<ForecastRequestOption> = PublishRelay.create()

    /**
     * The three result keys are read independently and in this order; a missing boolean key reads
     * as false, so a bundle with only an option just forwards that option.
     */
    override fun onResult(result: Bundle) {
        val optionResult = result.getParcelable<ForecastRequestOption>(
            "KEY_FORECAST_REQUEST_OPTION"
        )
        optionResult?.let {
            optionRelay.accept(it)
        }

        val exitCart = result.getBoolean("KEY_EXIT_FORECAST_REQUEST")
        if (exitCart) {
            findNavController().navigateUp()
        }

        val clearLocation = result.getBoolean("KEY_CLEAR_LOCATION_OPTION")
        if (clearLocation) {
            // Clearing the location is sent as a normal option selection that sets the location
            // back to MyLocation.
            optionRelay.accept(ForecastRequestOption.Location(location = WeatherLocationOption.MyLocation()))
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Every source maps to a CartViewAction and is merged below. Each click source uses
        // throttleFirst, keeping the first click in each 200 ms window: taps at 0, 150 and 250 ms
        // let through the ones at 0 and 250. Both combineLatest sources emit only after each input
        // has produced a value, then again on every change to either one. The InReach flow passes
        // the activation status as null when it is absent.
        val inputs = arrayOf<Observable<out CartViewAction>>(
            // Init
            Observable.just(
                CartViewAction.RequestForecast(
                    forecastType = args.forecastType,
                    marineEnabled = args.marineEnabled,
                    location = args.location
                )
            ),
            // Option changes
            optionRelay.map { CartViewAction.OptionSelected(it) },
            // UI inputs
            Observable.merge(
                views.forecastOptionType.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                    .map { CartViewAction.TypeClick },
                views.forecastOptionMarine.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                    .map { CartViewAction.MarineClick },
                views.forecastOptionLocation.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                    .map { CartViewAction.LocationClick }
            ),
            views.getForecastButton.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                .map { CartViewAction.ForecastClick },
            // Coordinate change flow
            Observable.combineLatest(
                unitsSettings.coordinateFormatObservable,
                unitsSettings.datumObservable
            ) { coordinateFormat: CoordinateFormat, datum: Datum ->
                CartViewAction.CoordinateChanged(coordinateFormat, datum)
            },
            // InReach connection flow
            Observable.combineLatest(
                deviceManager.observeConnected(args.toUnitId()).asObservable(),
                deviceFeaturesDataSource.observeActiveStatus(args.toUnitId())
            ) { isConnected: Boolean, isInReachActivatedOptional: MaybeValue<Boolean> ->
                CartViewAction.ReachChanged(isConnected, isInReachActivatedOptional.toNullable())
            }

        )

        // An error from any merged source goes to logInputError and ends this whole input
        // subscription until the next resume.
        disposables.add(
            Observable
                .mergeArray(*inputs)
                .subscribe(::dispatchViewAction, ::logInputError)
        )

        // State is observed on the main thread because renderViewState writes straight to views.
        disposables.add(viewModel.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::renderViewState, ::logViewStateError))

        // Effects are one-off navigation commands, also handled on the main thread.
        disposables.add(viewModel.effects
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleViewEffect, ::logViewEffectError))
    }

    /**
     * The toolbar's navigation icon goes up one level, the same as an exit result or a NoopEffect.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    private fun dispatchViewAction(action: CartViewAction) {
        viewModel.dispatchEvent(action)
    }

    private fun logInputError(e: Throwable) {
        Logger2.e(e, "Error processing input")
    }

    /**
     * A null type or marine label leaves the text already shown. The location field is disabled
     * and the lock icon shown together when lockLocation is set.
     */
    private fun renderViewState(state: WeatherForecastRequestCartViewState) = views.run {
        state.forecastTypeLabel?.let {
            forecastTypeValue.setText(it)
        }
        state.marineLabel?.let {
            marineValue.setText(it)
        }
        forecastLocationValue.text = state.locationLabel
        forecastOptionLocation.isEnabled = !state.lockLocation
        forecastLocationLockIcon.setVisibleOrHidden(state.lockLocation)
        getForecastButton.isEnabled = state.buttonEnabled
        // While loading, the button text is cleared and the progress indicator shown in its place.
        getForecastButton.setText(if (state.showLoading) null else state.buttonLabel)
        getForecastProgress.setVisibleOrHidden(state.showLoading)
        deviceStatusBanner.bindDeviceStatusAlert(state.deviceStatus)
    }

    private fun logViewStateError(e: Throwable) {
        Logger2.e(e, "View state error")
    }

    private fun handleViewEffect(effect: CartViewEffect) {
        when (effect) {
            is CartViewEffect.OpenOptionViewEffect -> {
                // Opens the option screen for the option named in the effect; its choice returns
                // through onResult.
                val action = CartNavDirections.actionCartToOption(effect.option)
                findNavController().navigate(action)
            }

            is CartViewEffect.NoopEffect -> {
                // A NoopEffect just leaves the screen.
                findNavController().navigateUp()
            }

            is CartViewEffect.ErrorViewEffect -> {
                // The error screen gets the unit id from the arguments plus the response status,
                // request time and location id, which is passed as a string or null.
                val action = CartNavDirections.actionCartToError(
                    unitIdLong = args.unitIdLong,
                    responseStatus = effect.errorStatus,
                    locationUuidString = effect.locationUuid?.toString(),
                    requestTime = effect.requestStartTime
                )
                findNavController().navigate(action)
            }
        }

    }

    private fun logViewEffectError(e: Throwable) {
        Logger2.e(e, "View effect error")
    }
}
