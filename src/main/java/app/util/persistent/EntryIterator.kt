/*
 * Walks a map's entries two buffer slots at a time, pairing each key and value with the parent
 * iterator.
 */
package app.util.persistent

import app.util.internal.checkAssertion

class EntryIterator<K, V>(
    private val parentIterator: MapNodeIterator<K, V>,
) : MapIteratorBase<K, V, MutableMap.MutableEntry<K, V>>() {
    override fun next(): MutableMap.MutableEntry<K, V> {
        checkAssertion(hasNextKey())
        index += 2
        return MapEntry(parentIterator, buffer[index - 2] as K, buffer[index - 1] as V)
    }
}
