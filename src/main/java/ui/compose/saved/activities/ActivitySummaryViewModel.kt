/*
 * Builds and holds the summary-screen state for one saved activity. loadActivitySummary watches
 * the activity's line from collectionDao and pairs each emission with its stats and derived point
 * summary. It turns each trio into an ActivitySummaryUiState on the IO dispatcher and stores it in
 * summaryState. The map-bounds and start/end-point flows are read from that state. Chart zoom, the
 * two section-visibility flags and click events are separate state flows that the screen reads and
 * sets.
 */
package ui.compose.saved.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activitysummary.ActivitySummaryEvent
import app.activitysummary.ActivitySummaryUiState
import app.collections2.LineSummaryRepository
import app.library.entity.LibraryDao
import optional.ConsentMapper
import app.settings3.OneShotValue
import elevation.profile.ElevationChartBuilder
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import io.reactivex.Flowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxSingle
import ui.collection.library.TalbeRenManager
import ui.compose.util.SavedTabHelper
import java.util.UUID

class ActivitySummaryViewModel(
    private val collectionDao: LibraryDao,
    private val talbeRenManager: TalbeRenManager,
    private val linePointDerivedDataManager: LineSummaryRepository,
    private val savedTabHelper: SavedTabHelper,
    private val chartDataManager: ElevationChartBuilder,
) : ViewModel() {

    /**
     * Starts as a default ActivitySummaryUiState, and each result of loadActivitySummary replaces
     * it whole.
     */
    internal val summaryState = MutableStateFlow(ActivitySummaryUiState())
    val summaryStateFlow = summaryState.asStateFlow()
    /**
     * The zoom stays at 0.59 until setChartZoom is called.
     */
    private val chartZoom = MutableStateFlow(0.59f)

    private val sectionOneVisible = MutableStateFlow(false)
    private val sectionTwoVisible = MutableStateFlow(false)

    /**
     * Starts as null, and the filterNotNull below keeps that first value from reaching collectors,
     * so they see only events passed to emitClick.
     */
    private val clickEvent = MutableStateFlow<OneShotValue<ActivitySummaryEvent>?>(null)
    val clickEventFlow: Flow<OneShotValue<ActivitySummaryEvent>> = clickEvent.filterNotNull()

    val chartZoomFlow: Flow<Float>
        get() = chartZoom

    val sectionOneVisibleFlow: Flow<Boolean>
        get() = sectionOneVisible

    val sectionTwoVisibleFlow: Flow<Boolean>
        get() = sectionTwoVisible

    fun setSectionOneVisible(visible: Boolean) {
        if (sectionOneVisible.value != visible) {
            sectionOneVisible.value = visible
        }
    }

    fun setSectionTwoVisible(visible: Boolean) {
        if (sectionTwoVisible.value != visible) {
            sectionTwoVisible.value = visible
        }
    }

    /**
     * These are plain map calls, so they emit on every state update even when the bounds or points
     * have not changed.
     */
    fun getActivityMbr(): Flow<GeoRect2?> = summaryState.map { it.mbr }
    fun getStartEndPoints(): Flow<Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>?> =
        summaryState.map {
            it.startEndPoints
        }

    fun emitClick(click: ActivitySummaryEvent) {
        clickEvent.value = OneShotValue(click)
    }

    /**
     * Each call starts another collection that runs until the ViewModel is cleared, and
     * collections from earlier calls keep running and also write summaryState.
     */
    fun loadActivitySummary(activityUuid: UUID) {
        viewModelScope.launch {
            // The line stream is shared between the three combined sources.
            val combined = collectionDao.observeLine(activityUuid)
                .publish { lines ->
                    Flowable.combineLatest(
                        lines,
                        lines.switchMap { line ->
                            rxSingle { talbeRenManager.getTalbeRen(listOf(line)) }
                                .toFlowable()
                                .map { statsByUuid -> ConsentMapper.wrap(statsByUuid[activityUuid]) }
                        },
                        lines.map { line ->
                            linePointDerivedDataManager.getSummary(line.uuid, line.pointsPartHistory.editDate)
                        },
                    ) { line, stats, details -> Triple(line, stats, details) }
                }
            // combineLatest emits only after the line, stats and summary sources have each emitted
            // once. switchMap drops a stats lookup that is still pending when a newer line
            // arrives.
            combined.asFlow()
                .map { (activityEntity, stats, details) ->
                    val talbeRen = ConsentMapper.unwrap(stats)
                    // The stats lookup by activityUuid can find no entry, so the value is wrapped
                    // before entering the Rx stream and unwrapped here.
                    with(savedTabHelper) { activityEntity.buildLineDetailsState(
                        talbeRen,
                        details,
                        chartDataManager
                    ) }
                }
                .flowOn(Dispatchers.IO)
                .collect { summaryState.value = it }
        }
    }

    /**
     * The zoom is stored as given, with no range check.
     */
    fun setChartZoom(zoom: Float) {
        chartZoom.value = zoom
    }
}
