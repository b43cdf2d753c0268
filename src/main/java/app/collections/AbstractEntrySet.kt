/*
 * Routes the set's contains and remove through abstract entry hooks. Both are marked final, so
 * subclasses supply only containsEntryInternal and removeEntryInternal.
 */
package app.collections

internal abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
    final override operator fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    fun containsEntry(element: E): Boolean {
        return containsEntryInternal(element)
    }

    abstract fun containsEntryInternal(entry: Map.Entry<K, V>): Boolean

    final override fun remove(element: E): Boolean {
        return removeEntryInternal(element)
    }

    abstract fun removeEntryInternal(entry: Map.Entry<*, *>): Boolean
}
