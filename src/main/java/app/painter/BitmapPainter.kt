/*
 * Draws a rectangular region of an ImageBitmap scaled to whatever size it is drawn at, applying
 * the alpha, color filter and filter quality held in its mutable fields. The source region is
 * checked once, while the painter is built, and its size becomes the intrinsic size. Compose
 * passes alpha and the color filter in through the apply methods; filter quality is set directly
 * through setFilterQuality.
 */
package app.painter

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.roundToInt
import androidx.compose.ui.geometry.Size

class BitmapPainter(
    val image: ImageBitmap,
    val srcOffset: IntOffset = IntOffset.Zero,
    val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {

    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter? = null
    private var filterQuality: FilterQuality = DrawScope.DefaultFilterQuality

    /**
     * This runs during construction, so a bad region makes the constructor throw
     * IllegalArgumentException. For example, a srcSize of 200x50 on a 100x100 image fails.
     */
    override val intrinsicSize: Size =
        checkSourceArea(srcOffset, srcSize).toSize()

    /**
     * Returning true tells Painter that this class applies alpha itself, inside onDraw.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    fun setFilterQuality(filterQuality: FilterQuality) {
        this.filterQuality = filterQuality
    }

    override fun DrawScope.onDraw() {
        // The draw area is rounded to whole pixels, so 100.6 x 50.4 becomes 101 x 50, and the
        // source region is stretched to fill it.
        val intSize = IntSize(
            size.width.roundToInt(),
            size.height.roundToInt()
        )

        drawImage(
            image = image,
            srcOffset = srcOffset,
            srcSize = srcSize,
            dstSize = intSize,
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality
        )
    }

    /**
     * Equality ignores alpha and colorFilter, so two painters that differ only in those compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        if (filterQuality != other.filterQuality) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    private fun checkSourceArea(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        // Requires a non-negative offset and a size between zero and the image's width and height.
        require(srcOffset.x >= 0 && srcOffset.y >= 0 && srcSize.width >= 0 && srcSize.height >= 0 &&
                srcSize.width <= image.width && srcSize.height <= image.height)
        return srcSize
    }

    override fun toString() =
        "BitmapPainter(image=$image, srcOffset=$srcOffset, srcSize=$srcSize, " +
                "filterQuality=$filterQuality)"
}
