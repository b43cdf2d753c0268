/*
 * An action menu item that is always hidden, disabled and unchecked; its action and its start and
 * stop hooks do nothing.
 */
package app.rts.ui

import android.content.Context
import app.events.MenuItemSelectEvent
import app.settings.menu.ActionMenuItem

class NoOpSyncOperation(context: Context) : ActionMenuItem(context) {
    override fun isVisible(menuItemAttributeMap: Map<String, Any>) = false

    override fun handleAction(syncOperationListener: MenuItemSelectEvent) {
        // no op
    }

    override fun isActionEnabled() = false

    override fun isActionChecked() = false

    override fun onStart() { }

    override fun onStop() { }

}
