/*
 * Supplies one error message string through a single no-argument method.
 */
package httpclient

interface ErrorMessageProvider {
    fun getMessage(): String
}
