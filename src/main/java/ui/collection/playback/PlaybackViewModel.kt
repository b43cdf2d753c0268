/*
 * Runs the playback screen as a one-way loop: processEvent pushes events into eventRelay,
 * eventsAction routes each event type to its own action, and each action may drive the
 * PlaybackLineController and emits PlaybackResults. One shared result stream feeds both
 * reduceViewState, whose output becomes state, and effectAction, whose output becomes effects.
 * Actions read the latest state through viewState, while the reducer folds results onto its own
 * scanned copy. Loading lines subscribes to the controller's segment, mbr and time streams until
 * the next load replaces them.
 */
package ui.collection.playback

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import app.map2.MapViewControllerRestorableState

import app.playback.PlaybackLineController

import app.settings3.RelayDelegate
import app.settings3.SchedulerProvider

import app.bearing.format.DurationFormatter

import optional.toNullable

import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable

import java.text.NumberFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import playback.PlaybackEvent
import playback.PlaybackResult
import playback.PlaybackViewEffect
import playback.PlaybackViewState

import ui.stringformat.DateFormatter

class PlaybackViewModel(
        private val playbackManager: PlaybackLineController,
        private val schedulers: SchedulerProvider,
        private val dateFormatter: DateFormatter,
        private val durationFormatter: DurationFormatter,
        private val resources: Resources) : ViewModel() {

    var host: MapViewControllerRestorableState? = null

    /**
     * Holds the last playback time reported while loaded. Load events for the lines already loaded
     * pass only while it is zero.
     */
    private var pendingCount = 0

    /**
     * Owns the three subscriptions made in init; it is cleared in onCleared, so the controller
     * streams stop when the ViewModel goes away.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts with a default PlaybackViewState, which a BehaviorRelay replays to every new
     * subscriber of state.
     */
    private val stateRelay = BehaviorRelay.createDefault(PlaybackViewState())
    /**
     * hide() exposes the relay only as an Observable, so outside code cannot push states into it.
     */
    internal val state = stateRelay.hide()

    /**
     * Actions read the current state through this delegate over stateRelay rather than through the
     * reducer's scanned copy.
     */
    private val viewState by RelayDelegate(stateRelay)

    /**
     * A PublishRelay keeps no value, so an effect reaches only the subscribers present when it is
     * emitted, unlike state.
     */
    private val effectRelay = PublishRelay.create<PlaybackViewEffect>()
    internal val effects = effectRelay.hide()

    private val eventRelay = PublishRelay.create<PlaybackEvent>()

    /**
     * Created on first use without synchronization; it formats the speed as an integer in the
     * default locale.
     */
    private val integerNumberFormatter by lazy(LazyThreadSafetyMode.NONE) {
        NumberFormat.getIntegerInstance()
    }

    init {
        // publish() makes the chain run once per event however many subscribers it has, so
        // checkEvent, the actions and their controller calls happen once per event rather than
        // once per downstream.
        val sharedEffectSignal = eventRelay
                .doOnNext { checkEvent(it) }
                .compose(eventsAction())
                .doOnNext { checkResult(it) }
                .publish()

        // The reducer's output is pushed straight into stateRelay.
        disposables.add(sharedEffectSignal.compose(reduceAction()).subscribe(stateRelay))
        disposables.add(sharedEffectSignal.compose(effectAction()).subscribe(effectRelay))

        // Connecting only after both subscribers are attached keeps either of them from missing
        // results; the returned Disposable tears down the upstream on clear.
        disposables.add(sharedEffectSignal.connect())
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the subscriptions, ending every action, including the controller
        // streams opened by loadDataAction.
        disposables.clear()
    }

    fun getState(): Observable<PlaybackViewState> = state

    fun getEffects(): Observable<PlaybackViewEffect> = effects

    fun processEvent(event: PlaybackEvent) {
        // Relays never terminate, so events can be sent at any time; after onCleared nothing
        // listens to them.
        eventRelay.accept(event)
    }

    /**
     * Splits the event stream by type with publish, so every ofType branch sees each event through
     * a single upstream subscription, then merges all branch results into one stream. An event
     * type without a branch here yields no result.
     */
    private fun eventsAction(): ObservableTransformer<PlaybackEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.publish { shared ->
                    Observable.mergeArray(
                            shared.ofType(PlaybackEvent.LoadDataEvent::class.java).compose(loadDataAction()),
                            shared.ofType(PlaybackEvent.PlayEvent::class.java).compose(applySpeedAction()),
                            shared.ofType(PlaybackEvent.UnlockMbrEvent::class.java).compose(unlockMbrAction()),
                            shared.ofType(PlaybackEvent.CloseEvent::class.java).compose(toggleMbrLockAction()),
                            shared.ofType(PlaybackEvent.TogglePlaybackStateEvent::class.java).compose(togglePlaybackStateAction()),
                            shared.ofType(PlaybackEvent.ClickSettingsEvent::class.java).compose(clickSettingsAction()),
                            shared.ofType(PlaybackEvent.IncreaseSpeedEvent::class.java).compose(increaseSpeedAction()),
                            shared.ofType(PlaybackEvent.ScrubEndEvent::class.java).compose(seekBarReleaseAction()),
                            shared.ofType(PlaybackEvent.SeekBarChangeEvent::class.java).compose(seekBarChangeAction()),
                            shared.ofType(PlaybackEvent.JumpPlaybackEvent::class.java).compose(skipTimeAction()),
                            shared.ofType(PlaybackEvent.ChangePlaybackSegmentEvent::class.java).compose(changePlaybackSegmentAction()))
                }
            }

    /**
     * Filter example: re-sending the same lineUuids is dropped while the last reported time is
     * non-zero, but it passes once that time is zero or when the lines differ. switchMap drops the
     * previous load's streams when a new load arrives.
     */
    private fun loadDataAction(): ObservableTransformer<PlaybackEvent.LoadDataEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream
                        .filter { it.lineUuids != playbackManager.playbackLines || pendingCount == 0 }
                        .switchMap { loadDataEvent ->
                            playbackManager.resetPlayback()
                            playbackManager.playbackLines = loadDataEvent.lineUuids
                            // Only the first segments emission after loading starts playback.
                            var initial = true
                            // Merges the controller's segments, mbr and time streams into one
                            // result stream subscribed on the io scheduler; each time value also
                            // updates pendingCount, which the filter above reads.
                            Observable.merge<PlaybackResult>(
                                    playbackManager.playbackSegmentsInfoObservable
                                            .map { playbackSegments ->
                                                PlaybackResult.LoadDataResult(
                                                        resources.getString(R.string.label_playback),
                                                        playbackSegments,
                                                        initial)
                                            }
                                            .doOnNext { initial = false },
                                    playbackManager.playbackMbrObservable
                                            .map { PlaybackResult.UpdatePlaybackMbrResult(it.toNullable()) },
                                    playbackManager.playbackTimeObservable
                                            .map { PlaybackResult.UpdatePlaybackTimeResult(it.toInt()) }
                                            .doOnNext { pendingCount = it.time }
                            ).subscribeOn(schedulers.io)
                        }
            }

    /**
     * Each PlayEvent advances the controller by the current speed, except while the seek bar is
     * being dragged; ResetResult leaves the state unchanged.
     */
    private fun applySpeedAction(): ObservableTransformer<PlaybackEvent.PlayEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream
                        .filter { !viewState.scrubbing }
                        .doOnNext { playbackManager.stepPlaybackTime(viewState.speed) }
                        .map { PlaybackResult.ResetResult }
            }

    /**
     * Always clears the lock.
     */
    private fun unlockMbrAction(): ObservableTransformer<PlaybackEvent.UnlockMbrEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.map { PlaybackResult.ToggleMbrLockResult(false) }
            }

    /**
     * On close, the lock turns on only when an mbr exists and is currently unlocked; with a locked
     * mbr or no mbr it turns off. Example: mbr set and locked false gives true.
     */
    private fun toggleMbrLockAction(): ObservableTransformer<PlaybackEvent.CloseEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.map { PlaybackResult.ToggleMbrLockResult(viewState.mbr != null && !viewState.locked) }
            }

    private fun togglePlaybackStateAction(): ObservableTransformer<PlaybackEvent.TogglePlaybackStateEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.map {
                    // At the end of the segment (time equal to duration), a toggle always yields
                    // PAUSED instead of flipping.
                    val playbackState = if (viewState.time == viewState.duration) {
                        PlaybackState.PAUSED
                    } else {
                        viewState.playbackState.toggle()
                    }
                    PlaybackResult.TogglePlaybackStateResult(playbackState)
                }
            }

    /**
     * Carries the current mbr; the same result pauses playback in the reducer and opens settings
     * in effectAction.
     */
    private fun clickSettingsAction(): ObservableTransformer<PlaybackEvent.ClickSettingsEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.map { PlaybackResult.ClickSettingsResult(viewState.mbr) }
            }

    /**
     * The next speed is computed from the state as read through viewState at the moment of the
     * event.
     */
    private fun increaseSpeedAction(): ObservableTransformer<PlaybackEvent.IncreaseSpeedEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.map { PlaybackResult.UpdateSpeedResult(getLineDisplaySettingsIndex(viewState)) }
            }

    /**
     * Ends scrubbing without seeking; the SeekBarChangeEvents already made the last seek.
     */
    private fun seekBarReleaseAction(): ObservableTransformer<PlaybackEvent.ScrubEndEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream.map { PlaybackResult.SeekBarChangeResult(false) }
            }

    /**
     * Each progress change seeks the controller immediately and marks scrubbing, which blocks
     * PlayEvent steps and the auto-pause at the end until ScrubEndEvent.
     */
    private fun seekBarChangeAction(): ObservableTransformer<PlaybackEvent.SeekBarChangeEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream
                        .doOnNext { playbackManager.seekPlaybackTime(it.progress) }
                        .map { PlaybackResult.SeekBarChangeResult(true) }
            }

    /**
     * Jumps 30 from the current time in the event's direction: for time 100, BACKWARD seeks to 100
     * + (-1 × 30) = 70 and FORWARD to 130. No clamping to 0 or duration is done here, and
     * scrubbing is cleared.
     */
    private fun skipTimeAction(): ObservableTransformer<PlaybackEvent.JumpPlaybackEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream
                        .map { viewState.time + it.direction.sign * 30 }
                        .doOnNext { playbackManager.seekPlaybackTime(it) }
                        .map { PlaybackResult.SeekBarChangeResult(false) }
            }

    private fun changePlaybackSegmentAction(): ObservableTransformer<PlaybackEvent.ChangePlaybackSegmentEvent, PlaybackResult> =
            ObservableTransformer { upstream ->
                upstream
                        .doOnNext { event ->
                            when (event.direction) {
                                // The segment indices come from the segments stored by the last
                                // LoadDataResult.
                                PlaybackDirection.BACKWARD -> playbackManager.restartAtSegment(viewState.segments.previousSegmentIndex)
                                PlaybackDirection.FORWARD -> playbackManager.restartAtSegment(viewState.segments.nextSegmentIndex)
                            }
                        }
                        .map { PlaybackResult.DismissedResult }
            }

    /**
     * scan is seeded with the value of viewState when the transformer is built in init, and it
     * emits that seed first; later results fold onto the accumulated state, not onto stateRelay's
     * value. distinctUntilChanged then drops results that leave the state equal.
     */
    private fun reduceAction(): ObservableTransformer<PlaybackResult, PlaybackViewState> =
            ObservableTransformer { upstream ->
                upstream
                        .scan(viewState) { vs, result -> reduceViewState(vs, result) }
                        .distinctUntilChanged()
            }

    /**
     * Only ClickSettingsResult produces an effect, an OpenSettingsViewEffect carrying the mbr
     * captured at click time; all other results are dropped here.
     */
    private fun effectAction(): ObservableTransformer<PlaybackResult, PlaybackViewEffect> =
            ObservableTransformer { upstream ->
                upstream
                        .filter { it is PlaybackResult.ClickSettingsResult }
                        .map { result ->
                            if (result !is PlaybackResult.ClickSettingsResult) {
                                throw IllegalStateException("Result cannot be converted to a view effect")
                            }
                            PlaybackViewEffect.OpenSettingsViewEffect(result.initialMbr)
                        }
            }

    // Returns the speed that follows the current one, wrapping around to the first.
    private fun getLineDisplaySettingsIndex(state: PlaybackViewState): Int {
        // Example: with the speed at index 1 of a four-entry list, the value at index 2 is
        // returned; at index 3, or when the speed is not in the list (indexOf gives -1), the value
        // at index 0 is returned.
        val lineDisplaySettingsIntervals = PlaybackLineController.playbackIntervals
        var index = lineDisplaySettingsIntervals.indexOf(state.speed)
        if (index != -1 && index != lineDisplaySettingsIntervals.lastIndex) {
            index++
        } else {
            index = 0
        }
        return lineDisplaySettingsIntervals[index].toInt()
    }

    /**
     * Returns a copy of the state with only the fields affected by the result changed; the when
     * has no else branch, so each new result type must get its own branch here.
     */
    private fun reduceViewState(viewState: PlaybackViewState, result: PlaybackResult): PlaybackViewState {
        return when (result) {
            is PlaybackResult.LoadDataResult -> {
                val initial = result.initial
                // Segment start is in seconds; for example, start 90 becomes Date(90000 ms), which
                // dateFormatter shows relative to now.
                val date = Date(TimeUnit.SECONDS.toMillis(result.segments.currentSegment.start.toLong()))
                val title = result.title ?: resources.getString(R.string.label_playback)
                // The first segments emission of a load forces the lock on; later emissions keep
                // the current lock.
                val locked = result.initial || viewState.locked
                val durationStr = durationFormatter.formatHms(TimeUnit.SECONDS.toMillis(result.segments.currentSegment.duration.toLong()))
                // Rebuilt from the state's current speed, since a load does not change the speed.
                val speedText = resources.getString(R.string.label_playback_speed, integerNumberFormatter.format(viewState.speed))
                // Playback starts on the initial emission; later segment updates keep the current
                // play/pause state.
                val playbackState = if (initial) PlaybackState.PLAYING else viewState.playbackState
                val timestampStr = dateFormatter.formatRelative(date)

                viewState.copy(
                        title = title,
                        locked = locked,
                        duration = result.segments.currentSegment.duration.toInt(),
                        formattedDuration = durationStr,
                        formattedSpeed = speedText,
                        playbackState = playbackState,
                        segments = result.segments,
                        hasNextSegment = result.segments.hasNextSegment,
                        hasPreviousSegment = result.segments.hasPreviousSegment,
                        segmentFormattedTime = timestampStr
                )
            }

            is PlaybackResult.UpdatePlaybackMbrResult -> {
                // Losing the mbr (null) also drops the lock; a new mbr keeps the lock as it was.
                viewState.copy(
                        mbr = result.mbr,
                        locked = result.mbr != null && viewState.locked)
            }

            is PlaybackResult.UpdatePlaybackTimeResult -> {
                // Reaching the end pauses unless the user is scrubbing: with duration 600, time
                // 600 gives PAUSED, while dragging to 600 keeps the current state.
                val playbackState = if (result.time == viewState.duration && !viewState.scrubbing) {
                    PlaybackState.PAUSED
                } else {
                    viewState.playbackState
                }
                // Time is in seconds and is converted to milliseconds for formatHms.
                viewState.copy(
                        time = result.time,
                        formattedTime = durationFormatter.formatHms(TimeUnit.SECONDS.toMillis(result.time.toLong())),
                        playbackState = playbackState)
            }

            is PlaybackResult.TogglePlaybackStateResult -> {
                viewState.copy(
                        playbackState = result.newState)
            }

            is PlaybackResult.ToggleMbrLockResult -> {
                viewState.copy(
                        locked = result.locked)
            }

            is PlaybackResult.UpdateSpeedResult -> {
                // Speed and its label are updated together so that formattedSpeed stays in step
                // with speed.
                viewState.copy(
                        speed = result.speed,
                        formattedSpeed = resources.getString(R.string.label_playback_speed, integerNumberFormatter.format(result.speed)))
            }

            is PlaybackResult.SeekBarChangeResult -> {
                // Only the scrubbing flag changes; the action has already done any seeking.
                viewState.copy(
                        scrubbing = result.active)
            }

            is PlaybackResult.ClickSettingsResult -> {
                // Opening settings pauses playback; the effect itself comes from effectAction.
                viewState.copy(
                        playbackState = PlaybackState.PAUSED)
            }

            // These results carry no state change; returning the same instance lets
            // distinctUntilChanged drop them.
            PlaybackResult.ResetResult,
            PlaybackResult.DismissedResult -> viewState
        }
    }

    companion object {
        // Fails fast on a null event.
        private fun checkEvent(event: PlaybackEvent) {
            event.javaClass
        }

        // Fails fast on a null result.
        private fun checkResult(result: PlaybackResult) {
            result.javaClass
        }
    }
}
