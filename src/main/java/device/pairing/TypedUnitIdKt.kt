/*
 * Converts the raw long unit id of DeviceProfile, DeviceInfoDTO and SharedDeviceInfo into a typed
 * UnitId through UnitId.unitIdFromLong, so all three use one conversion.
 */
package device.pairing

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import device.unit.UnitId
import device.unit.unitIdFromLong

internal fun DeviceProfile.toTypedUnitId(): UnitId = UnitId.unitIdFromLong(unitId)

internal fun DeviceInfoDTO.toTypedUnitId(): UnitId = UnitId.unitIdFromLong(unitId)

internal fun SharedDeviceInfo.toTypedUnitId(): UnitId = UnitId.unitIdFromLong(unitID)
