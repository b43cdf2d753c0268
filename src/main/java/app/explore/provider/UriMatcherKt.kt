/*
 * Builds a UriMatcher DSL-style: the block runs on a fresh builder, and that builder's matcher is
 * returned.
 */
package app.explore.provider

import android.content.UriMatcher

fun buildUriMatcher(authority: String, block: UriMatcherBuilder.() -> Unit): UriMatcher {
    return createUriMatcher(authority, block)
}

fun createUriMatcher(authority: String, block: UriMatcherBuilder.() -> Unit): UriMatcher {
    val builder = UriMatcherBuilder(authority)
    builder.block()
    return builder.matcher
}
