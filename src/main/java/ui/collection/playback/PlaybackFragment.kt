/*
 * Shows a map playback of the lines whose UUIDs arrive in the navigation arguments. It turns taps,
 * seek-bar drags, camera mode changes and a one-second timer into PlaybackEvent values for
 * PlaybackViewModel, then draws each PlaybackViewState back onto the controls and the map.
 * onViewCreated builds the gesture detector and MapViewController and adds the lifecycle
 * observers. onResume then opens every Rx subscription into one CompositeDisposable, and onPause
 * clears them, stops the timer and saves the map state into the view model for the next onResume
 * to restore. The top-level functions at the end map raw UI events to PlaybackEvent values.
 */
package ui.collection.playback

import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter.PlaybackIsHunt
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapPlaybackBinding
import com.garmin.explore.assets.Activity
import com.garmin.mapengine.MapAnnotationController
import app.details.MapInsets
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.ui.support.clicksThrottled
import geo3.GeoRect2
import geo3.Rect2
import geo3.deflate
import geo.toParcelableGeoRect
import logging.Logger2
import app.map2.MapConfigProvider
import app.map2.MapGestureDetector
import app.map2.MapHostObserverFactory
import app.map2.MapMode
import app.map2.MapViewUiEvent2
import app.map.MapViewModel
import app.map.RegionSettingsSource
import app.norsalio.NorsaLioStateViewModel
import app.map.items.MapPickHolder
import app.mapsettings.MapSettingsViewModelFactory
import playback.PlaybackDirections
import playback.PlaybackEvent
import playback.PlaybackFragmentArgs
import playback.PlaybackViewEffect
import playback.PlaybackViewModelFactory
import playback.PlaybackViewState
import io.reactivex.Observable
import analytics4.EventTracker
import ui.map.MapViewConfiguration
import ui.map.MapViewController
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.changeEvents

class PlaybackFragment : BaseFragment(R.layout.playback_fragment), MapConfigProvider {

    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.Playback

    private val views: MapPlaybackBinding by fragmentViewBinding(MapPlaybackBinding::bind)
    private val navArgs: PlaybackFragmentArgs by navArgs()

