/*
 * Forwards density, font scale, size and layout direction from the current scope on every read,
 * and keeps the last DrawBlock made by drawWith.
 */
package app.graphics

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density

class DensityScopeImpl(
) : Density {

    override val density: Float
        get() = scope.density.density

    override val fontScale: Float
        get() = scope.density.fontScale

    val size get() = scope.size

    val layoutDirection get() = scope.layoutDirection

    var drawBlock: DrawBlock? = null

    internal var scope: LayoutContext = DefaultLayoutScope

    /**
     * Wraps the block and stores it in drawBlock, replacing any earlier one.
     */
    fun drawWith(block: ContentDrawScope.() -> Unit): DrawBlock {
        return DrawBlock(block).also {
            drawBlock = it
        }
    }
}
