package devices.gdi

import device.unit.UnitId

/**
 * Pass whether the app is in the foreground for a given unit to the device connection tracker.
 */
internal suspend fun appForegroundSetter(
    service: GdiForegrounderService,
    unitId: UnitId,
    appInForeground: Boolean,
) {
    // The foreground flag becomes the unit's enabled state, passed unchanged.
    service.deviceManager.setUnitEnabled(unitId, appInForeground)
}
