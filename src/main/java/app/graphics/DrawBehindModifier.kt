/*
 * Draw modifier that runs a DrawScope block before the node's content; equality and hashing depend
 * only on that block, not on the inspector info.
 */
package app.graphics

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo

class DrawBehindModifier(
    val onDraw: DrawScope.() -> Unit,
    inspectorInfo: InspectorInfo.() -> Unit
) : InspectorValueInfo(inspectorInfo), DrawNode {
    // The block is drawn first, the content on top of it.
    override fun ContentDrawScope.draw() {
        onDraw.invoke(this)
        drawContent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DrawBehindModifier) return false

        // Lambda equality is by reference, so only the same block instance matches.
        return onDraw == other.onDraw
    }

    override fun hashCode(): Int {
        return onDraw.hashCode()
    }
}
