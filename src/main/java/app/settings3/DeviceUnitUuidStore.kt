package app.settings3

import app.settings4.setOrDelete
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import device.unit.UnitId
import n8.j_2
import rs.a_2
import java.util.UUID

class DeviceUnitUuidStore(
    private val rxSharedPreferences: j_2,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao
) {
    fun getUuid(deviceUnitId: UnitId): UUID? {
        rxSharedPreferences.j(deviceUnitId.toString()).run {
            // A stored value that is not a valid UUID makes fromString throw
            // IllegalArgumentException.
            return if (this.c()) UUID.fromString(this.get()) else null
        }
    }

    fun saveUuid(deviceUnitId: UnitId, uuid: UUID?) {
        rxSharedPreferences.j(deviceUnitId.toString()).run {
            // A null uuid passes null here, which is the path removeUuid relies on.
            setOrDelete(uuid?.toString())
        }
    }

    fun removeUuid(unitId: UnitId) = saveUuid(unitId, null)

    fun clearAll(): a_2 = a_2.i { rxSharedPreferences.a() }
}
