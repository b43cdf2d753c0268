/*
 * Drives a map settings screen that controls how lines are drawn and which lines are shown,
 * turning dispatched events into a view state with an adapter item list and into one-off effects.
 * Each event goes through eventRelay and is routed by type to a transformer that makes a result,
 * and several of these first write the new value to the line display preferences or the playback
 * line visibility store. The results are shared: one branch folds them through reduce into a new
 * state for stateRelay, and the other turns only the reset and close results into Choice effects.
 * The fields lines and lineModels are set inside reduce and read later by generateList and by the
 * toggle result builders, so toggles always work from the last reduced line list.
 */
package ui.map.mapsettings.linefilters

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.collection.mapping.CollectionItemMapper
import app.collection.mapping.byNameComparator
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.map.LineDisplayPrefs
import app.map.LineDisplaySettings
import app.mapsettings.MapSettingsListBuilder
import app.settings3.RelayDelegate
import app.shared.variant.Choice
import app.shared.variant.LineDisplaySettingsViewState
import app.shared.variant.LineVisibility
import app.shared.variant.MapSettingsEvent
import app.shared.variant.MapSettingsResult
import app.shared.variant.PlaybackLineDisplaySettings
import app.units.UnitPreferences
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import ui.collection.collectionitems.CollectionItemModel
import ui.map.mapsettings.MapSettingsAdapterItemModel
import ui.settings.units.DistanceSystem
import ui.stringformat.SpeedFormatter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.rx2.rxSingle
import io.reactivex.functions.Predicate

