/*
 * Gives a view a fixed rectangular outline from the origin, for example 300 by 120 covering 0,0 to
 * 300,120.
 */
package ui.map.help

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RectOutlineProvider(private val width: Int, private val height: Int) :
        ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRect(0, 0, width, height)
    }
}
