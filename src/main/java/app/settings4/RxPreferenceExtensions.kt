/*
 * Adds helpers for building a Double preference, exposing a MutableValue as a property delegate,
 * and clearing a value when it is given null.
 */
package app.settings4

import app.rx.MutableValue
import com.f2prateek.rx.preferences2.RxSharedPreferences
import kotlin.properties.ReadWriteProperty

fun RxSharedPreferences.doublePreference(key: String, defaultValue: Double): MutableValue<Double> {
    // The converter gets the same default, so unparsable stored text also reads as defaultValue.
    return getObject(key, defaultValue, DoublePreferenceConverter(defaultValue))
}

fun <T : Any> MutableValue<T>.asDelegate(): ReadWriteProperty<Any, T> = RxPreferenceDelegate(this)

/**
 * A null argument removes the stored entry instead of writing a value.
 */
fun <T> MutableValue<T>.setOrDelete(value: T?) {
    if (value != null) {
        set(value)
    } else {
        delete()
    }
}
