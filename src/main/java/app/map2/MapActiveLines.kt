/*
 * Turns the current track filter into a live stream of active lines. trackFilter is a delegate
 * over trackFilterRelay, and observeActiveLines uses switchMap, so each new filter drops the
 * previous filter's query and only the latest filter's lines are emitted.
 */
package app.map2

import app.settings3.RelayDelegate
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ui.map.MapViewConfiguration
import java.util.UUID

/**
 * Observes the active lines selected by the current track filter
 * so they can be presented on the map
 */
class MapActiveLines(private val activeLineDataSource: ActiveLineDataSource, mapViewConfiguration: MapViewConfiguration) {

    sealed class ActiveLinesFilter {
        object ShowAll : ActiveLinesFilter()
        data class ShowLine(val lineUuid: UUID) : ActiveLinesFilter()
        data class ShowDevice(var device: ActiveLine.Device) : ActiveLinesFilter()
        object ShowNone : ActiveLinesFilter()
    }

    /**
     * Starts with the configuration's initial filter, so subscribers get a filter immediately.
     */
    val trackFilterRelay = BehaviorRelay.createDefault<ActiveLinesFilter>(mapViewConfiguration.initialActiveTrackFilter())
    var trackFilter by RelayDelegate(trackFilterRelay)

    private fun queryActiveLines(
        activeLineTypes: List<ActiveLine.Type>,
        filter: ActiveLinesFilter
    ): Observable<out List<ActiveLine>> =
        when(filter) {
            is ActiveLinesFilter.ShowAll -> {
                activeLineDataSource.observeLines(activeLineTypes)
            }
            is ActiveLinesFilter.ShowLine -> {
                // This filter ignores activeLineTypes, and a missing line becomes an empty list
                // instead of no emission.
                activeLineDataSource.observeLine(filter.lineUuid).map { if (it.isPresent) listOf(it.get()) else listOf() }
            }
            is ActiveLinesFilter.ShowDevice -> {
                activeLineDataSource.getObservablesByDevice(filter.device, activeLineTypes)
            }
            is ActiveLinesFilter.ShowNone -> {
                // Emits a single empty list and completes.
                Observable.just(emptyList())
            }
        }

    fun observeActiveLines(activeLineTypes: List<ActiveLine.Type>): Observable<List<ActiveLine>> =
            trackFilterRelay.switchMap { filter -> queryActiveLines(activeLineTypes, filter) }
}
