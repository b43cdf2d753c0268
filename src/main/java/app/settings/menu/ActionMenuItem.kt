/*
 * Declares the hooks a menu action must supply: start and stop callbacks, handling of a select
 * event, and its checked and enabled state. Visibility is true for any attribute map.
 */
package app.settings.menu

import android.content.Context
import app.events.MenuItemSelectEvent

abstract class ActionMenuItem(context: Context) : MenuItemTransform(context) {

    abstract fun onStop()

    abstract fun onStart()

    abstract fun handleAction(menuItemSelectEvent: MenuItemSelectEvent)

    abstract fun isActionChecked(): Boolean

    abstract fun isActionEnabled(): Boolean

    override fun isVisible(menuItemAttributeMap: Map<String, Any>): Boolean {
        return true
    }
}
