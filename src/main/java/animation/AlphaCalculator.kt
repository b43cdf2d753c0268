package animation

/**
 * Alpha of a bottom sheet's handle for the sheet's slide offset (0 collapsed, 1 fully expanded).
 * The handle keeps [maxAlpha] until the last tenth of the slide, where the details screens fade
 * their toolbar in, and fades out over that tenth: 0.9 gives maxAlpha, 0.95 half of it, 1.0 zero.
 */
object AlphaCalculator {
    fun calculateAlpha(maxAlpha: Float, slideOffset: Float): Float =
        maxAlpha * (1f - ((slideOffset - 0.9f) / (1f - 0.9f)).coerceIn(0f, 1f))
}