    /**
     * This view model is scoped to the activity, so other fragments in that activity get the same
     * instance. Its factory reads the injected mapCamera, so it must not be accessed before
     * injection.
     */
    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        sharedViewModelFactory.create(mapCamera)
    }

    /**
     * ownerProducer scopes this view model to the fragment, not its view, so host and state
     * outlive view recreation while the fragment exists.
     */
    private val viewModel: PlaybackViewModel by viewModels(ownerProducer = { this }) {
        playbackViewModelFactory.createViewModelFactory()
    }

    /**
     * Holds every subscription made in onResume. onPause calls clear rather than dispose, so the
     * same container can be filled again on the next resume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    @Inject
    lateinit var overlayController: MapHostObserverFactory

    @Inject
    lateinit var sharedViewModelFactory: MapSettingsViewModelFactory

    /**
     * Assigned in onViewCreated, not injected, and must exist before onResume subscribes to its
     * events.
     */
    lateinit var gestureHandler: MapGestureDetector

    /**
     * Also built in onViewCreated; onPause, onResume and renderState all assume it is already
     * assigned.
     */
    lateinit var mapViewController: MapViewController

    @Inject
    lateinit var lineRepository: RegionSettingsSource

    @Inject
    lateinit var mapAnnotationController: MapAnnotationController

    @Inject
    lateinit var mapCamera: MapViewModel

    @Inject
    lateinit var mapViewport: MapInsets

    @Inject
    lateinit var lineObserver: PlaybackLineObserver

    @Inject
    lateinit var playbackViewModelFactory: PlaybackViewModelFactory

    @Inject
    lateinit var analytics: EventTracker

    /**
     * Non-null only while the tick subscription is active. It is kept outside disposables, so only
     * stopPlaybackTimer ends it.
     */
    private var playbackTimer: io.reactivex.disposables.Disposable? = null

    /**
     * Last bounds fitted while locked. It is reset to null on unlock, so relocking refits even
     * identical bounds, and it is passed to the settings navigation.
     */
    private var currentLine: GeoRect2? = null

    /**
     * These extension accessors reach into the nested playbackControls binding and the segment
     * selector views.
     */
    private val MapPlaybackBinding.time: AppCompatTextView
        get() = playbackControls.playbackTime

    private val MapPlaybackBinding.duration: AppCompatTextView
        get() = playbackControls.playbackDuration

    private val MapPlaybackBinding.playPause: AppCompatImageButton
        get() = playbackControls.playPause

    private val MapPlaybackBinding.undo: AppCompatImageButton
        get() = playbackControls.undo

    private val MapPlaybackBinding.redo: AppCompatImageButton
        get() = playbackControls.redo

    private val MapPlaybackBinding.seekBar: AppCompatSeekBar
        get() = playbackControls.seekBar

    private val MapPlaybackBinding.settings: AppCompatImageButton
        get() = playbackControls.settings

    private val MapPlaybackBinding.speedToggle: Button
        get() = playbackControls.speed

    private val MapPlaybackBinding.previousSegment: AppCompatImageButton
        get() = segmentSelectorPrevious

    private val MapPlaybackBinding.nextSegment: AppCompatImageButton
        get() = segmentSelectorNext

    override fun onPause() {
        super.onPause()
        // Timer and subscriptions stop before the map state is stored in viewModel.host, so no
        // event reaches the view model after pause.
        stopPlaybackTimer()
        disposables.clear()

        viewModel.host = mapViewController.mapState
    }

    override fun onResume() {
        super.onResume()

        // host is null on the first resume, so nothing is restored then.
        viewModel.host?.run {
            mapViewController.restoreState(this)
        }

        disposables.add(
            gestureHandler.events
                .subscribe(mapViewController.mapActionSubject, ::logMapError)
        )

        disposables.add(
            views.map.layoutChanges()
                .subscribe(::onSurfaceResized, ::logSurfaceError)
        )

        disposables.add(
            lineRepository.coordinateSystemFlow
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mapViewController.coordinateSystemSubject, ::logSettingsError)
        )

        // A null argument gives an empty list. A string that is not a UUID makes UUID.fromString
        // throw here in onResume, not inside a stream.
        val lineUuids = navArgs.lineUuids?.map { UUID.fromString(it) } ?: emptyList()
        // Observable.just emits on each subscription, so LoadDataEvent is sent again on every
        // resume.
        val loadData = Observable.just(PlaybackEvent.LoadDataEvent(lineUuids))
        // Undo, redo and speed use plain clicks, so each rapid tap on them sends its own event,
        // unlike the throttled buttons.
        val playPauseClicks = views.playPause.clicksThrottled().map(::onPlayPauseClick)
        val undoClicks = views.undo.clicks().map(::onSeekBackwardClick)
        val redoClicks = views.redo.clicks().map(::onSeekForwardClick)
        val settingsClicks = views.settings.clicksThrottled().map(::onSettingsClick)
        val speedClicks = views.speedToggle.clicks().map(::onSpeedToggleClick)
        val cameraMoves = mapViewController.mapModeObservable.filter(::isCameraMoved).map(::onCameraIdle)
        val mapCenterClicks = views.mapCenterButton.clicksThrottled().map(::onMapCenterClick)
        // skipInitialValue drops the value rxbinding emits on subscribe. publish shares one
        // seek-bar listener between both filtered branches of seekBarEvents.
        val seekBarChanges = views.seekBar.changeEvents().skipInitialValue().publish(::seekBarEvents)
        val previousSegmentClicks = views.previousSegment.clicksThrottled().map(::onPreviousSegmentClick)
        val nextSegmentClicks = views.nextSegment.clicksThrottled().map(::onNextSegmentClick)

        // If any merged source errors, the whole input subscription ends after logging, and input
        // stops until the next resume rebuilds it.
        disposables.add(
            Observable.mergeArray<PlaybackEvent>(
                loadData,
                playPauseClicks,
                settingsClicks,
                undoClicks,
                redoClicks,
                speedClicks,
                cameraMoves,
                mapCenterClicks,
                seekBarChanges,
                previousSegmentClicks,
                nextSegmentClicks
            ).subscribe(::dispatchEvent, ::logInputError)
        )

        // State and effects are handled on the main thread because renderState and
        // onMapSettingsEffect touch views.
        disposables.add(
            viewModel.state
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::renderState, ::logViewStateError)
        )
        disposables.add(
            viewModel.effects
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onMapSettingsEffect, ::logViewEffectError)
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val lineEntityIds = navArgs.lineUuids

        views.toolbar.setNavigationOnClickListener {
            FragmentNavigator.from(this@PlaybackFragment).navigateUp()
        }

        gestureHandler = MapGestureDetector(requireContext())
        // Every touch on the map view goes to gestureHandler, whose events onResume forwards to
        // mapActionSubject.
        views.map.setOnTouchListener { _, event ->
            gestureHandler.handleTouch(event)
        }

        views.map.setOnGenericMotionListener(gestureHandler)

        // 24dp converted to pixels
        val edgePadding = (24 * resources.displayMetrics.density).roundToInt()
        // The size given is the whole display, not the map view; onSurfaceResized later applies
        // the view's real size. Edge padding at density 2.75 is 24 × 2.75 = 66 px.
        mapViewController = MapViewController(
            null,
            null,
            mapCamera,
            mapAnnotationController,
            views.map,
            MapPickHolder(),
            Rect2(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels),
            edgePadding,
            NorsaLioStateViewModel()
        )

        // Both observers are tied to the view lifecycle, so they are removed with the view and
        // added again when it is recreated.
        viewLifecycleOwner.lifecycle.apply {
            addObserver(lineObserver)
            addObserver(overlayController.createObserver(views.map, mapCamera))
        }

        // The bundle is null only on first creation, so the Playback event is not logged again
        // after recreation with saved state.
        if (bundle == null) {
            val hunt = when (navArgs.activityType) {
                Activity.HUNTING_WITH_DOGS -> PlaybackIsHunt.Yes
                else -> PlaybackIsHunt.No
            }
            analytics.logEvent(Event.Playback, hunt)
        }
        // Any non-null page state pushed to the shared model triggers navigation through
        // onMapSettingsChanged.
        sharedMapSettingsViewModel.pageStateLiveData.observe(viewLifecycleOwner, ::onMapSettingsChanged)
    }

    /**
     * Observable.interval runs on RxJava's computation scheduler by default, so PlayEvent reaches
     * processEvent off the main thread once per second. The null check stops repeated PLAYING
     * renders from adding timers.
     */
    private fun startPlaybackTimer() {
        if (playbackTimer == null) {
            playbackTimer = Observable
                .interval(1000L, TimeUnit.MILLISECONDS)
                .map(::onTick)
                .subscribe(::dispatchTick, ::logTimerError)
        }
    }

    private fun stopPlaybackTimer() {
        // With no timer running, this only assigns null again.
        playbackTimer?.dispose()
        playbackTimer = null
    }

    private fun updateMapLine(bounds: GeoRect2) {
        // Fits the camera to the bounds inside the map view's current size shrunk by the large map
        // insets.
        mapViewController.mapActionSubject.accept(
            MapViewUiEvent2.SetMbr(
                bounds,
                Rect2(views.map.width, views.map.height).deflate(mapViewport.largeMapInsets())
            )
        )
    }

    private fun renderState(viewState: PlaybackViewState) {
        // The camera is refit only when locked with new bounds. Two locked renders with the same
        // mbr fit once; after an unlock, the same mbr fits again.
        if (viewState.locked && viewState.mbr != null && currentLine != viewState.mbr) {
            viewState.mbr?.let { updateMapLine(it) }
            currentLine = viewState.mbr
        }

        if (viewState.locked.not()) {
            currentLine = null
        }

        views.toolbar.title = viewState.title
        views.time.text = viewState.formattedTime
        views.duration.text = viewState.formattedDuration
        views.mapCenterButton.setImageResource(viewState.lockIcon)
        // Max is set before progress because SeekBar clamps progress to max. Programmatic progress
        // has fromUser false, so isUserProgressChange keeps it from echoing back.
        views.seekBar.max = viewState.duration
        views.seekBar.progress = viewState.time
        views.playPause.setImageResource(viewState.playbackState.iconRes)

        // Other playback states leave the timer as it is.
        when (viewState.playbackState) {
            PlaybackState.PLAYING -> startPlaybackTimer()
            PlaybackState.PAUSED -> stopPlaybackTimer()
            else -> Unit
        }

        views.speedToggle.text = viewState.formattedSpeed

        // The selector is shown when either neighbour exists, with each arrow enabled on its own
        // flag.
        views.segmentSelector.visibility =
            if (viewState.hasPreviousSegment || viewState.hasNextSegment) View.VISIBLE else View.GONE
        views.previousSegment.isEnabled = viewState.hasPreviousSegment
        views.nextSegment.isEnabled = viewState.hasNextSegment
        views.segmentTime.text = viewState.segmentFormattedTime
    }

    /**
     * Recomputed on every resize from the map view's current size minus the map insets.
     */
    private fun onSurfaceResized(ignored: Any) {
        mapCamera.applyInput(
            Rect2(views.map.width, views.map.height).deflate(mapViewport.insets)
        )
    }

    private fun onMapSettingsEffect(effect: PlaybackViewEffect) {
        // Any other effect type is ignored.
        if (effect is PlaybackViewEffect.OpenSettingsViewEffect) {
            sharedMapSettingsViewModel.pushPage(
                MapSettingsPageState.LineDisplaySettings(
                    true,
                    navArgs.activityType
                )
            )
        }
    }

    private fun onMapSettingsChanged(state: MapSettingsPageState?) {
        // A null page state does nothing. currentLine is null while unlocked, so the settings
        // screen then gets no bounds.
        state?.run {
            FragmentNavigator.from(this@PlaybackFragment).navigate(
                PlaybackDirections.actionPlaybackToMapSettings(
                    currentLine?.toParcelableGeoRect(), navArgs.activityType, this
                )
            )
        }
    }

    private fun dispatchEvent(event: PlaybackEvent) {
        // Timer ticks and UI events end in the same processEvent; they are kept as separate
        // functions because of their parameter types.
        viewModel.processEvent(event)
    }

    private fun dispatchTick(tick: PlaybackEvent.PlayEvent) {
        viewModel.processEvent(tick)
    }

    /**
     * Map, surface, settings and timer errors go to Logger2.d. Input, state and effect errors go
     * to Logger2.e with a message.
     */
    companion object {
        private fun logMapError(throwable: Throwable) {
            Logger2.d(throwable)
        }

        private fun logSurfaceError(throwable: Throwable) {
            Logger2.d(throwable)
        }

        private fun logSettingsError(throwable: Throwable) {
            Logger2.d(throwable)
        }

        private fun logTimerError(throwable: Throwable) {
            Logger2.d(throwable)
        }

        private fun logInputError(throwable: Throwable) {
            Logger2.e(throwable, "Error processing input")
        }

        private fun logViewStateError(throwable: Throwable) {
            Logger2.e(throwable, "View state error")
        }

        private fun logViewEffectError(throwable: Throwable) {
            Logger2.e(throwable, "View effect error")
        }
    }
}

