/*
 * A remove-device menu item that is always hidden, ignores confirmation and supplies an empty
 * dialog title.
 */
package app.rts.ui

import android.content.Context
import app.events.MenuItemClickEvent
import app.settings.menu.RemoveDeviceMenuItem

class EmptyMenuItem(context: Context) : RemoveDeviceMenuItem(context) {
    override fun onConfirm(deviceRemoveOperationListener: MenuItemClickEvent) { }

    override fun isVisible(menuItemAttributeMap: Map<String, Any>): Boolean = false

    override fun getDialogTitle(): String = ""
}
