/*
 * Modifier element whose draw runs inside a ContentDrawScope receiver.
 */
package app.graphics

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

interface DrawNode : Modifier.Element {
    fun ContentDrawScope.draw()
}
