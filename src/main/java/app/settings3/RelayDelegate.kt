/*
 * Exposes a BehaviorRelay as a read-write Kotlin property: reading returns the relay's latest
 * value, and assigning emits the new value to its subscribers.
 */
package app.settings3

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import com.jakewharton.rxrelay2.BehaviorRelay

class RelayDelegate<T : Any>(private val relay: BehaviorRelay<T>) : ReadWriteProperty<Any, T> {

    init {
        // A relay with no initial value is rejected here, which is what lets getValue assert
        // non-null.
        require(relay.hasValue())
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return relay.getValue()!!
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        relay.accept(value)
    }
}
