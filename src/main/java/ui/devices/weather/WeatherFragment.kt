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
import rs.q_2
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

/**
 * Weather screen for one unit. Inputs from views, adapters, settings, location and device
 * connection are turned into ForecastEvent values for WeatherViewModel, and its view states and
 * effects are applied back onto the views.
 */
class WeatherFragment : BaseFragment(R.layout.weather_fragment) {
    private val disposables = vs.a_2()
    private val views by fragmentViewBinding(WeatherBinding::bind)

    private val args by navArgs<WeatherFragmentArgs>()

    /**
     * Created lazily on first access and keyed to the unit from the navigation arguments, so args
     * must be readable by then.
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
     * Exists only between onViewCreated and onDestroyView; calls on it go through ?. so state
     * updates without a view do nothing.
     */
    private var hikingAnimation: HikingAnimationController? = null

    @Inject
    lateinit var landForecastAdapter: ForecastAdapter

    @Inject
    lateinit var marineForecastAdapter: ForecastAdapter

    @Inject
    lateinit var daySummaryAdapter: DaySummaryAdapter

    @Inject
    lateinit var settingsStore: UnitPreferences

    @Inject
    lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

    /**
     * The adapters are injected fields that outlive the view, so they are unhooked here; otherwise
     * each adapter would keep the destroyed RecyclerView alive. onViewCreated sets them again on
     * the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        views.landSection.landForecast.adapter = null
        views.landSection.dailySummaries.adapter = null
        views.marineSection.marineForecast.adapter = null

        // detach drops the drawable's callbacks, which hold the binding of the view being
        // destroyed.
        hikingAnimation?.detach()
        hikingAnimation = null
    }

    override fun onPause() {
        super.onPause()

        // onResume adds a new set of subscriptions to disposables on every resume, so the set from
        // the last resume is handled here.
        disposables.g()
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, not only the first one, so the view model gets LoadDataEvent again
        // each time the screen comes back.
        val onCreateEvent = q_2.v0(
                ForecastEvent.LoadDataEvent(args.toUuid()))

        val onSettingsClickEvent = jq.d_2.a(views.settingsButton)
                .v1(200L, TimeUnit.MILLISECONDS)
                .w0 { ForecastEvent.OpenSettingsEvent }

        // Three different buttons all produce the same RefreshEvent; the view model cannot tell
        // which one was tapped.
        val refreshEvents =
                q_2.z0(jq.d_2.a(views.refreshButton),
                        jq.d_2.a(views.landSection.updateForecastButton),
                        jq.d_2.a(views.forecastButton))
                        .v1(200L, TimeUnit.MILLISECONDS)
                        .w0 { ForecastEvent.RefreshEvent }

        // Action clicks map to different events per list: LandForecastHomeEvent for the land list,
        // HomeEvent for the day list and BackEvent for the marine list.
        val onLandForecastSelected = q_2.of(landForecastAdapter.forecastClicks).w0 { ForecastEvent.SelectLandForecastEvent(it) }

        val onLandForecastScrolls = q_2.of(landForecastAdapter.newListEvents).w0 { ForecastEvent.LandForecastHomeEvent }

        val onLandDaySelected = q_2.of(daySummaryAdapter.dayClicks).w0 { ForecastEvent.SelectDayEvent(it) }

        val onLandDayScrolls = q_2.of(daySummaryAdapter.newLists).w0 { ForecastEvent.HomeEvent }

        val onMarineForecastSelected = q_2.of(marineForecastAdapter.forecastClicks)
                .w0 { ForecastEvent.SelectMarineForecastEvent(it) }

        val onMarineForecastScroll = q_2.of(marineForecastAdapter.newListEvents).w0 { ForecastEvent.BackEvent }

        // The visible item range is only reported while the list is being dragged
        val landForecastScrollEvents = iq.d_2.b(views.landSection.landForecast)
                .pairWithPrevious()
                .w0 { (previousState, currentState) ->
                    previousState == RecyclerView.SCROLL_STATE_DRAGGING || currentState == RecyclerView.SCROLL_STATE_DRAGGING
                }
                .n1 { emitScrollEvents ->
                    if (emitScrollEvents) {
                        // Each state pair is compared with the one before it, so the release after
                        // a drag still counts. Example: IDLE to DRAGGING gives true, DRAGGING to
                        // SETTLING gives true, SETTLING to IDLE gives false, so the pair is
                        // reported during the drag and the settle after it.
                        iq.d_2.a(views.landSection.landForecast).w0 { scrollEvent ->
                            val manager = scrollEvent.view.layoutManager as? LinearLayoutManager
                            (Pair(manager?.findFirstVisibleItemPosition() ?: 0, manager?.findLastVisibleItemPosition() ?: 0)).toMaybeValue()
                        }
                    } else {
                        // Holds no indices; isPresent is checked below before get is called, so
                        // this never becomes a scroll event.
                        q_2.v0(MaybeValue.empty())
                    }
                }
                .Y { it.isPresent }
                .w0 { it.get() }
                .w0 { (first, last) -> ForecastEvent.ScrollLandForecastEvent(first, last) }

        val marineForecastScrollEvents = iq.d_2.b(views.marineSection.marineForecast)
                .pairWithPrevious()
                .w0 { (previousState, currentState) ->
                    previousState == RecyclerView.SCROLL_STATE_DRAGGING || currentState == RecyclerView.SCROLL_STATE_DRAGGING
                }
                .n1 { emitScrollEvents ->
                    if (emitScrollEvents) {
                        // If the layout manager is not a LinearLayoutManager, both values fall
                        // back to 0.
                        iq.d_2.a(views.marineSection.marineForecast).w0 { scrollEvent ->
                            val manager = scrollEvent.view.layoutManager as? LinearLayoutManager
                            (Pair(manager?.findFirstVisibleItemPosition() ?: 0, manager?.findLastVisibleItemPosition() ?: 0)).toMaybeValue()
                        }
                    } else {
                        q_2.v0(MaybeValue.empty())
                    }
                }
                .Y { it.isPresent }
                .w0 { it.get() }
                .w0 { (first, last) -> ForecastEvent.ScrollMarineForecastEvent(first, last) }

        val unitSettingsEvents = q_2.of(settingsStore.weatherUnitSettingsObservable)
                .w0 { ForecastEvent.UpdateUnitsEvent(it) }

        // A missing position becomes GeoUtils.empty() instead of null, and every position is
        // checked with GeoUtils.isValid before it becomes SetCurrentLocationEvent.
        val currentLocationEvents = q_2.of(locationManager.getLowPowerLocations())
                .w0 { it.point }
                .f1(locationManager.lastKnownPoint)
                .Y { GeoUtils.isValid(it) }
                .w0 { ForecastEvent.UserLocationChangeEvent(it) }

        // Banner actions map to different events: the basic banner retries, the premium banner
        // opens the marine forecast and the marine banner opens the land forecast.
        val basicForecastErrorEvents = jq.d_2.a(views.basicErrorBanner.action).v1(200L, TimeUnit.MILLISECONDS)
                .w0 { ForecastEvent.RefreshEvent }

        val premiumForecastErrorEvents = jq.d_2.a(views.premiumErrorBanner.action).v1(200L, TimeUnit.MILLISECONDS)
                .w0 { ForecastEvent.ScreenPausedEvent }

        val marineForecastErrorEvents = jq.d_2.a(views.marineErrorBanner.action).v1(200L, TimeUnit.MILLISECONDS)
                .w0 { ForecastEvent.ScreenResumedEvent }

        // Watches the same unit that the view model was created for.
        val deviceConnectionStateChangedEvents = q_2.of(exploreDeviceManager.observeConnected(args.toUnitId()).asObservable())
                .w0 { ForecastEvent.DeviceConnectionStateChangedEvent(it) }

        disposables.a(
                q_2.B0(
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
                        .i1({ event ->
                            weatherViewModel.sendEvent(event)
                        }, { error ->
                            timber.log.Timber.e(error, "Error processing input")
                        })
        )

        disposables.a(
                q_2.of(weatherViewModel.stateObservable)
                        .F0(us.a_2.c())
                        .i1(
                                { state ->
                                    views.toolbar.title = state.locationName

                                    views.forecastLocationDistance.text = state.forecastDistance

                                    // Triggered on every state emission that has a forecast, not
                                    // once per visit, so any de-duplication is left to the
                                    // repository.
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

                                    // The animation runs only while the empty-state loading view
                                    // is shown and the device is connected.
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

                                    // INVISIBLE rather than GONE keeps the list's space in the
                                    // land section while its details are hidden.
                                    views.landSection.landForecast.visibility = if (state.showLandForecastDetails.not()) {
                                        View.INVISIBLE
                                    } else {
                                        View.VISIBLE
                                    }
                                    views.landSection.forecastLastUpdated.text = state.landLastUpdatedTime
                                    views.landSection.forecastDetailCondition.text = state.landForecastDetails.condition
                                    views.landSection.forecastDetailTemperature.text = state.landForecastDetails.temperature

                                    // The divider is shown only when there is a secondary
                                    // temperature to separate.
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
                                    // are hidden, so it takes the place of the INVISIBLE list.
                                    views.landSection.updateForecastButton.visibility = if (state.showUpdateButton == true && state.showLandForecastDetails == false) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }

                                    // The refresh button and the progress indicator depend on the
                                    // same flag, so only one of them shows while loading is known.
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

                                    landForecastAdapter.setUnitSettings(state.units)
                                    daySummaryAdapter.setDisplayUnits(state.units)
                                    marineForecastAdapter.setUnitSettings(state.units)
                                }, { error ->
                            timber.log.Timber.e(error, "View state error")
                        }
                        )
        )

        disposables.a(
                q_2.of(weatherViewModel.effectObservable)
                        .F0(us.a_2.c())
                        .i1(
                                { effect ->
                                    when (effect) {
                                        is WeatherEffect.DismissNotificationEffect -> {
                                            lifecycleScope.launch {
                                                // Runs in lifecycleScope, so it is cancelled with
                                                // the fragment's lifecycle.
                                                // markNotificationsDismissed runs only after every
                                                // tag has been handled.
                                                val manager = androidx.core.app.NotificationManagerCompat.from(requireContext())
                                                effect.notificationTags.forEach {
                                                    // Each tag is paired with the same
                                                    // effect.notificationId.
                                                    manager.cancel(it, effect.notificationId)
                                                }
                                                weatherViewModel.selectLocation(args.uuidString)
                                            }
                                        }
                                        // IdleEffect is the effect that opens the weather settings
                                        // page.
                                        WeatherEffect.IdleEffect ->
                                            FragmentNavigator.of(this)
                                                    .navigate(WeatherFragmentDirections.actionToSettings(SettingPageType.Weather))

                                        is WeatherEffect.RefreshEffect -> {
                                            FragmentNavigator.of(this)
                                                    .navigate(WeatherFragmentDirections.actionToForecastRequest(args.toUnitId().unitIdUnsignedLong(), effect.type, effect.marineEnabled, effect.location))
                                        }
                                        is WeatherEffect.ScrollToLandForecastPositionEffect -> {
                                            // Posted so the scroll runs after the current
                                            // main-thread work, which includes laying out items
                                            // the adapters were just given.
                                            views.landSection.landForecast.post {
                                                // snapToStart picks snapScrollToPosition; otherwise
                                                // the plain index scroll is used.
                                                if (effect.snapToStart) {
                                                    views.landSection.landForecast.snapScrollToPosition(effect.index)
                                                } else {
                                                    views.landSection.landForecast.scrollToPosition(effect.index)
                                                }
                                            }
                                        }
                                        is WeatherEffect.ScrollToMarineForecastPositionEffect -> {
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
            // A new controller is made for each view, because it holds this binding; onDestroyView
            // detaches it.
            hikingAnimation =
                    HikingAnimationController(this).apply { attach() }

            toolbar.setNavigationOnClickListener {
                FragmentNavigator.of(this@WeatherFragment).navigateUp()
            }

            // Set again on every view creation because onDestroyView clears them.
            landSection.landForecast.adapter = landForecastAdapter
            marineSection.marineForecast.adapter = marineForecastAdapter
            landSection.dailySummaries.adapter = daySummaryAdapter

            // Decorations are added to each new view. The land and marine lists use
            // ForecastAdapter.hasDivider to choose which rows get a divider; the day list keeps
            // the decoration's default.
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
     * Drives the hiking drawable in the empty-state loading view, tied to one binding.
     */
    private class HikingAnimationController(private val binding: WeatherBinding) {

