/*
 * Menu item whose isVisible returns true for any attributes. Subclasses say what a tap does
 * through performAction.
 */
package app.settings.menu

import android.content.Context

abstract class ClickableMenuItem(context: Context) : MenuItemTransform(context) {

    override fun isVisible(menuItemAttributeMap: Map<String, Any>): Boolean {
        return true
    }

    abstract fun performAction()
}
