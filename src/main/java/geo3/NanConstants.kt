/*
 * Holds one shared NaN Double value for code in this package.
 */
package geo3

object NanConstants {
    val notANumber = Double.NaN
}