// Progress changes made by the user seek; releasing the thumb ends seeking.
private fun seekBarEvents(events: Observable<com.jakewharton.rxbinding3.widget.SeekBarChangeEvent>): Observable<PlaybackEvent> {
    // Start-tracking events and progress changes not made by the user produce nothing.
    return Observable.merge<PlaybackEvent>(
        events.filter(::isUserProgressChange).map(::onProgressChanged),
        events.filter(::isStopTracking).map(::onStopTracking)
    )
}

private fun isUserProgressChange(changeEvent: com.jakewharton.rxbinding3.widget.SeekBarChangeEvent): Boolean {
    return changeEvent is com.jakewharton.rxbinding3.widget.SeekBarProgressChangeEvent && changeEvent.fromUser
}

private fun onProgressChanged(changeEvent: com.jakewharton.rxbinding3.widget.SeekBarChangeEvent): PlaybackEvent.SeekBarChangeEvent {
    // The cast holds because only events that passed isUserProgressChange reach this function.
    return PlaybackEvent.SeekBarChangeEvent((changeEvent as com.jakewharton.rxbinding3.widget.SeekBarProgressChangeEvent).progress)
}

private fun isStopTracking(changeEvent: com.jakewharton.rxbinding3.widget.SeekBarChangeEvent): Boolean {
    return changeEvent is com.jakewharton.rxbinding3.widget.SeekBarStopChangeEvent
}