        private val animatedDrawable =
                AnimatedVectorDrawableCompat.create(binding.root.context, R.drawable.hiking_man)!!

        fun setAnimating(enabled: Boolean) {
            // setAnimating runs on every view state. Clearing first means each call replaces the
            // earlier callbacks instead of adding to them, and this also drops the callback set up
            // in attach.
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
                // Restarts the drawable only while the loading view is visible and the drawable is
                // not already running.
                override fun onAnimationEnd(drawable: Drawable) {
                    if (binding.loadingAnimation.visibility == View.VISIBLE && !animatedDrawable.isRunning) {
                        animatedDrawable.start()
                    }
                }
            })
        }

        fun detach() {
            // Drops the callbacks that hold the binding and the controller.
            animatedDrawable.clearAnimationCallbacks()
        }

        /**
         * enabled is fixed when the callback is created; the next setAnimating call replaces the
         * callback instead of changing this value.
         */
        private class RestartCallback(
                val enabled: Boolean,
                val controller: HikingAnimationController
        ) : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                if (enabled && !controller.animatedDrawable.isRunning) {
                    controller.binding.run {
                        // Posted so start is called after the drawable's own callback has
                        // returned, not from inside it.
                        loadingAnimation.post { controller.animatedDrawable.start() }
                    }
                }
            }
        }
    }

    /**
     * Returns a new instance on each call, because the land and marine lists each set their own
     * dividerPredicate on it.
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
