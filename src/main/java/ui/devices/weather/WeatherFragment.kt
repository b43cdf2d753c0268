/*
 * Shows a device's land and marine weather forecasts and runs them through a loop with
 * WeatherViewModel. While the fragment is resumed, user input, adapter callbacks, location fixes,
 * unit settings and device connection changes each become a ForecastEvent, and these are merged
 * into one stream that goes to sendEvent. In return, the view model's state stream is drawn onto
 * the bound views, and its effect stream is carried out as one-off actions: navigation, cancelling
 * notifications and scrolling lists. All three subscriptions share one CompositeDisposable, filled
 * in onResume and cleared in onPause. The adapters, item decorations and loading animation are
 * wired in onViewCreated and released in onDestroyView.
 */
package ui.devices.weather

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.WeatherBinding
import device.model.DeviceManager
import app.dialog.DashedDividerDecoration
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import geo3.GeoUtils
import device.unit.unitIdUnsignedLong
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import location.ExploreLocationManager
import optional.MaybeValue
import optional.toMaybeValue
import app.map.pairWithPrevious
import io.reactivex.Observable
import ui.feedback.FeedbackTriggersRepository
import ui.settings.SettingPageType
import app.units.UnitPreferences
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import util.snapScrollToPosition
import app.weather2.ForecastAdapter
import app.weather2.ForecastEvent
import app.weather2.WeatherEffect
import app.weather2.WeatherFragmentArgs
import weather.WeatherFragmentDirections
import weather.WeatherViewModelFactory
import app.weather2.toUnitId
import app.weather2.toUuid
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.recyclerview.scrollEvents

class WeatherFragment : BaseFragment(R.layout.weather_fragment) {
    /**
     * Holds the input, state and effect subscriptions. Calling clear() in onPause disposes them
     * but leaves the container usable, so the next onResume can add fresh ones.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val views by fragmentViewBinding(WeatherBinding::bind)

    private val args by navArgs<WeatherFragmentArgs>()

    /**
     * Built lazily on first access through the injected factory, so injection must be done before
     * weatherViewModel is first read. The unit id from the navigation arguments chooses which
     * device the view model serves.
     */
    private val weatherViewModel by viewModels<WeatherViewModel> {
        viewModelFactory.create(args.toUnitId())
    }

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var exploreDeviceManager: DeviceManager

    @Inject
    lateinit var viewModelFactory: WeatherViewModelFactory

    /**
     * Created in onViewCreated and set back to null in onDestroyView. While no view exists, state
     * updates skip the animation through the safe call.
     */
    private var hikingAnimation: HikingAnimationController? = null

    @Inject
    lateinit var landForecastAdapter: ForecastAdapter

    /**
     * Same type as the land adapter but a separate field. The fragment gives it only marine
     * forecasts and reads its clicks as marine selections.
     */
    @Inject
    lateinit var marineForecastAdapter: ForecastAdapter

    @Inject
    lateinit var daySummaryAdapter: DaySummaryAdapter

    @Inject
    lateinit var settingsStore: UnitPreferences

    @Inject
    lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapters are fragment fields and are reused when the view is recreated. Detaching
        // them here stops the old RecyclerViews from staying registered with them.
        views.landSection.landForecast.adapter = null
        views.landSection.dailySummaries.adapter = null
        views.marineSection.marineForecast.adapter = null