/**
 * The ScrubEndEvent is sent whatever the final position; the position was already sent by the
 * progress events.
 */
private fun onStopTracking(it: com.jakewharton.rxbinding3.widget.SeekBarChangeEvent): PlaybackEvent.ScrubEndEvent {
    return PlaybackEvent.ScrubEndEvent
}

private fun isCameraMoved(it: MapMode): Boolean {
    // Each UnlockedMode emission passes; other modes are dropped.
    return it is MapMode.UnlockedMode
}

private fun onCameraIdle(it: MapMode): PlaybackEvent.UnlockMbrEvent {
    return PlaybackEvent.UnlockMbrEvent
}

private fun onSettingsClick(it: Any): PlaybackEvent.ClickSettingsEvent {
    return PlaybackEvent.ClickSettingsEvent
}

private fun onSpeedToggleClick(it: Any): PlaybackEvent.IncreaseSpeedEvent {
    // Each tap sends the same event; the view model decides the next speed and what formattedSpeed
    // shows.
    return PlaybackEvent.IncreaseSpeedEvent
}

private fun onPlayPauseClick(it: Any): PlaybackEvent.TogglePlaybackStateEvent {
    return PlaybackEvent.TogglePlaybackStateEvent
}

/**
 * Undo and redo send JumpPlaybackEvent, while the segment selector arrows send
 * ChangePlaybackSegmentEvent with the same directions.
 */
private fun onSeekBackwardClick(it: Any): PlaybackEvent.JumpPlaybackEvent {
    return PlaybackEvent.JumpPlaybackEvent(PlaybackDirection.BACKWARD)
}

private fun onSeekForwardClick(it: Any): PlaybackEvent.JumpPlaybackEvent {
    return PlaybackEvent.JumpPlaybackEvent(PlaybackDirection.FORWARD)
}

private fun onPreviousSegmentClick(it: Any): PlaybackEvent.ChangePlaybackSegmentEvent {
    return PlaybackEvent.ChangePlaybackSegmentEvent(PlaybackDirection.BACKWARD)
}

private fun onNextSegmentClick(it: Any): PlaybackEvent.ChangePlaybackSegmentEvent {
    return PlaybackEvent.ChangePlaybackSegmentEvent(PlaybackDirection.FORWARD)
}

private fun onMapCenterClick(it: Any): PlaybackEvent.CloseEvent {
    // The map center button sends CloseEvent; lockIcon in the state sets how that button looks.
    return PlaybackEvent.CloseEvent
}

private fun onTick(it: Long): PlaybackEvent.PlayEvent {
    // The tick count is ignored, so every tick is the same PlayEvent.
    return PlaybackEvent.PlayEvent
}
