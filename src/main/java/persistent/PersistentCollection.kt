package persistent

/**
 * A read-only immutable [Collection].
 *
 * @see PersistentList
 * @see PersistentSet
 */
interface PersistentCollection<out E> : Collection<E>
