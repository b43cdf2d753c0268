/*
 * Wraps a value that take hands out only once; later calls get null, while content stays readable
 * directly.
 */
package app.settings3

open class OneShotValue<T>(val content: T) {
    private var consumed: Boolean = false

    fun take(): T? = if (consumed) {
        null
    } else {
        consumed = true
        content
    }
}
