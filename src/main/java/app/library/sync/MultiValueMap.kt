/*
 * Maps each key to a list of values, keeping duplicates and insertion order per key. A key stays
 * present only while its list is non-empty, because put always adds a value and remove drops a
 * list once it becomes empty. Reading a missing key gives an empty list.
 */
package app.library.sync

internal class MultiValueMap<K, V> {
    private val map = HashMap<K, ArrayList<V>>()

    operator fun get(key: K): List<V> = map[key] ?: emptyList()

    private fun getOrCreate(key: K) = map.getOrPut(key, { ArrayList() })

    fun remove(key: K, value: V): Boolean {
        val list = map[key] ?: return false
        return list.remove(value).also {
            if (it && list.isEmpty()) map.remove(key)
        }
    }

    fun put(key: K, value: V) {
        getOrCreate(key).add(value)
    }

    fun clear() = map.clear()

    fun keys() = map.keys

    fun isEmpty() = map.isEmpty()
}
