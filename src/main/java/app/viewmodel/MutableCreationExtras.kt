package app.viewmodel

/**
 * An implementation of [CreationExtras] which allows to modify it.
 *
 * @see [CreationExtras]
 */
public class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.a_3
) : CreationExtras() {

    init {
        // Copies only the entries present now, so later changes to initialExtras are not seen
        // here.
        map.putAll(initialExtras.map)
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    override fun <T> a(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return map[key as Key<Any>] as T?
    }

    /**
     * Set a new value for the [CreationExtras.Key]
     *
     * @param key [CreationExtras.Key] for which the value will be set
     * @param t a value of the given [CreationExtras.Key]
     */
    public fun <T> c(key: Key<T>, t: T) {
        // Overwrites any earlier value for the same key.
        map[key as Key<Any?>] = t
    }
}
