package devices.gdi

import device.unit.UnitId

/**
 * Provides the device names used for event tracking for a list of UnitIds.
 *
 * @property deviceUnitIds List of device unit IDs to fetch names for
 */
internal class DevicesNamesProvider(
    private val service: GdiForegrounderService,
    private val deviceUnitIds: List<UnitId>,
) {
    /**
     * The unit ids are passed on in the caller's order, duplicates included.
     */
    suspend fun getDevicesNames(): String = service.deviceNameHelper.getDevicesNamesForEventTracking(deviceUnitIds)
}
