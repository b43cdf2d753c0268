/*
 * Tags each navigation device unit id with whether it is connected. The body is the same as
 * navigationDevicesUnitIdsWithConnectionStatus.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId

fun unpairedNavigatingDevicesUnitIdsWithConnectionStatus(
    connectedUnitIds: Set<UnitId>,
    navigationDeviceUnitIds: Set<UnitId>,
): List<Pair<UnitId, Boolean>> {
    // Every input id is kept here, and UnpairedDeviceEventCollector acts on the false entries of
    // this list shape.
    return navigationDeviceUnitIds.map { unitId ->
        unitId to (unitId in connectedUnitIds)
    }
}
