// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): the selected keys, in
// the order they were selected.
package androidx.recyclerview.selection

open class Selection<K : Any> internal constructor() : Iterable<K> {

    internal val keys = LinkedHashSet<K>()

    override fun iterator(): Iterator<K> = keys.toList().iterator()

    fun contains(key: K?): Boolean = key != null && keys.contains(key)

    fun size(): Int = keys.size

    fun isEmpty(): Boolean = keys.isEmpty()
}
