/*
 * Lazily builds a fragment's view binding and caches it as a tag on the fragment's root view,
 * keyed by uniqueId, so a recreated view gets a fresh binding instead of a stale one.
 */
package app.ui.support

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    @IdRes private val uniqueId: Int,
    private val bind: (View) -> T
) : ReadOnlyProperty<Fragment, T> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {

        // Access before the fragment's view exists or after it is destroyed throws, and the
        // message reports the current lifecycle state.
        val viewRoot = thisRef.view ?: throw IllegalStateException("Accessed %s while in %s".format(property, thisRef.lifecycle.currentState))

        return viewRoot.cachedBinding
            ?: bind(thisRef.requireView()).also { viewRoot.setCachedBinding(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private val View.cachedBinding: T?
        get() = getTag(uniqueId) as? T

    private fun View.setCachedBinding(binding: T) {
        setTag(uniqueId, binding)
    }
}
