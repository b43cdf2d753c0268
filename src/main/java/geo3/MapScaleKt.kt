package geo3

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Returns the current scale of this view: the scale factor multiplied by
 * two to the power of the zoom level.
 */
fun MapView.getScale(): Float {
    // E.g. zoom 3 with scaleFactor 1.5 gives 8 * 1.5 = 12.
    return Math.pow(
        2.0,
        zoomLevel.toDouble()
    ).let { scale ->
        (scaleFactor * scale).toFloat()
    }
}

/**
 * Sets the current scale for this view. The scale is clamped to [1, 131072]
 * and split into a zoom level and a scale factor.
 *
 * @param scale
 * The new scale
 */
fun MapView.setScale(scale: Float) {
    // clamp scale to something in the range [1,131072]:
    val fClampedScale = min(131072F, max(1.0F, scale))
    // E.g. scale 12: log2 is about 3.58, so zoom 3 and factor 12 / 8 = 1.5. At 131072 = 2^17 the
    // result is zoom 17, factor 1.
    val iMag: Int
    if (fClampedScale > 1.0F) {
        val dMag = log2(fClampedScale)
        iMag = kotlin.math.floor(dMag).toInt()
    } else {
        // A scale clamped to 1 skips the logarithm and keeps zoom 0, factor 1.
        iMag = 0
    }
    // scale factor is between 1 and 2
    val fZoom = (fClampedScale / 2.0.pow(iMag.toDouble())).toFloat()
    setZoomLevel(iMag)
    scaleFactor = fZoom
}

/**
 * Only reached with x > 1 here. ln gives NaN below zero and -Infinity at zero.
 */
fun log2(x: Float): Double {
    val logValue = ln(x.toDouble())
    val log2Value = ln(2.0)
    return logValue / log2Value
}
