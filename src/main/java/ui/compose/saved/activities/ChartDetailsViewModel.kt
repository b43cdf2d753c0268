/*
 * Holds the chart state for one saved line's details screen and passes chart gestures and
 * selections on to the map. loadChartDetailsInfo combines the stored line, its stats, its point
 * summary, the unit setting, the x-axis option and the elevation source, and turns each
 * combination into chartState. Gesture callbacks read visible ranges from registered ChartView
 * instances and push them into visibleRangeSubject, while value selections go into
 * selectedValueSubject. The listeners started in init combine those subjects with the current
 * chart type and the chart state to feed selectedPointFlow, pathPointsFlow and the other outputs.
 * Charts must be registered before gestures can produce ranges, and the combined listeners stay
 * silent until setCurrentChartType has been called, because they drop null chart types.
 */
package ui.compose.saved.activities

import app.ui.toActivityType
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import elevation.profile.ElevationChartBuilder
import elevation.profile.ElevationDataSource
import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartSelectionValue
import app.activitysummary.ChartVisibleRange
import app.activitysummary.XAxisOption
import chartview.ChartView
import com.garmin.explore.assets.Activity
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxSingle
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import linedata.LineDataStore
import app.collections2.LineSummaryRepository
import app.collections2.toGeoPointSecondary
import app.collections2.toGeoPointTertiary
import app.collections2.toLineModel
import app.talberen.AssetRecord
import app.talberen.TalbeRen
import optional.toMaybeValue
import optional.toNullable
import tuples.Tuple6
import ui.collection.library.TalbeRenManager
import ui.compose.util.ChartType
import ui.compose.util.SavedTabHelper
import ui.settings.units.DistanceSystem
import app.units.UnitPreferences
import util.whereNotNull
import java.lang.ref.WeakReference
import java.util.Optional
import java.util.UUID
import kotlin.jvm.optionals.getOrNull

