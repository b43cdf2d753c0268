/*
 * Builds the map's active-line state by merging three event streams and folding them with scan.
 * Visibility events come from combining the layer-visibility flag, the active-line list,
 * navigation device state and a display threshold. Library save and delete operations and
 * real-time tracking notices arrive as separate events. The reducer keeps info and types matched
 * to the latest visible set, and it looks up point data only for lines it does not already hold.
 * These lookups run synchronously inside the reducer, on whichever thread emits the event.
 */
package app.map2

import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.map.LineDisplayPrefs
import app.map.MapLineInfo
import app.sync.action.NavigationDeviceState
import app.sync.action.NavigationManager
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import device.unit.UnitId
import io.reactivex.Observable
import kotlinx.coroutines.rx2.asObservable
import linedata.LineDataChanges
import linedata.LineDataOperation
import optional.ConsentMapper
import optional.MaybeValue
import io.reactivex.schedulers.Schedulers
import ui.map.MapSettingsRepository
import java.util.UUID

class ActiveLineMapStore(
    private val lineDataObservables: linedata.LineDataChanges,
    private val mapActiveLines: MapActiveLines,
    private val activeLineDataSource: ActiveLineDataSource,
    private val activeLineMapLineInfoFactory: LineModelMapper,
    private val collectionDao: LibraryDao,
    private val mapSettingsRepository: MapSettingsRepository,
    private val navigationManager: NavigationManager,
    private val libraryRepository: LineDisplayPrefs,
) {
    /**
     * Each subtype is handled by exactly one branch of reduce.
     */
    sealed class ActiveLineEvent {
        data class LineDataOperationReceived(val op: LineDataOperation) : ActiveLineEvent()
        data class VisibleActiveLinesChanged(val visibilityThreshold: Int, val activeLines: List<ActiveLine>) : ActiveLineEvent()
        data class RealTimeTrackingPointsReceived(val lineUuid: UUID) : ActiveLineEvent()
    }

    /**
     * combineLatest emits nothing until all four sources have emitted at least once. Until the
     * threshold flow and navigation state produce values, only operation and tracking events flow.
     * merge gives no ordering between the three resulting streams.
     */
    fun events(activeLineTypes: List<ActiveLine.Type>): Observable<ActiveLineEvent> {
        val activeLines = Observable.combineLatest(
            mapSettingsRepository.getCurrentActivityVisibleObservable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()),
            mapActiveLines.observeActiveLines(activeLineTypes).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                // only re-emit when a line's id or device changes
                .distinctUntilChanged { lines -> lines.toLinePairs() },
            navigationManager.navigationStateFlow.asObservable().observeOn(Schedulers.io())
                .map(::visibleLineKeys).distinctUntilChanged(),
            libraryRepository.tracksOnMapThresholdFlow,
            ::buildVisibleLinesEvent,
        )

        val lineDataOperation = lineDataObservables.changes
            .map(::toOperationEvent)

        val trackingPoints2 = activeLineDataSource.activeLineChangedObservable
            .map(::toTrackingEvent)

        return Observable.merge(listOf(activeLines, lineDataOperation, trackingPoints2))
    }

    /**
     * After a visibility event, info and types share the same keys, while lines may have fewer
     * because lines without points are skipped. The threshold stays -1 until the first visibility
     * event.
     */
    data class LoadedState(
        val info: Map<UUID, MapLineInfo>,
        val lines: Map<UUID, LineData>,
        val types: Map<UUID, ActiveLine.Type>,
        val visibilityThreshold: Int = -1,
    )

    /**
     * scan emits the empty seed state first, before any event arrives.
     */
    fun state(activeLineTypes: List<ActiveLine.Type>): Observable<LoadedState> {
        return events(activeLineTypes = activeLineTypes).scan(
            LoadedState(emptyMap(), emptyMap(), emptyMap()),
            ::reduceStep,
        )
    }

    private fun reduceStep(prev: LoadedState, event: ActiveLineEvent): LoadedState {
        return reduce(prev, event)
    }

    private fun reduce(prev: LoadedState, event: ActiveLineEvent): LoadedState {
        return when (event) {
            is ActiveLineEvent.VisibleActiveLinesChanged -> {
                // If two active lines share a uuid, associateBy keeps the later one.
                val visibleLines = event.activeLines.associateBy { it.uuid }

                // Lines already in prev.lines keep their data, so a visibility change never
                // reloads points. Example: prev lines {A, B} and visible {B, C} loads only C and
                // removes A, giving {B} plus C if C's data is found.
                val linesToLoad = visibleLines.mapNotNull { (uuid, line) ->
                    if (uuid !in prev.lines) Pair(uuid, line) else null
                }

                val newLines = linesToLoad.map { (uuid, _) ->
                    findLineData(uuid)?.let { uuid to it }
                }.filterNotNull().toMap()

                val removedLines = (prev.lines.keys - visibleLines.keys)

                prev.copy(
                    info = visibleLines.mapValues { activeLineMapLineInfoFactory.toLineModel(it.value) },
                    lines = (prev.lines - removedLines) + newLines,
                    types = visibleLines.mapValues { it.value.type },
                    visibilityThreshold = event.visibilityThreshold,
                )
            }

            is ActiveLineEvent.LineDataOperationReceived -> {
                when (val op = event.op) {
                    is LineDataOperation.SaveOperation -> {
                        // Only lines present in info, which are the visible ones, are reloaded on
                        // save; saves for other lines leave the state as it was.
                        if (op.uuid in prev.info) {
                            val lineData = findLineData(op.uuid)
                            // If the lookup returns null, the existing entry for that uuid is kept
                            // rather than removed.
                            prev.copy(lines = prev.lines + listOfNotNull(lineData?.let { op.uuid to it }))
                        } else {
                            prev
                        }
                    }
                    is LineDataOperation.DeleteOperation -> {
                        // The types entry for the uuid is left in place here; the next visibility
                        // event rebuilds types.
                        prev.copy(
                            info = prev.info - op.uuid,
                            lines = prev.lines - op.uuid,
                        )
                    }
                }
            }

            is ActiveLineEvent.RealTimeTrackingPointsReceived -> {
                // This branch does not check info, so a tracking notice for a line outside the
                // visible set still adds its data to lines.
                val lineData = findLineData(event.lineUuid)
                if (lineData != null) {
                    // The constant key turns the zero-or-one-element list into a map with at most
                    // the single uuid entry.
                    prev.copy(lines = prev.lines + listOfNotNull(lineData).associateBy { event.lineUuid })
                } else {
                    prev
                }
            }
        }
    }

    /**
     * Both branches read the same data source with the same points check, so the DAO row only
     * decides which path is taken.
     */
    private fun findLineData(uuid: UUID): LineData? {
        val line = collectionDao.getLine(uuid)
        return if (line != null && line.uuid == uuid) {
            line.loadLineData()
        } else {
            fetchLineData(uuid)
        }
    }

    private fun LineEntity.loadLineData(): LineData? {
        val lineData = activeLineDataSource.getLineData(uuid)
        // Data without a points part counts as missing.
        return if (lineData?.hasPointsPart() != true) {
            null
        } else {
            lineData
        }
    }

    private fun fetchLineData(uuid: UUID): LineData? {
        val lineData = activeLineDataSource.getLineData(uuid)
        return if (lineData?.hasPointsPart() != true) {
            null
        } else {
            lineData
        }
    }

    companion object {
        /**
         * The comparison key is order-sensitive; a change in a line's type alone does not pass
         * distinctUntilChanged.
         */
        private fun List<ActiveLine>.toLinePairs() = map { it.uuid to (it.device) }

        /**
         * If several devices are primary, the first in the map's iteration order wins. The key set
         * includes every device, primary or not.
         */
        private fun visibleLineKeys(currentPrimaryLines: Map<UnitId, NavigationDeviceState>): Pair<MaybeValue<UnitId>, Set<UnitId>> {
            val primaryNavigationLines = currentPrimaryLines.filterValues { it.isPrimaryNavigation }.keys
            return ConsentMapper.wrap(primaryNavigationLines.firstOrNull()) to currentPrimaryLines.keys
        }

        private fun buildVisibleLinesEvent(
            isLayerVisible: Boolean,
            lines: List<ActiveLine>,
            navigationKeys: Pair<MaybeValue<UnitId>, Set<UnitId>>,
            visibilityThreshold: Int,
        ): ActiveLineEvent.VisibleActiveLinesChanged {
            val (primary, subscriptions) = navigationKeys

            // The layer flag hides only non-navigation lines; navigation lines are always filtered
            // separately below.
            val visible = if (isLayerVisible) {
                lines.filterNot { it.type.isNavigation }
            } else {
                emptyList()
            }

            val navigation = lines.filter { it.type.isNavigation }
                .filter { line ->
                    val unit = (line.device as? ActiveLine.Device.ExploreCompatible)
                        ?.unitId

                    // line is not part of primary/subscriptions
                    val untouched = unit == null || unit !in subscriptions

                    // Example: with subscriptions {U1, U2} and primary U1, a line on U1 is kept
                    // and a line on U2 is dropped. A line on U3, or on a device that is not
                    // ExploreCompatible, is also kept.
                    untouched || (unit in subscriptions && unit == ConsentMapper.unwrap(primary))
                }

            // Non-navigation lines come first, then navigation lines.
            return ActiveLineEvent.VisibleActiveLinesChanged(visibilityThreshold, visible + navigation)
        }

        /**
         * Exposed as a method reference for map, like toTrackingEvent.
         */
        fun toOperationEvent(it: LineDataOperation) =
            ActiveLineEvent.LineDataOperationReceived(it)

        fun toTrackingEvent(it: UUID) =
            ActiveLineEvent.RealTimeTrackingPointsReceived(it)
    }
}
