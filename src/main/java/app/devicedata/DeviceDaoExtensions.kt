package app.devicedata

import com.garmin.device.pairing.database.GcmCacheDevicesDao
import device.unit.UnitId

/**
 * Checks if the Device has been paired with the application and returns a [Boolean] representing if the Device has been paired.
 * @param unitId The UnitId of the device to be queried for
 * @return Whether or not a row exists for the given unitId, which represents if we've paired the Device with the Application
 */
public fun GcmCacheDevicesDao.hasDevice(unitId: UnitId): Boolean {
    // Any row group found for the unit counts as paired. No other column is checked.
    return this.getDeviceGroupByUnitId(unitId) != null
}
