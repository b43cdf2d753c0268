/*
 * Shortcuts that build RoundedCornerShape values from CornerSizes helpers, set per corner, the
 * same on all four corners, or as a percentage.
 */
package app.shape

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object ShapeDefaults {
    /**
     * Any corner that is not passed defaults to 0.dp.
     */
    @JvmStatic
    fun customCorners(
        topStart: Dp = 0.dp,
        topEnd: Dp = 0.dp,
        bottomEnd: Dp = 0.dp,
        bottomStart: Dp = 0.dp
    ): RoundedCornerShape =
        RoundedCornerShape(
            topStart = CornerSizes.size(topStart),
            topEnd = CornerSizes.size(topEnd),
            bottomEnd = CornerSizes.size(bottomEnd),
            bottomStart = CornerSizes.size(bottomStart)
        )

    /**
     * FiftyPercent calls percentCorner(50), which puts CornerSizes.percent(50) on every corner.
     */
    @JvmStatic
    val FiftyPercent = percentCorner(50)
    @JvmStatic
    fun percentCorner(percent: Int) = allCorners(CornerSizes.percent(percent))
    @JvmStatic
    fun allCorners(corner: CornerSize) = RoundedCornerShape(corner, corner, corner, corner)

    @JvmStatic
    fun uniformCorners(size: Dp) = allCorners(CornerSizes.size(size))
}
