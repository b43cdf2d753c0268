/*
 * Opens location settings when services are disabled, or requests location permission when it is
 * not granted.
 */
package ui.map

import location.LocationServicesState
import ui.MainActivity

fun MapFragment.checkLocationServicesAvailability(locationServicesState: LocationServicesState) {
    when (locationServicesState) {
        LocationServicesState.Disabled -> {
            this.openLocationSettings()
        }
        // The as? cast skips this when activity is null or not a MainActivity.
        LocationServicesState.PermissionNotGranted -> {
            (this.activity as? MainActivity)?.requestLocationPermission()
        }
        else -> {
            // Do nothing
        }
    }
}
