/*
 * Runs one reduction step through the manager's reduceNavigations, with the current per-unit
 * navigation state map and one sync action, and returns the map it produces.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.NavigationDeviceState
import app.sync.action.SyncAction
import device.unit.UnitId

fun reduceNavigationStateUpdate(
    navigationManagerImpl: NavigationManagerImpl,
    navigationSyncDomain: Map<UnitId, NavigationDeviceState>,
    action: SyncAction,
): Map<UnitId, NavigationDeviceState> {
    return navigationManagerImpl.reduceNavigations(navigationSyncDomain, action)
}
