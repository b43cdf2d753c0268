/*
 * Single-method callback that receives a result Bundle, so a lambda can stand in for it.
 */
package app.dortezo

import android.os.Bundle

fun interface ResultListener {
    fun onResult(result: Bundle)
}
