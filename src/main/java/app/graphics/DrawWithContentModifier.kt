/*
 * Draw modifier that hands the whole ContentDrawScope to its block, which must call drawContent
 * itself or the content is not drawn; equality follows the block alone.
 */
package app.graphics

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo

class DrawWithContentModifier(
    val onDraw: ContentDrawScope.() -> Unit,
    inspectorInfo: InspectorInfo.() -> Unit
) : InspectorValueInfo(inspectorInfo), DrawNode {
    override fun ContentDrawScope.draw() {
        onDraw.invoke(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DrawWithContentModifier) return false

        // Inspector info takes no part in equality.
        return onDraw == other.onDraw
    }

    override fun hashCode(): Int {
        return onDraw.hashCode()
    }
}
