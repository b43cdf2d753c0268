package mappick

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Holds the map mode; starts Idle and replays the current mode to each new observer. */
@Singleton
class MapModeStateStore @Inject constructor() {
    private val states: BehaviorSubject<MapModeState> = BehaviorSubject.createDefault(MapModeState.Idle)

    fun stateObservable(): Observable<MapModeState> = states

    fun currentState(): MapModeState = states.value ?: MapModeState.Idle

    fun setState(state: MapModeState) {
        states.onNext(state)
    }
}