class ChartDetailsViewModel (
    private val collectionDao: LibraryDao,
    internal val talbeRenManager: TalbeRenManager,
    private val linePointDerivedDataManager: LineSummaryRepository,
    private val savedTabHelper: SavedTabHelper,
    private val lineDataStore: LineDataStore,
    internal val chartDataManager: ElevationChartBuilder,
    private val unitsSettingsRepository: UnitPreferences,
) : ViewModel() {
    /**
     * Width of the x range after the last scale gesture. It stays 0 until the first scale, and
     * getVisibleRange uses it to keep that width during a translate.
     */
    private var lastScaleRange = 0f
    /**
     * Set by scale and translate callbacks and reset at every gesture start. While it is true,
     * long presses are ignored.
     */
    private var isGestureActive = false

    /**
     * Meant to be attached to each registered chart. Every callback acts on the chart of the
     * current chart type, not on the chart that raised the event.
     */
    val gestureListener = GestureListener()

    val valueSelectedListener = ValueSelectedListener()

    /**
     * Written by the collectors in the listeners and in loadChartDetailsInfo. Everything else
     * reads it through chartStateFlow.
     */
    internal val chartState = MutableStateFlow(ChartDetailsUiState())
    val chartStateFlow = chartState.asStateFlow()

    /**
     * A BehaviorSubject replays its latest value to new subscribers. An empty Optional stands for
     * "nothing selected", because RxJava 2 subjects reject null.
     */
    private val selectedValueSubject = BehaviorSubject.create<Optional<ChartSelectionValue>>()
    internal val visibleRangeSubject = BehaviorSubject.create<ChartVisibleRange>()

    /**
     * Has no replay and no buffer, so an emit with no collector is dropped, and an emit with a
     * slow collector suspends until it is delivered.
     */
    internal val layoutSizeState = MutableSharedFlow<Pair<Int, Int>>()
    val layoutSizeFlow = layoutSizeState.asSharedFlow()

    internal val selectedPointState = MutableSharedFlow<GeoPoint2dDegrees>()
    val selectedPointFlow = selectedPointState.asSharedFlow()

    internal val pathPointsState = MutableSharedFlow<List<GeoPoint2dDegrees>>()
    val pathPointsFlow = pathPointsState.asSharedFlow()

    /**
     * Stays null until setCurrentChartType is called. Listeners that use whereNotNull wait until
     * then.
     */
    private val currentChartTypeState = MutableStateFlow<ChartType?>(null)
    val currentChartTypeFlow = currentChartTypeState.asStateFlow()

    private val xAxisOptionState = MutableStateFlow<XAxisOption>(XAxisOption.TimeXAxis)
    val xAxisOptionFlow = xAxisOptionState.asStateFlow()

    internal val elevationDataSourceState = MutableStateFlow<ElevationDataSource>(ElevationDataSource.UnavailableElevationSource)
    val elevationDataSourceFlow = elevationDataSourceState.asStateFlow()

    /**
     * Holds weak references so the view model never keeps chart views alive. The map is replaced
     * as a whole, never mutated in place.
     */
    private var chartViews: Map<ChartType, WeakReference<ChartView>> = emptyMap()

    init {
        addSelectedValueListener()
        addVisibleRangeListener()
        addVisibleRangeByChartTypeListener()
        addCurrentSelectedChartListener()
        addBestElevationDataSourceListener()
        addXAxisOptionListener()
    }

    /**
     * Builds a new map. Registering the same chart type again replaces the earlier reference.
     */
    fun registerChartView(chartType: ChartType, chartView: ChartView) {
        chartViews = chartViews.toMutableMap().apply {
            put(chartType, WeakReference(chartView))
        }
    }

    /**
     * Emits for every chartState change, including changes that leave mbr the same.
     */
    fun getActivityMbrFlow(): Flow<GeoRect2?> {
        return chartState.map { uiState -> uiState.mbr }
    }

    fun getStartEndPointsFlow(): Flow<Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>> {
        return chartState.map { uiState -> Pair(uiState.startPoint, uiState.endPoint) }
    }

    /**
     * Returns null when no chart type is known or the chart view has been collected. Otherwise it
     * returns the raw visible bounds, with the edge correction below applied, plus those bounds
     * snapped to real entries.
     */
    internal fun getVisibleRange(gestureType: ChartGestureType, currentChartType: ChartType? = null): ChartVisibleRange? {
        val selectedChartType = currentChartType ?: currentChartTypeState.value

        selectedChartType?.let { chartType ->
            val currentChartView = chartViews[chartType]?.get() ?: return null
            var lowestVisibleX = currentChartView.lowestVisibleX
            var highestVisibleX = currentChartView.highestVisibleX
            val visibleXRange = currentChartView.getVisibleXRange()

            // Keep the last zoomed range width while the chart is dragged against one of its edges
            when (gestureType) {
                // Example: after a scale showing 10..40, lastScaleRange is 30. If a drag against
                // the right edge then reports highest 100 with a visible width of 25, lowest
                // becomes 100 - 30 = 70. At the left edge (lowest 0), highest becomes 30.
                ChartGestureType.SCALE -> lastScaleRange = highestVisibleX - lowestVisibleX
                ChartGestureType.TRANSLATE -> if (visibleXRange < lastScaleRange) {
                    if (lowestVisibleX == 0f)
                        highestVisibleX = lastScaleRange
                    else
                        lowestVisibleX = highestVisibleX - lastScaleRange
                }
            }

            // Merges the entries of all data sets into one set, so that both bounds can be snapped
            // to a real entry's x value.
            val dataSets = (currentChartView.data as? LineData)?.dataSets
            val dataSetValues = mutableListOf<Entry>()
            dataSets?.forEach { dataSet ->
                dataSetValues.addAll((dataSet as LineDataSet).values)
            }

            val dataSet = LineDataSet(dataSetValues, "")

            // Rounding DOWN takes the nearest entry at or below the bound. When there is no entry,
            // or the lookup throws IndexOutOfBoundsException, it falls back to 0.
            val lowestChartVisibleX = try {
                dataSet.getEntryForXValue(lowestVisibleX, 0f, DataSet.Rounding.DOWN)?.x ?: 0f
            } catch (ex: IndexOutOfBoundsException) {
                0f
            }

            // Rounding UP takes the nearest entry at or above the bound, with the same fallback to
            // 0.
            val highestChartVisibleX = try {
                dataSet.getEntryForXValue(highestVisibleX, 0f, DataSet.Rounding.UP)?.x ?: 0f
            } catch (ex: IndexOutOfBoundsException) {
                0f
            }

            return ChartVisibleRange(
                lowestVisibleX,
                highestVisibleX,
                lowestChartVisibleX,
                highestChartVisibleX
            )
        }
        return null
    }

    /**
     * Clears the weak references before the scope is cancelled, so no later callback reaches a
     * view.
     */
    override fun onCleared() {
        chartViews.values.forEach { it.clear() }
        chartViews = emptyMap()
        super.onCleared()
    }

    /**
     * Produces one UI state from a combined emission. A missing point summary gives an MBR of two
     * empty points, and missing stats give empty start and end points. Pace scale factors use
     * distance 0 and duration 0 when there are no stats.
     */
    internal fun buildViewState(
        lineDetails: LineEntity,
        talbeRen: TalbeRen?,
        linePointsData: AssetRecord?,
        distanceSystem: DistanceSystem,
        mapUseByUserSelection: Activity,
        xAxisOption: XAxisOption,
        elevationDataSource: ElevationDataSource
    ): ChartDetailsUiState {
        val mbr = linePointsData?.bounds?.toLineModel()

        val lineData = lineDataStore.load(lineDetails.uuid)
        // An unknown sport and sub-sport pair falls back to Activity.GENERIC.
        val activityType = (Activity.findBySportAndSubSport(lineDetails.sport, lineDetails.subSport) ?: Activity.GENERIC).toActivityType()
        val chartDataList = with(savedTabHelper) { lineDetails.buildChartDataList(
            lineData,
            talbeRen,
            activityType,
            mapUseByUserSelection,
            chartDataManager,
            xAxisOption,
            elevationDataSource
        ) }
        // Computes one pace scale factor for each chart type of the activity, keyed by that chart
        // type.
        val chartsPaceScaleMap = activityType.chartTypes.associateWith { chartType ->
            with(chartDataManager) { chartType.getPaceScaleFactor(
                distanceSystem,
                talbeRen?.distance ?: 0f,
                talbeRen?.duration ?: 0,
            ) }
        }

        return ChartDetailsUiState(
            uuid = lineDetails.uuid,
            activityType = (Activity.findBySportAndSubSport(lineDetails.sport, lineDetails.subSport) ?: Activity.GENERIC).toActivityType(),
            mbr = mbr ?: GeoRect2(GeoUtils.EMPTY, GeoUtils.EMPTY),
            chartStateList = chartDataList,
            startPoint = talbeRen
                ?.toGeoPointTertiary()
                ?: GeoUtils.EMPTY,
            endPoint = talbeRen?.toGeoPointSecondary() ?: GeoUtils.EMPTY,
            minimumChartSpacingMap = chartsPaceScaleMap
        )
    }

    /**
     * Reads the preference on every access. Nothing is cached.
     */
    val distanceSystem: DistanceSystem
        get() = unitsSettingsRepository.distanceSystemPreference.get()

    /**
     * Takes the elevation chart's best source while no source is chosen yet; states without an
     * elevation chart are dropped.
     */
    private fun addBestElevationDataSourceListener() {
        // With no dispatcher given, this runs on viewModelScope's own main dispatcher.
        viewModelScope.launch {
            BestElevationMapNotNullFlow(chartStateFlow).collect(BestElevationSourceCollector(this@ChartDetailsViewModel))
        }
    }

    /**
     * Switching charts clears the selected point on the map.
     */
    private fun addCurrentSelectedChartListener() {
        viewModelScope.launch(Dispatchers.Main) {
            currentChartTypeFlow.collect(CurrentChartCollector(this@ChartDetailsViewModel))
        }
    }

    /**
     * The selected chart value becomes the point on the line that it stands for (the empty point
     * when nothing is selected), which goes to selectedPointFlow.
     */
    private fun addSelectedValueListener() {
        viewModelScope.launch(Dispatchers.Main) {
            val selectedValuesFlow = getSelectedValueFlow()
            // combine waits until every source has emitted once, so no point is produced before
            // the first selection or clear.
            combine(
                selectedValuesFlow,
                currentChartTypeFlow.whereNotNull(),
                SelectedValueMapFlow(chartStateFlow)
            ) { currentSelectedChartValue, currentChartType, charts ->
                selectedValueLambda(currentSelectedChartValue, currentChartType, charts.filterNotNull())
            }.collect(SelectedValueCollector(this@ChartDetailsViewModel))
        }
    }

    /**
     * Pushes the current chart's visible range into the subject, so switching charts shows that
     * chart's range on the map. Null ranges are skipped because RxJava 2 subjects reject null.
     */
    private fun addVisibleRangeByChartTypeListener() {
        viewModelScope.launch(Dispatchers.Main) {
            // Re-evaluates when the chart type changes and also when the chart state changes.
            combine(
                currentChartTypeFlow.whereNotNull(), VisibleRangeChartsFlow(chartStateFlow)
            ) { currentChartType, charts ->
                visibleRangeLambda(currentChartType, charts)
            }.collect(VisibleRangeCollector(this@ChartDetailsViewModel))
        }
    }

    /**
     * Each visible range becomes the part of the line that the chart shows, which goes to
     * pathPointsFlow.
     */
    private fun addVisibleRangeListener() {
        viewModelScope.launch(Dispatchers.Main) {
            val visibleRangeFlow = getVisibleRangeFlow()
            // Each new range from a gesture, a chart switch or a new chart state produces a fresh
            // list of path points.
            combine(
                visibleRangeFlow,
                currentChartTypeFlow.whereNotNull(),
                VisibleRangeChartsFlow(chartStateFlow)
            ) { currentVisibleRange, currentChartType, charts ->
                VisibleRangeMapper(this@ChartDetailsViewModel)(currentVisibleRange, currentChartType, charts)
            }.collect(VisibleRangeCollector.PathPoints(this@ChartDetailsViewModel))
        }
    }

    /**
     * A new x-axis option, or another chart, clears the selection and the chart's highlight.
     */
    private fun addXAxisOptionListener() {
        viewModelScope.launch(Dispatchers.Main) {
            // The chart type is passed twice as a pair to XAxisOptionTripleMapper.
            combine(
                xAxisOptionFlow,
                currentChartTypeFlow.whereNotNull()
            ) { xAxisOption, currentChartType ->
                XAxisOptionTripleMapper()(xAxisOption, currentChartType to currentChartType)
            }.collect(XAxisOptionCollector(this@ChartDetailsViewModel))
        }
    }

    /**
     * The single active layout listener job. It is replaced by each call to initLayoutChangesFlow.
     */
    private var layoutChangesJob: Job? = null

    /**
     * The listener is removed in awaitClose, which runs when a newer map view replaces this one or
     * when viewModelScope is cancelled.
     */
    fun initLayoutChangesFlow(map: GLSurfaceView) {
        // Cancels any earlier job first, so only the latest map view reports sizes.
        layoutChangesJob?.cancel()
        layoutChangesJob = viewModelScope.launch {
            callbackFlow {
                // Sends the view's size after each layout pass as a (width, height) pair.
                val onLayoutChangeListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                    trySend(Pair(view.width, view.height))
                }
                map.addOnLayoutChangeListener(onLayoutChangeListener)
                awaitClose {
                    map.removeOnLayoutChangeListener(onLayoutChangeListener)
                }
            }.collect { size ->
                layoutSizeState.emit(size)
            }
        }
    }

    /**
     * The BehaviorSubject's latest range reaches a new collector first.
     */
    private fun getVisibleRangeFlow() = visibleRangeSubject.asFlow()

    private fun getSelectedValueFlow() = selectedValueSubject.asFlow()

    /**
     * Each call starts a new collection that runs until viewModelScope ends. Calling it twice
     * leaves both collections running.
     */
    fun loadChartDetailsInfo(
        activityUUID: UUID
    ) {
        viewModelScope.launch {
            // publish shares one subscription to the observed line among the three derived streams
            // below.
            collectionDao.observeLine(activityUUID)
                .publish { lines ->
                    // The line combined with its stats, point data and the current display settings
                    Flowable.combineLatest(
                        lines,
                        lines.switchMap { line ->
                            rxSingle { loadTalbeRen(line) }
                                .toFlowable()
                                .map { statsByUuid -> statsByUuid[activityUUID].toMaybeValue() }
                        },
                        lines.map { line ->
                            linePointDerivedDataManager.getSummary(line.uuid, line.pointsPartHistory.editDate)
                        },
                        unitsSettingsRepository.distanceSystemObservable.toFlowable(BackpressureStrategy.LATEST),
                        xAxisOptionFlow.asFlowable(),
                        elevationDataSourceFlow.asFlowable().distinctUntilChanged()
                    ) { line, talbeRen, linePointsData, distanceSystem, xAxisOption, elevationDataSource ->
                        Tuple6(line, talbeRen, linePointsData, distanceSystem, xAxisOption, elevationDataSource)
                    }
                }
                .asFlow()
                .let { MappedChartDetailsFlow(it, this@ChartDetailsViewModel) }
                .flowOn(Dispatchers.Main)
                .collect(ChartDetailsCollector(this@ChartDetailsViewModel))
        }
    }

    /**
     * Passing null to highlightValue clears the chart's highlight.
     */
    fun highlightChartValue(chartType: ChartType) {
        chartViews[chartType]?.get()?.highlightValue(null)
    }

    fun setCurrentChartType(chartType: ChartType) {
        // A StateFlow ignores an equal value, so setting the current type again triggers nothing.
        currentChartTypeState.value = chartType
    }

    fun setXAxisOptionTime() {
        xAxisOptionState.value = XAxisOption.TimeXAxis
    }

    fun setElevationDataSource(elevationDataSource: ElevationDataSource) {
        elevationDataSourceState.value = elevationDataSource
    }

    fun setXAxisOptionDistance() {
        xAxisOptionState.value = XAxisOption.DistanceXAxis
    }

    inner class GestureListener : OnChartGestureListener {

        /**
         * Every gesture ends any long-press mode and resets isGestureActive.
         */
        override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            val x = me?.x
            val y = me?.y

            chartViews[currentChartTypeState.value]?.get()?.let { chartView ->
                if (chartView.isLongPressActive()) {
                    chartView.setLongPress(false)
                }
                isGestureActive = false
                // Drag highlighting is allowed only when the chart is fully zoomed out, so
                // dragging a zoomed chart pans it instead of moving the highlight.
                chartView.setHighlightPerDragEnabled(chartView.isFullyZoomedOut)
            }
        }

        override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
            // Only an X zoom publishes a range when the gesture ends. Other gestures have already
            // published ranges from their per-move callbacks.
            when (lastPerformedGesture) {
                ChartTouchListener.ChartGesture.X_ZOOM -> {
                    getVisibleRange(ChartGestureType.SCALE)?.let { chartVisibleRange ->
                        visibleRangeSubject.onNext(chartVisibleRange)
                    }
                }
                else -> {}
            }
        }

        override fun onChartLongPressed(me: MotionEvent?) {
            // A long press is ignored once a scale or translate has happened in the current
            // gesture.
            if (isGestureActive) return

            chartViews[currentChartTypeState.value]?.get()?.let { chartView ->
                chartView.setLongPress(true)
                // Highlights the entry under the finger and calls the selection listener. A null
                // event leaves the highlight as it was.
                val highlight = me?.let { event -> chartView.getHighlightByTouchPoint(event.x, event.y) }
                if (highlight != null) {
                    chartView.highlightValue(highlight, true)
                }
                // Enabling drag highlighting lets the finger move the selection after the long
                // press.
                chartView.setHighlightPerDragEnabled(true)
            }
        }

        override fun onChartDoubleTapped(me: MotionEvent) {}

        override fun onChartSingleTapped(me: MotionEvent) {}

        override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            // Marks the gesture as active so a long press in the same gesture is ignored, then
            // publishes the range and records its width.
            isGestureActive = true

            getVisibleRange(ChartGestureType.SCALE)?.let { chartVisibleRange ->
                visibleRangeSubject.onNext(chartVisibleRange)
            }
        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            // Translation keeps the last scaled width at the chart's edges, as getVisibleRange
            // does.
            isGestureActive = true

            getVisibleRange(ChartGestureType.TRANSLATE)?.let { chartVisibleRange ->
                visibleRangeSubject.onNext(chartVisibleRange)
            }
        }
    }

    inner class ValueSelectedListener : OnChartValueSelectedListener {
        /**
         * Carries both the entry's own values and the highlight's x and y.
         */
        override fun onValueSelected(e: Entry, h: Highlight) {
            selectedValueSubject.onNext(
                Optional.of(
                    ChartSelectionValue(
                        e.x, e.y, h.x, h.y
                    )
                )
            )
        }

        override fun onNothingSelected() {
            // An empty Optional tells the selection listener that nothing is selected.
            selectedValueSubject.onNext(Optional.empty())
        }
    }

    /**
     * Picks how getVisibleRange treats the range: SCALE records its width, and TRANSLATE keeps
     * that width at the edges.
     */
    enum class ChartGestureType {
        SCALE, TRANSLATE
    }
}
