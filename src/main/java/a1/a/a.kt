package a1.a

import timber.log.Timber

/**
 * Timber's logging calls under their shortened names: a() logs a warning, b() an error, and
 * a(tag) gives the same two calls under a tag.
 */
object a {
    fun a(tag: String): Tagged = Tagged(tag)

    fun a(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun a(t: Throwable) = Timber.w(t)

    fun b(t: Throwable) = Timber.e(t)

    fun b(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun b(message: String, vararg args: Any?) = Timber.e(message, *args)

    class Tagged(private val tag: String) {
        fun a(message: String, vararg args: Any?) = Timber.tag(tag).w(message, *args)

        fun b(t: Throwable, message: String, vararg args: Any?) = Timber.tag(tag).e(t, message, *args)

        fun b(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
    }
}
