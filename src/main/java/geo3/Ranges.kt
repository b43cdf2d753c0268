/*
 * Holds a minimal IntRange type with first and last ints.
 */
package geo3

object Ranges {
    class IntRange(val first: Int, val last: Int)
}
