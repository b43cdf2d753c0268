/*
 * Gives the labels for a remove-device confirmation and leaves the dialog title and the confirm
 * handling to subclasses. The labels are read from string resources once, when the item is built.
 */
package app.settings.menu

import android.content.Context
import app.events.MenuItemClickEvent
import resources.StringResources

abstract class RemoveDeviceMenuItem(context: Context) : MenuItemTransform(context) {
    override fun isVisible(menuItemAttributeMap: Map<String, Any>): Boolean {
        return true
    }

    /**
     * These are resolved in property initialisers, so each instance keeps the text of its
     * construction context. The open getters below let subclasses return other text.
     */
    private val removeDeviceLabel: String = context.getString(StringResources.action_remove_device)
    private val removeLabel: String = context.getString(StringResources.lbl_common_remove)
    private val cancelLabel: String = context.getString(StringResources.lbl_cancel)

    open fun getCancelLabel(): String {
        return cancelLabel
    }

    open fun getRemoveLabel(): String {
        return removeLabel
    }

    open fun getRemoveDeviceLabel(): String {
        return removeDeviceLabel
    }

    abstract fun getDialogTitle(): String

    abstract fun onConfirm(menuItemClickEvent: MenuItemClickEvent)
}
