/*
 * Returns whether a unit reports INREACH, or null when the unit has no stored capability rows.
 */
@file:JvmName("GfdiSupportedCapabilityKt")

package com.garmin.explore.deviceinteraction

import device.unit.UnitId

suspend fun GfdiSupportedCapabilityManager.supportsInReach(unitId: UnitId): Boolean? {
    return deviceCapabilities(unitId)?.contains(GfdiSupportedCapability.INREACH)
}
