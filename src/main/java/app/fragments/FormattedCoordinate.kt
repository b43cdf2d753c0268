/*
 * Pairs two preformatted coordinate strings, kept in order as first and second.
 */
package app.fragments

data class FormattedCoordinate(val first: String, val second: String)
