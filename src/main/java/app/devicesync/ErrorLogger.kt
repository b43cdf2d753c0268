/*
 * Single-method interface, so a lambda can serve as the error sink.
 */
package app.devicesync

fun interface ErrorLogger {
    fun log(throwable: Throwable)
}
