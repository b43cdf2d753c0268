package app.events

/**
 * Handed to a remove-device menu item when the user confirms the removal; the item reports through it
 * and the settings screen holding it learns of the confirmed click.
 */
interface MenuItemClickEvent
