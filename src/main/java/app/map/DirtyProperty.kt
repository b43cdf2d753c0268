/*
 * Property delegate that keeps one value; a set that changes it by equality raises the shared
 * dirty flag and asks the owner's renderRequester to refresh, if present.
 */
package app.map

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DirtyProperty<T, in R : MapOverlayProvider<*>>(
	private val dirty: AtomicBoolean,
	initialValue: T,
) : ReadWriteProperty<R, T> {
	private var value: T = initialValue

	override fun getValue(thisRef: R, property: KProperty<*>) = value

	override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
		if (this.value != value) {
			this.value = value
			dirty.lazySet(true)
			thisRef.renderRequester?.refresh()
		}
	}
}
