package devices.gdi

import device.unit.UnitId

/**
 * Ask sync repository to setBackgroundEnabled for a given unit id.
 */
internal suspend fun trackingSetter(
    service: GdiForegrounderService,
    unitId: UnitId,
    stream: Boolean,
) {
    // The stream flag becomes the unit's background-enabled setting, unchanged.
    service.locationService.setBackgroundEnabled(unitId, stream)
}
