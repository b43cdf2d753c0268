package mappick

import app.map.items.MapPickHolder
import app.map.items.PickEvent
import io.reactivex.Observable

/**
 * The main map's mode, as its pick holder holds it: a pick asked for is Picking, its result Selected, no pick Idle;
 * each new observer gets the current mode first. Setting Idle clears the pick.
 */
class MapModeStateStore(private val picks: MapPickHolder) {

    fun stateObservable(): Observable<MapModeState> = picks.getStates().map(::modeOf)

    fun currentState(): MapModeState = modeOf(picks.getCurrentState())

    fun setState(state: MapModeState) {
        if (state == MapModeState.Idle) picks.setState(PickEvent.EmptyPickEvent)
    }

    private fun modeOf(event: PickEvent): MapModeState = when (event) {
        is PickEvent.PickRequest -> MapModeState.Picking
        is PickEvent.PickResult -> MapModeState.Selected
        PickEvent.EmptyPickEvent -> MapModeState.Idle
    }
}
