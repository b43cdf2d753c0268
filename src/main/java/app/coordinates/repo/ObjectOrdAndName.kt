/*
 * Holds an integer ord and a name, compared by value as a data class.
 */
package app.coordinates.repo

data class ObjectOrdAndName(val ord: Int, val name: String)
