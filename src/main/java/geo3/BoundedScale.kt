/*
 * Holds a current float value together with min and max values.
 */
package geo3

data class BoundedScale(
    val min: Float,
    val max: Float,
    val current: Float,
)
