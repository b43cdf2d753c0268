/*
 * Packs permission status, login state and a one-shot location services state into a Triple, in
 * that order.
 */
package ui

import app.settings3.OneShotValue
import location.LocationServicesState

private fun createState(
    isLocationPermissionGranted: Boolean,
    isLoggedIn: Boolean, locationServicesState: OneShotValue<LocationServicesState>
) = Triple(isLocationPermissionGranted, isLoggedIn, locationServicesState)
