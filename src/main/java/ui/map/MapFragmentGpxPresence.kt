/*
 * Passes the GPX feature's current presence and the add-button popup menu to updateGpxMenuStates.
 */
package ui.map

internal fun MapFragment.updateGpxPresenceMenu() {
    val presence = gpxFeature.presence
    val menu = addButtonPopupMenu.menu
    updateGpxMenuStates(presence, menu)
}
