/*
 * A runnable unit of work that can also be cancelled.
 */
package app.pairing2

interface Cancellable<T> {

    @Throws(IllegalAccessException::class)
    fun run()

    fun cancel(mayInterruptIfRunning: Boolean = true)

}
