package app.viewmodel

/**
 * [CreationExtras] provides information relevant to [androidx.lifecycle.ViewModel]
 * creation time.
 *
 * Keys to this map are defined via [Key] instances.
 */
abstract class CreationExtras {

    /**
     * Returns the current value associated with the given [key], or null if there is no value for
     * the key.
     */
    abstract fun <T> a(key: Key<T>): T?

    val map = mutableMapOf<Key<*>, Any?>()

    /**
     * Key for the elements of [CreationExtras].
     *
     * [Key] provides a type safe way to access the elements of [CreationExtras].
     */
    interface Key<T>

    /**
     * An empty [CreationExtras]
     */
    object a_3 : CreationExtras() {
        // Ignores the key and any map contents, so every lookup returns null.
        override fun <T> a(key: Key<T>): T? {
            return null
        }

    }

}
