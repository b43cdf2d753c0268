package app.events

/**
 * Handed to a sync action menu item; the item calls [onSyncTriggered] when a sync starts, so the menu
 * shows it.
 */
interface MenuItemSelectEvent {
    fun onSyncTriggered()
}
