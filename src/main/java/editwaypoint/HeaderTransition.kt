package editwaypoint

import animation.AlphaCalculator

/**
 * How the edit screen's sheet header follows the sheet's slide offset (0 collapsed, 1 fully expanded).
 */
object HeaderTransition {
    /** The drag handle's alpha: [maxAlpha] until the last tenth of the slide, fading out over it. */
    fun handleProgress(maxAlpha: Float, slideOffset: Float): Float =
        AlphaCalculator.calculateAlpha(maxAlpha, slideOffset)

    /**
     * The symbol icon's size fraction and alpha: whole while the sheet is collapsed, shrinking as it
     * expands, never below [minProgress].
     */
    fun iconProgress(minProgress: Float, slideOffset: Float): Float =
        (1f - slideOffset).coerceIn(minProgress, 1f)
}
