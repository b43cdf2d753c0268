/*
 * Notifies the sync scheduler for each given unit that has a stored, non-empty preferred
 * identifier.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId

internal suspend fun NavigationManagerImpl.requestSyncForDevices(unitIds: List<UnitId>) {
    // Lookups run one after another; a missing record or empty identifier drops that unit
    // silently.
    unitIds.map { unitId ->
        unitId to devicesDao.deviceSuspend(unitId)
    }.map { (unitId, unitInfoModel) ->
        unitId to (unitInfoModel?.preferredIdentifier?.takeIf { it.isNotEmpty() })
    }.mapNotNull { (unitId, address) ->
        address?.let { unitId to address }
    }.forEach { (unitId, address) ->
        syncScheduler.notify(unitId, address)
    }
}
