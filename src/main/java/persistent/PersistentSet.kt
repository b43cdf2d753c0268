package persistent

/**
 * A read-only immutable [Set].
 *
 * @see PersistentMap
 * @see PersistentCollection
 */
interface PersistentSet<out E> : Set<E>, PersistentCollection<E>
