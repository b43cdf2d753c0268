/*
 * Lets a MutableValue back a Kotlin delegated property, so reads call get() and assignments call
 * set().
 */
package app.settings4

import app.rx.MutableValue
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class RxPreferenceDelegate<T : Any>(private val rxPreference: MutableValue<T>) : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T = rxPreference.get()
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = rxPreference.set(value)
}
