package persistent

/**
 * A read-only immutable [Map].
 *
 * @see PersistentSet
 * @see PersistentCollection
 */
interface PersistentMap<K, V> : Map<K, V> {
    /**
     * Edits go through the builder's MutableMap API, and build() produces the PersistentMap.
     */
    fun builder(): PersistentMapBuilder<K, V>

    /**
     * A [MutableMap] that builds a [PersistentMap].
     *
     * @see PersistentMap
     */
    interface PersistentMapBuilder<K, V> : MutableMap<K, V> {
        fun build(): PersistentMap<K, V>
    }
}
