/*
 * With a unit id, skips that device's sync; with null, stops the current sync session.
 */
package devices.gdi

import device.unit.UnitId

suspend fun GdiForegrounderService.skipSync(unitId: UnitId?) {
    if (unitId != null) {
        deviceSyncService.skipSyncForDevice(unitId)
    } else {
        deviceSyncService.stopCurrentSyncSession()
    }
}
