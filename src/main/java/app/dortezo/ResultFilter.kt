/*
 * Single-method predicate deciding whether a result Bundle is accepted, usable as a lambda.
 */
package app.dortezo

import android.os.Bundle

fun interface ResultFilter {
    fun accepts(result: Bundle): Boolean
}