class LineDisplaySettingsViewModel constructor(
    private val playbackLineDisplaySettings: PlaybackLineDisplaySettings,
    private val collectionDao: LibraryDao,
    private val lineDisplaySettingsRepository: LineDisplayPrefs,
    private val speedFormatter: SpeedFormatter,
    unitsSettingsRepository: UnitPreferences,
    private val resources: Resources,
    private val collectionItemModelFromDb: CollectionItemMapper,
) : ViewModel() {

    /**
     * Holds the state, effect and connection subscriptions made in init so that onCleared can end
     * all of them at once.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Starts from a default state, so subscribers to state get a value at once, and the scan in
     * stateTransformer takes this value as its seed.
     */
    private val stateRelay: com.jakewharton.rxrelay2.BehaviorRelay<LineDisplaySettingsViewState> = com.jakewharton.rxrelay2.BehaviorRelay.createDefault(LineDisplaySettingsViewState())
    /**
     * Hidden so outside code can observe the state but cannot push its own states into the relay.
     */
    val state: Observable<LineDisplaySettingsViewState> = stateRelay.hide()
    val viewState: LineDisplaySettingsViewState by RelayDelegate(stateRelay)

    /**
     * A PublishRelay keeps nothing, so an effect emitted while no one observes effects is lost.
     */
    private val effectRelay: PublishRelay<Choice> = PublishRelay.create()
    val effects: Observable<Choice> = effectRelay.hide()

    /**
     * Entry point for dispatch; nothing reads from it until init builds and connects the pipeline.
     */
    private val eventRelay: PublishRelay<MapSettingsEvent> = PublishRelay.create()

    /**
     * Current visibility of each playback line, replaced by the load and visibility change results
     * in reduce and read when building rows or toggle results.
     */
    private var lines = emptyList<LineVisibility>()
    /**
     * Line models for the filter view, set only when the open line filter result is reduced.
     */
    private var lineModels = emptyList<CollectionItemModel>()

    /**
     * Read once at construction, so a later change to the units preference does not change speed
     * labels made by this instance.
     */
    private val distanceSystem: DistanceSystem = unitsSettingsRepository.distanceSystemPreference.get()

    init {
        // publish makes one connectable stream, so events are routed and results made once even
        // though two branches consume them.
        val sharedEvents = eventRelay
            .doOnNext { checkEvent(it) }
            .compose(eventTransformer())
            .doOnNext { checkResult(it) }
            .publish()

        // Both consumers subscribe before connect below, so no result is emitted before the state
        // and effect branches are listening.
        disposables.add(
            sharedEvents.compose(stateTransformer()).subscribe(stateRelay)
        )

        disposables.add(
            sharedEvents.compose(effectTransformer()).subscribe(effectRelay)
        )

        // Connecting starts the flow from eventRelay; events dispatched before this point would
        // have had no subscriber.
        disposables.add(
            sharedEvents.connect()
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the connection and both branches; after this, dispatched events reach no subscriber
        // and change nothing.
        disposables.dispose()
    }

    fun dispatch(event: MapSettingsEvent) {
        eventRelay.accept(event)
    }

    /**
     * Pure on the state argument apart from writing lines and lineModels, which must happen before
     * generateList runs because generateList reads these fields and not the result. The state
     * passed in is the previous one, so each branch gives generateList the new values it needs as
     * arguments.
     */
    private fun reduce(
        state: LineDisplaySettingsViewState,
        result: MapSettingsResult
    ): LineDisplaySettingsViewState {
        return when (result) {
            is MapSettingsResult.LoadSettingsResult -> {
                // Replaces the whole line list with the store's visibilities, so a later toggle
                // maps over these entries.
                lines = result.lineVisibilityList

                val viewType = LineDisplaySettingViewType.MAIN
                val list = generateList(
                    state,
                    viewType = viewType,
                    forPlayback = result.forPlayback,
                    activityType = result.activityType
                )

                state.copy(
                    viewType = viewType,
                    list = list,
                    lineDisplaySettings = result.lineDisplaySettings,
                    playback = result.forPlayback,
                    activityType = result.activityType
                )
            }
            is MapSettingsResult.SetMapsFilteredResult -> {
                state.copy(
                    list = generateList(state, selectedMapType = result.mapTypeName),
                    selectedMapType = result.mapTypeName
                )
            }
            is MapSettingsResult.ClearResult -> {
                // Done returns the screen to the main view whatever view is open.
                val viewType = LineDisplaySettingViewType.MAIN

                state.copy(
                    viewType = viewType,
                    list = generateList(state, viewType = viewType),
                    showBackButton = viewType.isLineFilterOrMain,
                )
            }
            is MapSettingsResult.OpenLineFilterSettingsResult -> {
                // Stored before the list is built, because the line filter view draws one row per
                // entry of lineModels.
                lineModels = result.lineModels

                val viewType = LineDisplaySettingViewType.LINE_FILTER

                state.copy(
                    viewType = viewType,
                    list = generateList(state, viewType = viewType),
                    showBackButton = true
                )
            }
            is MapSettingsResult.ChangeLineVisibilityResult -> {
                // The updated list already holds the toggled values, so the rebuilt rows and the
                // filter flag reflect them at once.
                lines = result.updatedLineVisibilityList

                state.copy(
                    list = generateList(state)
                )
            }
            is MapSettingsResult.ChangeLineNamesVisibilityResult -> {
                // The new settings are passed to generateList because state still holds the old
                // value of the flag.
                val settings = state.lineDisplaySettings.copy(showNames = result.showNames)
                state.copy(
                    list = generateList(state, lineDisplaySettings = settings),
                    lineDisplaySettings = settings
                )
            }
            is MapSettingsResult.ChangeLineDistanceVisibilityResult -> {
                val settings = state.lineDisplaySettings.copy(showDistances = result.showDistances)
                state.copy(
                    list = generateList(state, lineDisplaySettings = settings),
                    lineDisplaySettings = settings
                )
            }
            is MapSettingsResult.ChangeLineStatusVisibilityResult -> {
                val settings = state.lineDisplaySettings.copy(showStatus = result.showStatus)
                state.copy(
                    list = generateList(state, lineDisplaySettings = settings),
                    lineDisplaySettings = settings
                )
            }
            is MapSettingsResult.ChangeSpeedIndicatorThresholdResult -> {
                val settings = state.lineDisplaySettings.copy(speedIndicatorThresholdInMph = result.newThreshold)
                state.copy(
                    list = generateList(state, lineDisplaySettings = settings),
                    lineDisplaySettings = settings
                )
            }
            // These leave the state unchanged, so distinctUntilChanged drops them and they only
            // surface as effects.
            MapSettingsResult.ResetResult,
            MapSettingsResult.CloseResult -> state
        }
    }

    /**
     * Returns true for an empty list, since all holds for no elements.
     */
    private fun allLinesVisible(lines: List<LineVisibility>): Boolean = lines.all { it.enabled }

    /**
     * With zero or one line there is nothing to filter, so the filter row appears only for two or
     * more lines.
     */
    private fun showLineFilter(lines: List<LineVisibility>): Boolean = lines.count() > 1

    /**
     * Every parameter defaults to the matching field of state, so callers pass only what changes.
     * The list always opens with the display header and ends with a space.
     */
    private fun generateList(
        state: LineDisplaySettingsViewState,
        viewType: LineDisplaySettingViewType = state.viewType,
        selectedMapType: String = state.selectedMapType,
        forPlayback: Boolean = state.playback,
        lineDisplaySettings: LineDisplaySettings = state.lineDisplaySettings,
        activityType: Activity? = state.activityType
    ) = MapSettingsListBuilder.createDisplayItemList {
        addItem(MapSettingsAdapterItemModel.Info(resources.getString(R.string.label_display)))

        when (viewType) {
            LineDisplaySettingViewType.MAIN -> {
                // False only in playback for an activity other than HUNTING_WITH_DOGS; outside
                // playback it is always true. Example: playback with HUNTING_WITH_DOGS gives true,
                // playback with any other activity gives false.
                val showSpeedIndicator = !(activityType != Activity.HUNTING_WITH_DOGS && forPlayback)

                if (showSpeedIndicator) {
                    addItemWithSeparator(MapSettingsAdapterItemModel.Toggle(MapSettingsAdapterItemModel.Toggle.ToggleType.ShowNames, lineDisplaySettings.showNames))
                    // Distances are offered only outside playback, so in playback the group holds
                    // only the names and status toggles.
                    if (!forPlayback)
                        addItemWithSeparator(MapSettingsAdapterItemModel.Toggle(MapSettingsAdapterItemModel.Toggle.ToggleType.ShowDistances, lineDisplaySettings.showDistances))
                    addItemWithSeparator(MapSettingsAdapterItemModel.Toggle(MapSettingsAdapterItemModel.Toggle.ToggleType.ShowStatus, lineDisplaySettings.showStatus))
                    addSpace()
                }

                // Example: outside playback the main view shows names, distances and status, a
                // space and the speed row; in playback with another activity it shows only the map
                // row and, for two or more lines, the filter row.
                if (forPlayback) {
                    addItemWithSeparator(MapSettingsAdapterItemModel.Maps(selectedMapType, false))
                }

                if (forPlayback && showLineFilter(lines)) {
                    // Example: three lines with one hidden give true, marking the filter row as
                    // active.
                    val linesNotAllVisible = !allLinesVisible(lines)
                    addItemWithSeparator(MapSettingsAdapterItemModel.FilterLine(linesNotAllVisible))
                }

                if (showSpeedIndicator) {
                    addSeparator()
                    addItemWithSeparator(MapSettingsAdapterItemModel.SpeedIndicator(getSpeedIntervalLabel(lineDisplaySettings.speedIndicatorThresholdInMph)))
                }
            }
            LineDisplaySettingViewType.LINE_FILTER -> {
                // Also true when lines is empty, so the view all button shows as selected when
                // there are no lines.
                val allSelected = allLinesVisible(lines)
                addItemWithSeparator(MapSettingsAdapterItemModel.ViewAllButton(allSelected))

                // Rows follow the order of byNameComparator, not the order the lines were fetched
                // in.
                lineModels
                    .sortedWith(byNameComparator())
                    .map { model ->
                        val visibility = lines.firstOrNull { currentLine -> currentLine.uuid == model.uuid }
                        // A model whose uuid is missing from lines is shown as disabled.
                        val isLayerEnabled = visibility?.enabled ?: false
                        MapSettingsAdapterItemModel.Line(model, isLayerEnabled)
                    }
                    .forEach { line ->
                        addItemWithSeparator(line)
                    }
            }
        }
        addSpace()
    }

    /**
     * Formats with the distance system read at construction and with no decimals.
     */
    fun getSpeedIntervalLabel(speedInterval: Int): String {
        // -1 means the indicator is off. Any other value is scaled before formatting, so 10
        // becomes 4.470408941 meters per second.
        return if (speedInterval == -1) {
            resources.getString(R.string.label_off)
        } else {
            val speedInMps = speedInterval * 0.4470408941
            resources.getString(
                R.string.label_over_formatted,
                speedFormatter.formatSpeed(speedInMps, with(speedFormatter) { distanceSystem.speedUnitFor() }, SpeedFormatter.SpeedDecimalFormat.NoDecimal)
            )
        }
    }

    private fun dismissTransformer(): ObservableTransformer<MapSettingsEvent.DoneEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                dismissResult(event)
            }
        }
    }

    /**
     * switchMap drops a fetch still pending for an earlier back event, so only the latest one
     * opens the filter view.
     */
    private fun backTransformer(): ObservableTransformer<MapSettingsEvent.BackEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.switchMap { event ->
                loadLineEntities(event)
            }
        }
    }

    private fun exitTransformer(): ObservableTransformer<MapSettingsEvent.ExitEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                exitResult(event)
            }
        }
    }

    private fun lineDistancesTransformer(): ObservableTransformer<MapSettingsEvent.LineDistancesVisibilityToggled, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                lineDistancesResult(event)
            }
        }
    }

    private fun lineNamesTransformer(): ObservableTransformer<MapSettingsEvent.LineNamesVisibilityToggled, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                onLineNamesToggled(event)
            }
        }
    }

    private fun lineStatusTransformer(): ObservableTransformer<MapSettingsEvent.LineStatusVisibilityToggled, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                onLineStatusToggled(event)
            }
        }
    }

    /**
     * Load events are ignored unless the current view is the main view, so a load sent while the
     * line filter view is open does not reset the screen.
     */
    private fun loadSettingsTransformer(): ObservableTransformer<MapSettingsEvent.LoadSettingsEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream
                .filter { event ->
                    viewState.viewType == LineDisplaySettingViewType.MAIN
                }
                .switchMap { event ->
                    loadSettingsStream(event)
                }
        }
    }

    private fun selectedMapTransformer(): ObservableTransformer<MapSettingsEvent.SetSelectedMapLayerEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                selectedMapResult(event)
            }
        }
    }

    private fun resetTransformer(): ObservableTransformer<MapSettingsEvent.RetryEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                resetResult(event)
            }
        }
    }

    private fun speedThresholdTransformer(): ObservableTransformer<MapSettingsEvent.SpeedIndicatorThresholdChanged, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                speedThresholdResult(event)
            }
        }
    }

    private fun toggleAllLinesTransformer(): ObservableTransformer<MapSettingsEvent.ToggleAllLinesEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                toggleAllLinesResult(event)
            }
        }
    }

    private fun toggleLineVisibilityTransformer(): ObservableTransformer<MapSettingsEvent.ToggleLineVisibilityEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.map { event ->
                toggleLineVisibilityResult(event)
            }
        }
    }

    /**
     * Shares one subscription to the events among twelve typed branches, each type going to
     * exactly one transformer, and merges their results in the order they arrive.
     */
    private fun eventTransformer(): ObservableTransformer<MapSettingsEvent, MapSettingsResult> {
        return ObservableTransformer { upstream ->
            upstream.publish { observable ->
                Observable.mergeArray(
                    observable.ofType(MapSettingsEvent.LoadSettingsEvent::class.java).compose(loadSettingsTransformer()),
                    observable.ofType(MapSettingsEvent.SetSelectedMapLayerEvent::class.java).compose(selectedMapTransformer()),
                    observable.ofType(MapSettingsEvent.ExitEvent::class.java).compose(exitTransformer()),
                    observable.ofType(MapSettingsEvent.BackEvent::class.java).compose(backTransformer()),
                    observable.ofType(MapSettingsEvent.ToggleLineVisibilityEvent::class.java).compose(toggleLineVisibilityTransformer()),
                    observable.ofType(MapSettingsEvent.ToggleAllLinesEvent::class.java).compose(toggleAllLinesTransformer()),
                    observable.ofType(MapSettingsEvent.LineNamesVisibilityToggled::class.java).compose(lineNamesTransformer()),
                    observable.ofType(MapSettingsEvent.LineDistancesVisibilityToggled::class.java).compose(lineDistancesTransformer()),
                    observable.ofType(MapSettingsEvent.LineStatusVisibilityToggled::class.java).compose(lineStatusTransformer()),
                    observable.ofType(MapSettingsEvent.RetryEvent::class.java).compose(resetTransformer()),
                    observable.ofType(MapSettingsEvent.SpeedIndicatorThresholdChanged::class.java).compose(speedThresholdTransformer()),
                    observable.ofType(MapSettingsEvent.DoneEvent::class.java).compose(dismissTransformer())
                )
            }
        }
    }

    /**
     * Only the reset and close results pass the filter, so toViewEffect never meets another type
     * from this chain.
     */
    private fun effectTransformer(): ObservableTransformer<MapSettingsResult, Choice> {
        return ObservableTransformer { upstream ->
            upstream
                .filter(Predicate<MapSettingsResult> { result -> result.isViewEffect() })
                .map { result ->
                    result.toViewEffect()
                }
        }
    }

    /**
     * The seed is viewState as read when init builds the chain, that is the relay's default state,
     * and distinctUntilChanged drops states equal to the previous one.
     */
    private fun stateTransformer(): ObservableTransformer<MapSettingsResult, LineDisplaySettingsViewState> {
        return ObservableTransformer { upstream ->
            upstream
                .scan(
                    viewState,
                    io.reactivex.functions.BiFunction(::reduce)
                )
                .distinctUntilChanged()
        }
    }

    private fun checkEvent(event: MapSettingsEvent) {
        // No-op
    }

    private fun checkResult(result: MapSettingsResult) {
        // No-op
    }

    /**
     * Done produces the clear result, which brings back the main view.
     */
    private fun dismissResult(event: MapSettingsEvent.DoneEvent): MapSettingsResult {
        return MapSettingsResult.ClearResult
    }

    /**
     * Looks up entities for the uuids in the current lines, so the filter view only lists lines
     * already known from loading settings.
     */
    private fun loadLineEntities(event: MapSettingsEvent.BackEvent): ObservableSource<MapSettingsResult> {
        return rxSingle { collectionDao.fetchLines(lines.map(LineVisibility::uuid)) }.toObservable().map { lineEntities ->
            lineEntitiesResult(lineEntities)
        }
    }

    /**
     * Converts each entity to the item model that the line filter rows wrap.
     */
    private fun lineEntitiesResult(lineEntities: List<LineEntity>): MapSettingsResult {
        return MapSettingsResult.OpenLineFilterSettingsResult(lineEntities.map { collectionItemModelFromDb.toCollectionItemModel(it) })
    }

    /**
     * Exit maps to the reset result, which becomes Choice.ChoiceFirst and does not change state.
     */
    private fun exitResult(event: MapSettingsEvent.ExitEvent): MapSettingsResult {
        return MapSettingsResult.ResetResult
    }

    private fun lineDistancesResult(event: MapSettingsEvent.LineDistancesVisibilityToggled): MapSettingsResult {
        // The preference is written before the result exists, so the stored value changes even
        // when the state does not.
        lineDisplaySettingsRepository.showDistances = event.visible
        return MapSettingsResult.ChangeLineDistanceVisibilityResult(event.visible)
    }

    private fun onLineNamesToggled(event: MapSettingsEvent.LineNamesVisibilityToggled): MapSettingsResult {
        lineDisplaySettingsRepository.showNames = event.visible
        return MapSettingsResult.ChangeLineNamesVisibilityResult(event.visible)
    }

    private fun onLineStatusToggled(event: MapSettingsEvent.LineStatusVisibilityToggled): MapSettingsResult {
        lineDisplaySettingsRepository.showStatus = event.visible
        return MapSettingsResult.ChangeLineStatusVisibilityResult(event.visible)
    }

    /**
     * take(1) reads only the current settings, so later changes from the preference stream do not
     * re-run the load.
     */
    private fun loadSettingsStream(event: MapSettingsEvent.LoadSettingsEvent): ObservableSource<MapSettingsResult> {
        return lineDisplaySettingsRepository
            .stream()
            .take(1)
            .map { settings ->
                loadSettingsResult(event, settings)
            }
    }

    private fun loadSettingsResult(
        event: MapSettingsEvent.LoadSettingsEvent,
        settings: LineDisplaySettings
    ): MapSettingsResult {
        // The visibilities are read from the store at the moment of the load, not from the lines
        // field.
        return MapSettingsResult.LoadSettingsResult(
            event.forPlayback,
            playbackLineDisplaySettings.getLineVisibilities(),
            settings,
            event.activityType
        )
    }

    private fun selectedMapResult(event: MapSettingsEvent.SetSelectedMapLayerEvent): MapSettingsResult {
        return MapSettingsResult.SetMapsFilteredResult(event.selectedMapType)
    }

    /**
     * Retry maps to the close result, which becomes Choice.ChoiceSecond.
     */
    private fun resetResult(event: MapSettingsEvent.RetryEvent): MapSettingsResult {
        return MapSettingsResult.CloseResult
    }

    private fun speedThresholdResult(event: MapSettingsEvent.SpeedIndicatorThresholdChanged): MapSettingsResult {
        // Stores the threshold as given, including the -1 that getSpeedIntervalLabel shows as off.
        lineDisplaySettingsRepository.speedIndicatorThresholdInMph = event.threshold
        return MapSettingsResult.ChangeSpeedIndicatorThresholdResult(event.threshold)
    }

    private fun toggleAllLinesResult(event: MapSettingsEvent.ToggleAllLinesEvent): MapSettingsResult {
        // Changes the store first; the returned list only mirrors that change for the state.
        playbackLineDisplaySettings.setAllLinesVisible(event.visible)
        // Example: three lines with visible false all become disabled, and the filter row then
        // shows the not-all-visible flag.
        val updatedLines = lines.map { line -> line.copy(enabled = event.visible) }
        return MapSettingsResult.ChangeLineVisibilityResult(updatedLines)
    }

    private fun toggleLineVisibilityResult(event: MapSettingsEvent.ToggleLineVisibilityEvent): MapSettingsResult {
        // The new value is the inverse of what the event reports, not of what the store holds.
        playbackLineDisplaySettings.setLineVisibility(event.uuid, !event.isCurrentlyEnabled)
        // Only the entry with the matching uuid flips; example: a line enabled before gives false
        // while the others keep their values.
        val updatedLines = lines.map { currentLine -> if (currentLine.uuid == event.uuid) currentLine.copy(enabled = !event.isCurrentlyEnabled) else currentLine }
        return MapSettingsResult.ChangeLineVisibilityResult(updatedLines)
    }

    private fun MapSettingsResult.isViewEffect(): Boolean = when (this) {
        is MapSettingsResult.ResetResult,
        is MapSettingsResult.CloseResult -> true
        else -> false
    }

    /**
     * Reset maps to Choice.ChoiceFirst and close maps to Choice.ChoiceSecond, and any other result
     * throws.
     */
    private fun MapSettingsResult.toViewEffect(): Choice = when (this) {
        is MapSettingsResult.ResetResult ->
            Choice.ChoiceFirst
        is MapSettingsResult.CloseResult ->
            Choice.ChoiceSecond
        else ->
            error("Result cannot be converted to a view effect")
    }
}
