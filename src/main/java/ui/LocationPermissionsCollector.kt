/*
 * Collects triples of permission status, login state and a one-shot location services state, and
 * prompts the activity to fix location access for logged-in users.
 */
package ui

import app.settings3.OneShotValue
import kotlinx.coroutines.flow.FlowCollector
import location.LocationServicesState

private class LocationPermissionsCollector(private val activity: MainActivity) :
    FlowCollector<Triple<Boolean, Boolean, OneShotValue<LocationServicesState?>>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, OneShotValue<LocationServicesState?>>) {
        val (isPermissionsGranted, isLoggedIn, state) = value
        if (isLoggedIn && !isPermissionsGranted) {
            // Only Disabled and PermissionNotGranted trigger an action; null or any other state
            // does nothing.
            when (state.take()) {
                LocationServicesState.Disabled -> activity.openLocationSettings()
                LocationServicesState.PermissionNotGranted -> activity.requestLocationPermission()
                else -> Unit
            }
        }
    }
}
