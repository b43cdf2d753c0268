package app.map

import java.lang.ref.WeakReference

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that only has a weak reference to [T].
 **/
internal class WeakDelegate<T : Any>(
    initialValue: T? = null,
) : ReadWriteProperty<Any, T?> {
    /**
     * The referent may be collected at any time, so getValue can return null unless the caller
     * keeps a strong reference.
     */
    private var weakValue = WeakReference<T?>(initialValue)

    override fun getValue(thisRef: Any, property: KProperty<*>): T? {
        return weakValue.get()
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        this.weakValue = WeakReference(value)
    }

}
