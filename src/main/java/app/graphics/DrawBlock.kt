/*
 * Mutable holder for a ContentDrawScope block, as stored by DensityScopeImpl.drawWith.
 */
package app.graphics

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class DrawBlock(
    var block: ContentDrawScope.() -> Unit
)
