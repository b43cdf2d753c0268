/*
 * Keeps the latest map pick event in a relay seeded with the empty event, so it can be read
 * immediately or observed for changes.
 */
package app.map.items

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class MapPickHolder {
    private val mapPickRelay: BehaviorRelay<PickEvent> = BehaviorRelay.createDefault(PickEvent.EmptyPickEvent)
    private val mapPickStates: Observable<PickEvent> = mapPickRelay.hide()

    fun getStates(): Observable<PickEvent> = mapPickStates

    fun getCurrentState(): PickEvent = mapPickRelay.getValue()!!

    fun setState(value: PickEvent) {
        mapPickRelay.accept(value)
    }
}
