package app.map.items

import lq.b_2
import rs.q_2

/**
 * Starts at PickEvent.EmptyPickEvent, so a state is present before any pick happens.
 */
class MapPickHolder {
    private val mapPickRelay: b_2<PickEvent> = b_2.T1(PickEvent.EmptyPickEvent)
    private val mapPickStates: q_2<PickEvent> = mapPickRelay.r0()

    fun getStates(): q_2<PickEvent> = mapPickStates

    /**
     * The !! throws NullPointerException if the relay yields null.
     */
    fun getCurrentState(): PickEvent = mapPickRelay.U1()!!

    fun setState(value: PickEvent) {
        mapPickRelay.accept(value)
    }
}
