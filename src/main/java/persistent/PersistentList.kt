package persistent

/**
 * A read-only immutable [List] whose modifying operations return new lists.
 *
 * @see PersistentSet
 * @see PersistentCollection
 */
interface PersistentList<out E> : ImmutableList<E>, PersistentCollection<E> {
    operator fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>
    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>
    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>
    fun remove(element: @UnsafeVariance E): PersistentList<E>
    fun add(element: @UnsafeVariance E): PersistentList<E>
    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>
    fun removeAt(index: Int): PersistentList<E>
    /**
     * Batched edits go through the mutable builder, and build() then produces a PersistentList.
     */
    fun builder(): PersistentListBuilder<@UnsafeVariance E>
    fun filter(predicate: (@UnsafeVariance E) -> Boolean): PersistentList<E>

    /**
     * A [MutableList] that builds a [PersistentList].
     *
     * @see PersistentList
     */
    interface PersistentListBuilder<E> : MutableList<E> {
        fun build(): PersistentList<E>
    }
}
