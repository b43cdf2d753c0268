/*
 * Computes the friendly-to-actual distance ratio through Distance division.
 */
package app.map2

import measure.div

fun ScaleBarScale.scaleBarHeightMultiplier(): Double {
    return (friendlyDistance / actualDistance)
        .toDouble()
}
