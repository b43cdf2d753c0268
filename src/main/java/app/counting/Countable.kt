/*
 * Exposes items as a sequence; count walks the whole sequence on every read.
 */
package app.counting

interface Countable<out T> {
    fun getItems(): Sequence<out T>

    val count: Int get() = getItems().count()
}
