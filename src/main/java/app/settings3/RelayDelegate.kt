package app.settings3

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import lq.b_2

class RelayDelegate<T : Any>(private val relay: b_2<T>) : ReadWriteProperty<Any, T> {

    init {
        // Construction throws IllegalArgumentException unless relay.V1() is true.
        require(relay.V1())
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // A null from U1() throws NullPointerException here.
        return relay.U1()!!
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        relay.accept(value)
    }
}
