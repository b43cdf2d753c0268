/*
 * Declares a single count() contract for types reporting an integer size.
 */
package app.library.sync

interface Countable {
    fun count(): Int
}
