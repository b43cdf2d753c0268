/*
 * Single-method callback that hands back an authentication result string, which may be null.
 */
package account2

fun interface AuthResultCallback {
    fun onResult(result: String?)
}
