/*
 * Process-wide synchronized list of UiKey values; duplicates are kept and unregister removes the
 * first equal key.
 */
package app.ui3

import java.util.Collections

internal object UiKeyRegistry {
    val keys = Collections.synchronizedList(mutableListOf<UiKey>())
    fun unregister(key: UiKey) {
        keys.remove(key)
    }

    fun register(key: UiKey) {
        keys.add(key)
    }
}
