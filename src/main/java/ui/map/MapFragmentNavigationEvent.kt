/*
 * Locks the map to its bearing when take() yields a value and a map view controller exists.
 */
package ui.map

import device.pairing.ConsumableValue
import app.sync.action.NavigationManager

fun MapFragment.onNavigationEvent(event: ConsumableValue<out NavigationManager.NavigationEvent>) {
    if (event.take() != null) {
        this.getMapViewControllerFromFragment()?.lockMapToBearing()
    }
}