        // Removes the drawable's callbacks so that an end-of-animation callback still pending
        // cannot restart the animation on the destroyed view.
        hikingAnimation?.detach()
        hikingAnimation = null
    }

    override fun onPause() {
        super.onPause()

        // With every subscription disposed here, no events reach the view model and no state is
        // drawn while the fragment is not resumed.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // A single-item stream subscribed anew on each resume, so a load request for the
        // argument's uuid is sent on every resume, not only the first.
        val onCreateEvent = Observable.just(
                ForecastEvent.LoadDataEvent(args.toUuid()))

        // throttleFirst passes the first click and drops further clicks for 200 ms, so a double
        // tap opens settings once.
        val onSettingsClickEvent = views.settingsButton.clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .map { ForecastEvent.OpenSettingsEvent }

        // Three buttons share one throttle window. Taps on the refresh button at 0 ms and the
        // forecast button at 150 ms give one RefreshEvent; a third tap at 250 ms gives a second.
        val refreshEvents =
                Observable.merge(views.refreshButton.clicks(),
                        views.landSection.updateForecastButton.clicks(),
                        views.forecastButton.clicks())
                        .throttleFirst(200L, TimeUnit.MILLISECONDS)
                        .map { ForecastEvent.RefreshEvent }

        val onLandForecastSelected = landForecastAdapter.forecastClicks.map { ForecastEvent.SelectLandForecastEvent(it) }

        // Each new-list signal from the land adapter becomes a LandForecastHomeEvent for the view
        // model.
        val onLandForecastScrolls = landForecastAdapter.newListEvents.map { ForecastEvent.LandForecastHomeEvent }

        val onLandDaySelected = daySummaryAdapter.dayClicks.map { ForecastEvent.SelectDayEvent(it) }

        val onLandDayScrolls = daySummaryAdapter.newLists.map { ForecastEvent.HomeEvent }

        val onMarineForecastSelected = marineForecastAdapter.forecastClicks
                .map { ForecastEvent.SelectMarineForecastEvent(it) }

        val onMarineForecastScroll = marineForecastAdapter.newListEvents.map { ForecastEvent.BackEvent }

        // The visible item range is only reported while the list is being dragged
        val landForecastScrollEvents = views.landSection.landForecast.scrollStateChanges()
                .pairWithPrevious()
                .map { (previousState, currentState) ->
                    previousState == RecyclerView.SCROLL_STATE_DRAGGING || currentState == RecyclerView.SCROLL_STATE_DRAGGING
                }
                .switchMap { emitScrollEvents ->
                    if (emitScrollEvents) {
                        // switchMap subscribes to the list's scroll events while dragging is
                        // involved, and disposes that subscription when a pair without DRAGGING
                        // arrives. From the destructured previous and current states:
                        // IDLE→DRAGGING and DRAGGING→SETTLING both give true, so a fling after the
                        // finger lifts is still reported, while SETTLING→IDLE gives false. Scrolls
                        // that never pass through DRAGGING are not reported. A layout manager that
                        // is not a LinearLayoutManager yields the range (0, 0).
                        views.landSection.landForecast.scrollEvents().map { scrollEvent ->
                            val manager = scrollEvent.view.layoutManager as? LinearLayoutManager
                            (Pair(manager?.findFirstVisibleItemPosition() ?: 0, manager?.findLastVisibleItemPosition() ?: 0)).toMaybeValue()
                        }
                    } else {
                        // The empty value marks the end of a drag and carries no position. The
                        // filter below drops it, so only real visible ranges become
                        // ScrollLandForecastEvents.
                        Observable.just(MaybeValue.empty())
                    }
                }
                .filter { it.isPresent }
                .map { it.get() }
                .map { (first, last) -> ForecastEvent.ScrollLandForecastEvent(first, last) }

        // Same drag gating as the land list, applied to the marine list and mapped to
        // ScrollMarineForecastEvent.
        val marineForecastScrollEvents = views.marineSection.marineForecast.scrollStateChanges()
                .pairWithPrevious()
                .map { (previousState, currentState) ->
                    previousState == RecyclerView.SCROLL_STATE_DRAGGING || currentState == RecyclerView.SCROLL_STATE_DRAGGING
                }
                .switchMap { emitScrollEvents ->
                    if (emitScrollEvents) {
                        views.marineSection.marineForecast.scrollEvents().map { scrollEvent ->
                            val manager = scrollEvent.view.layoutManager as? LinearLayoutManager
                            (Pair(manager?.findFirstVisibleItemPosition() ?: 0, manager?.findLastVisibleItemPosition() ?: 0)).toMaybeValue()
                        }
                    } else {
                        Observable.just(MaybeValue.empty())
                    }
                }
                .filter { it.isPresent }
                .map { it.get() }
                .map { (first, last) -> ForecastEvent.ScrollMarineForecastEvent(first, last) }

        val unitSettingsEvents = settingsStore.weatherUnitSettingsObservable
                .map { ForecastEvent.UpdateUnitsEvent(it) }

        // startWith places the last known point ahead of the low-power updates, so the view model
        // can get a position right away. GeoUtils.isValid then drops any point it rejects,
        // including that first one, so no event is sent until some point passes.
        val currentLocationEvents = locationManager.getLowPowerLocations()
                .map { it.point }
                .startWith(locationManager.lastKnownPoint)
                .filter { GeoUtils.isValid(it) }
                .map { ForecastEvent.UserLocationChangeEvent(it) }

        // Each error banner's action button is throttled like the other buttons and mapped to its
        // own ForecastEvent.
        val basicForecastErrorEvents = views.basicErrorBanner.action.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                .map { ForecastEvent.RefreshEvent }

        val premiumForecastErrorEvents = views.premiumErrorBanner.action.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                .map { ForecastEvent.ScreenPausedEvent }

        val marineForecastErrorEvents = views.marineErrorBanner.action.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
                .map { ForecastEvent.ScreenResumedEvent }

        // The connection state is turned from a coroutine stream into an Observable so it can join
        // the merge below.
        val deviceConnectionStateChangedEvents = exploreDeviceManager.observeConnected(args.toUnitId()).asObservable()
                .map { ForecastEvent.DeviceConnectionStateChangedEvent(it) }

        // mergeArray subscribes to all inputs and forwards each event in the order it arrives. An
        // error from any one input ends the whole merged stream, and the error is only logged, so
        // no further input reaches the view model until the next resume creates a new
        // subscription.
        disposables.add(
                Observable.mergeArray(
                        onCreateEvent,
                        onSettingsClickEvent,
                        refreshEvents,
                        onLandForecastSelected,
                        onLandDaySelected,
                        onMarineForecastSelected,
                        landForecastScrollEvents,
                        marineForecastScrollEvents,
                        unitSettingsEvents,
                        currentLocationEvents,
                        basicForecastErrorEvents,
                        premiumForecastErrorEvents,
                        marineForecastErrorEvents,
                        deviceConnectionStateChangedEvents,
                        onLandForecastScrolls,
                        onMarineForecastScroll,
                        onLandDayScrolls
                )
                        .subscribe({ event ->
                            weatherViewModel.sendEvent(event)
                        }, { error ->
                            timber.log.Timber.e(error, "Error processing input")
                        })
        )

        // observeOn moves rendering to the main thread, since views may be touched only there,
        // whatever thread the view model emits on. Each emission rewrites every bound view from
        // the full state, so drawing never depends on what the previous state left behind.
        disposables.add(
                weatherViewModel.stateObservable
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                { state ->
                                    views.toolbar.title = state.locationName

                                    views.forecastLocationDistance.text = state.forecastDistance

                                    // Runs on every drawn state that has a forecast, not once per
                                    // visit, so the trigger is recorded again on each such
                                    // emission.
                                    if (!state.showNoForecast) {
                                        feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.WeatherPageOpened)
                                    }

                                    views.noWeatherPlaceholder.visibility = if (state.showNoForecast) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.forecastButton.visibility = if (state.showGetForecastButton) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    // The loading animation and its label follow the same flag, so
                                    // they always appear and disappear together.
                                    views.loadingAnimation.visibility = if (state.showLoadingForEmpty) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.loadingLabel.visibility = if (state.showLoadingForEmpty) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.loadingLabel.text = state.loadingMessageForEmpty

                                    // Motion follows the empty-state loading flag but is held
                                    // while the device is disconnected. For example, loading while
                                    // disconnected shows the figure standing still.
                                    hikingAnimation?.setAnimating(state.showLoadingForEmpty && !state.deviceDisconnected)

                                    views.basicErrorBanner.visibility = if (state.showBasicForecastError) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.premiumErrorBanner.visibility = if (state.showPremiumForecastError) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.marineErrorBanner.visibility = if (state.showMarineForecastError) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.landSection.root.visibility = if (state.showLandForecastSection) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    // INVISIBLE instead of GONE keeps the list's space in the
                                    // layout, so hiding the details does not collapse the land
                                    // section.
                                    views.landSection.landForecast.visibility = if (state.showLandForecastDetails.not()) {
                                        View.INVISIBLE
                                    } else {
                                        View.VISIBLE
                                    }
                                    views.landSection.forecastLastUpdated.text = state.landLastUpdatedTime
                                    views.landSection.forecastDetailCondition.text = state.landForecastDetails.condition
                                    views.landSection.forecastDetailTemperature.text = state.landForecastDetails.temperature

                                    // The divider between the two temperatures is shown only when
                                    // a secondary temperature exists.
                                    views.landSection.forecastTemperatureDivider.visibility = if (state.landForecastDetails.temperatureSecondary != null) View.VISIBLE else View.GONE
                                    views.landSection.forecastDetailTemperatureSecondary.text = state.landForecastDetails.temperatureSecondary
                                    views.landSection.forecastDetailTime.text = state.landForecastDetails.time
                                    views.landSection.forecastDetailFeelings.text = state.landForecastDetails.feelsLike
                                    views.landSection.forecastDetailBackground.setImageResource(state.landForecastDetails.background)
                                    views.landSection.forecastDetailImage.setImageResource(state.landForecastDetails.icon)

                                    landForecastAdapter.submitList(state.landForecasts)
                                    daySummaryAdapter.submitList(state.daySummaries)

                                    views.marineSection.root.visibility = if (state.showMarineForecastSection) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.marineSection.weatherMarineLastUpdated.text = state.marineLastUpdatedTime
                                    views.marineSection.marineForecastDetailWindSpeed.text = state.marineForecastDetails.windSpeed
                                    views.marineSection.marineForecastDetailTime.text = state.marineForecastDetails.time
                                    views.marineSection.marineForecastDetailWindDirection.text = state.marineForecastDetails.windDirection
                                    views.marineSection.marineForecastDetailWindIcon.setImageResource(state.marineForecastDetails.windIcon)

                                    marineForecastAdapter.submitList(state.marineForecasts)

                                    views.landSection.noHourlyForecastText.visibility = if (state.showMessage) View.VISIBLE else View.GONE

                                    views.landSection.noHourlyForecastText.text = state.message

                                    // Shown only when an update is offered and the land details
                                    // are hidden. showUpdateButton true with
                                    // showLandForecastDetails false shows it; any other pair hides
                                    // it.
                                    views.landSection.updateForecastButton.visibility = if (state.showUpdateButton == true && state.showLandForecastDetails == false) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    // The refresh button and the progress indicator read the same
                                    // flag in opposite ways. showLoading true shows only the
                                    // progress; false shows only the button.
                                    views.refreshButton.visibility = if (state.showLoading == false) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    views.progress.visibility = if (state.showLoading == true) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    // Units are pushed to all three adapters after their lists, on
                                    // every state.
                                    landForecastAdapter.setUnitSettings(state.units)
                                    daySummaryAdapter.setDisplayUnits(state.units)
                                    marineForecastAdapter.setUnitSettings(state.units)
                                }, { error ->
                            timber.log.Timber.e(error, "View state error")
                        }
                        )
        )

        // Effects are one-off actions, not state. They are consumed here on the main thread and
        // are not applied again when the state is redrawn.
        disposables.add(
                weatherViewModel.effectObservable
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                { effect ->
                                    when (effect) {
                                        is WeatherEffect.DismissNotificationEffect -> {
                                            // The coroutine runs in the fragment's lifecycle scope
                                            // and is cancelled with it. Each tag is cancelled
                                            // under the same notification id, and only then is the
                                            // location from the arguments selected.
                                            lifecycleScope.launch {
                                                val manager = androidx.core.app.NotificationManagerCompat.from(requireContext())
                                                effect.notificationTags.forEach {
                                                    manager.cancel(it, effect.notificationId)
                                                }
                                                weatherViewModel.selectLocation(args.uuidString)
                                            }
                                        }
                                        // IdleEffect opens the weather page of the settings
                                        // screen.
                                        WeatherEffect.IdleEffect ->
                                            FragmentNavigator.of(this)
                                                    .navigate(WeatherFragmentDirections.actionToSettings(SettingPageType.Weather))

                                        is WeatherEffect.RefreshEffect -> {
                                            // The forecast request screen gets the device id as an
                                            // unsigned long, along with the type, marine flag and
                                            // location carried by the effect.
                                            FragmentNavigator.of(this)
                                                    .navigate(WeatherFragmentDirections.actionToForecastRequest(args.toUnitId().unitIdUnsignedLong(), effect.type, effect.marineEnabled, effect.location))
                                        }
                                        is WeatherEffect.ScrollToLandForecastPositionEffect -> {
                                            // post defers the scroll to a later main-thread
                                            // message, after the one that may be drawing a new
                                            // state. snapToStart picks the snapping scroll helper;
                                            // otherwise the list jumps straight to the index.
                                            views.landSection.landForecast.post {
                                                if (effect.snapToStart) {
                                                    views.landSection.landForecast.snapScrollToPosition(effect.index)
                                                } else {
                                                    views.landSection.landForecast.scrollToPosition(effect.index)
                                                }
                                            }
                                        }
                                        is WeatherEffect.ScrollToMarineForecastPositionEffect -> {
                                            // The marine and day summary lists always jump without
                                            // snapping, also deferred with post.
                                            views.marineSection.marineForecast.post {
                                                views.marineSection.marineForecast.scrollToPosition(effect.index)
                                            }
                                        }
                                        is WeatherEffect.ScrollToDaySummaryPositionEffect -> {
                                            views.landSection.dailySummaries.post {
                                                views.landSection.dailySummaries.scrollToPosition(effect.index)
                                            }
                                        }
                                    }
                                }, { error -> timber.log.Timber.e(error, "View effect error") })
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        views.apply {
            // The controller puts the animated drawable into the loading view and starts listening
            // for animation ends. It lives until onDestroyView detaches it.
            hikingAnimation =
                    HikingAnimationController(this).apply { attach() }

            toolbar.setNavigationOnClickListener {
                FragmentNavigator.of(this@WeatherFragment).navigateUp()
            }

            // Adapters are set on every new view, and onDestroyView removes them again, because
            // the adapter instances live as long as the fragment.
            landSection.landForecast.adapter = landForecastAdapter
            marineSection.marineForecast.adapter = marineForecastAdapter
            landSection.dailySummaries.adapter = daySummaryAdapter

            // The predicate limits dashed dividers to rows that ForecastAdapter.isNotDayLabel
            // accepts. The daily summaries list below gets its decoration without a predicate.
            landSection.landForecast.addItemDecoration(
                    createDividerDecoration()
                            .also { decorator ->
                                decorator.setDividerPredicate { holder -> ForecastAdapter.isNotDayLabel(holder) }
                            }
            )

            marineSection.marineForecast.addItemDecoration(
                    createDividerDecoration()
                            .also { decorator -> decorator.setDividerPredicate { holder -> ForecastAdapter.isNotDayLabel(holder) } }
            )

            landSection.dailySummaries.addItemDecoration(createDividerDecoration())
        }
    }

    /**
     * Controls the looping hiking figure shown while an empty forecast loads. attach must run
     * first to put the drawable into the loading view. setAnimating may then be called any number
     * of times, and detach removes every callback.
     */
    private class HikingAnimationController(private val binding: WeatherBinding) {

        /**
         * create returns null when the drawable cannot be inflated, and the !! turns that into an
         * exception when the controller is built.
         */
        private val animatedDrawable =
                AnimatedVectorDrawableCompat.create(binding.root.context, R.drawable.hiking_man)!!

        fun setAnimating(enabled: Boolean) {
            // Clearing first leaves exactly one RestartCallback registered, holding the latest
            // enabled flag. This also removes the callback added by attach, so after the first
            // call only RestartCallback decides whether to restart.
            animatedDrawable.clearAnimationCallbacks()
            animatedDrawable.registerAnimationCallback(RestartCallback(
                    enabled,
                    this
            ))

            if (enabled) {
                animatedDrawable.start()
            } else {
                animatedDrawable.stop()
            }
        }

        fun attach() {
            binding.loadingAnimation.setImageDrawable(animatedDrawable)

            // Keeps the animation going while the loading view is shown
            animatedDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    // Restarts only while the loading view is visible and the drawable has
                    // stopped, so the figure loops for as long as loading is shown.
                    if (binding.loadingAnimation.visibility == View.VISIBLE && !animatedDrawable.isRunning) {
                        animatedDrawable.start()
                    }
                }
            })
        }

        fun detach() {
            animatedDrawable.clearAnimationCallbacks()
        }

        /**
         * Captures the enabled flag when it is registered. A later setAnimating replaces the whole
         * callback rather than changing the flag.
         */
        private class RestartCallback(
                val enabled: Boolean,
                val controller: HikingAnimationController
        ) : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                if (enabled && !controller.animatedDrawable.isRunning) {
                    controller.binding.run {
                        // start is posted to the loading view instead of being called inside the
                        // end callback, so the restart happens in a later main-thread message.
                        loadingAnimation.post { controller.animatedDrawable.start() }
                    }
                }
            }
        }
    }

    /**
     * Each list gets its own decoration instance, which the land and marine lists then set up with
     * their own divider predicate.
     */
    private fun createDividerDecoration(): DashedDividerDecoration =
            DashedDividerDecoration(
                    requireContext(),
                    R.dimen.weather_item_divider_dash_width,
                    R.color.weather_divider,
                    0,
                    true
            )
                    .apply {
                        setIgnoreActivation(false)
                    }
}
