/*
 * Fills the whole drawing area with one solid color, using the alpha and color filter that Compose
 * supplies through the apply methods.
 */
package app.painter

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Size

class ColorPainter(private val color: Color) : Painter() {

    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter? = null

    /**
     * An unspecified intrinsic size means the painter has no preferred size and takes whatever
     * bounds its layout gives it.
     */
    override val intrinsicSize: Size = Size.Unspecified

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        drawRect(color = color, alpha = alpha, colorFilter = colorFilter)
    }

    /**
     * Only color takes part in equality, so alpha and filter state do not affect comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorPainter) return false

        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        return color.hashCode()
    }

    override fun toString(): String = "ColorPainter(color=$color)"
}
