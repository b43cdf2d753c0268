package app.image

import coil.size.Dimension
import size.Dimensions

/**
 * A [CacheLogPolicy] that treats an image as large when both of its dimensions exceed 100 pixels.
 *
 * @property logger The logger passed to [LandForecastDetails] by [isEnabled].
 */
class CacheLogger(
    private val logger: Logger2,
) : CacheLogPolicy() {
    /**
     * Delegates the check to [LandForecastDetails] with [logger].
     *
     * @return `true` if enabled, `false` otherwise.
     */
    override val isEnabled: Boolean
        get() = LandForecastDetails.isAvailable(logger)

    /**
     * Determines whether an image is large based on its Dimensions.
     *
     * - A dimension that is not a Pixels instance counts as larger than 100 pixels.
     * - Returns `true` if both the width and height are larger than 100 pixels, `false` otherwise.
     *
     * @param dimensions The Dimensions of the image.
     * @return `true` if the image is considered large, `false` otherwise.
     */
    override fun isLarge(dimensions: Dimensions): Boolean {
        // Get width pixels, defaulting to Int.MAX_VALUE if not Pixels
        val width = dimensions.width.let { if (it is Dimension.Pixels) it.value else Int.MAX_VALUE }

        // Get height pixels, with the same default
        val height = dimensions.height.let { if (it is Dimension.Pixels) it.value else Int.MAX_VALUE }

        // An image is considered large if both dimensions are greater than 100 pixels
        return width > 100 && height > 100
    }

    /**
     * This companion has no members; it lets extension functions be declared on
     * CacheLogger.Companion and called on the class name.
     */
    companion object
}
