/*
 * Tags each navigation device unit id with whether that id is in the connected set.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId

fun navigationDevicesUnitIdsWithConnectionStatus(
    connectedUnitIds: Set<UnitId>,
    navigationDeviceUnitIds: Set<UnitId>,
): List<Pair<UnitId, Boolean>> {
    // One pair per navigation id, in set order: connected {A} and navigation {A, B} give [(A,
    // true), (B, false)].
    return navigationDeviceUnitIds.map { unitId ->
        unitId to (unitId in connectedUnitIds)
    }
}
