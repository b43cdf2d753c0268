/*
 * Keeps one UUID per device unit in reactive shared preferences, keyed by the unit id's string
 * form. Reads parse the stored string back into a UUID. Writes store the string, and removeUuid
 * routes through saveUuid with null.
 */
package app.settings3

import app.settings4.setOrDelete
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import device.unit.UnitId
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable
import java.util.UUID

class DeviceUnitUuidStore(
    private val rxSharedPreferences: RxSharedPreferences,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao
) {
    fun getUuid(deviceUnitId: UnitId): UUID? {
        rxSharedPreferences.getString(deviceUnitId.toString()).run {
            // Returns null when nothing is stored; a stored string that is not a valid UUID makes
            // fromString throw.
            return if (this.isSet()) UUID.fromString(this.get()) else null
        }
    }

    fun saveUuid(deviceUnitId: UnitId, uuid: UUID?) {
        rxSharedPreferences.getString(deviceUnitId.toString()).run {
            setOrDelete(uuid?.toString())
        }
    }

    fun removeUuid(unitId: UnitId) = saveUuid(unitId, null)

    /**
     * The clear runs only when the Completable is subscribed, and it wipes every key in these
     * preferences, not only the UUID entries.
     */
    fun clearAll(): Completable = Completable.fromAction { rxSharedPreferences.clear() }
}
