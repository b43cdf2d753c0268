/*
 * Builds a BitmapPainter and sets its filter quality right after construction, because the
 * constructor takes no quality. The quality default is the same as the painter's own, and srcSize
 * defaults to the whole image.
 */
package app.painter

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

object BitmapPainters {
    @JvmStatic
    fun create(
        image: ImageBitmap,
        srcOffset: IntOffset = IntOffset.Zero,
        srcSize: IntSize = IntSize(image.width, image.height),
        filterQuality: FilterQuality = DrawScope.DefaultFilterQuality
    ) = BitmapPainter(image = image, srcOffset = srcOffset, srcSize = srcSize).also {
        it.setFilterQuality(filterQuality)
    }
}
