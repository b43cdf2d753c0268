/*
 * Gives access to the drawable currently shown, alongside the DrawableCallback notifications.
 */
package app.drawable.dispatch

import android.graphics.drawable.Drawable
import ui.drawable.DrawableCallback

interface DrawableTarget : DrawableCallback {

    fun getDrawable(): Drawable
}
