/*
 * Wraps a UriMatcher that defaults to NO_MATCH and registers paths under one authority through
 * chainable calls.
 */
package app.explore.provider

import android.content.UriMatcher

class UriMatcherBuilder(val authority: String) {

    val matcher = UriMatcher(UriMatcher.NO_MATCH)

    fun addPath(path: String, code: Int): UriMatcherBuilder {
        matcher.addURI(authority, path, code)
        return this
    }
}
