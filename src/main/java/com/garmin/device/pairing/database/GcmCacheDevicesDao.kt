package com.garmin.device.pairing.database

import app.device.CompositeDevice
import app.device.IndividualDeviceRecord
import app.devicedata.GcmCacheDeviceEntity
import app.devicedata.toDeviceEntity
import app.devicedata.toDeviceProfile
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import device.unit.unitIdFromLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import io.reactivex.Observable

/**
 * The paired devices cached in the `devices` table. One row is kept per unit id and connection
 * type; the rows of one unit id are handed out together as a [CompositeDevice], in row order.
 */
class GcmCacheDevicesDao(private val roomDao: GcmCacheDevicesRoomDao) {

    /** Every paired device, read on the calling thread. */
    val pairedDevicesSnapshot: List<CompositeDevice>
        get() = roomDao.loadAll().toCompositeDevices()

    /** Emits the paired devices again whenever the table changes. */
    fun observeDevices(): Observable<List<CompositeDevice>> = roomDao.observeAll().map { it.toCompositeDevices() }

    fun pairedDevicesFlow(): Flow<List<CompositeDevice>> = roomDao.observeAllFlow().map { it.toCompositeDevices() }

    suspend fun pairedDevicesSuspend(): List<CompositeDevice> = roomDao.loadAllSuspend().toCompositeDevices()

    /** The paired devices with at least one connected record. */
    suspend fun A(): List<CompositeDevice> = pairedDevicesSuspend().filter { it.hasAnyDeviceFlag() }

    suspend fun deviceSuspend(unitId: UnitId): CompositeDevice? =
        roomDao.loadByUnitIdSuspend(unitId).toCompositeDevices().firstOrNull()

    fun getDeviceGroupByUnitId(unitId: UnitId): CompositeDevice? =
        roomDao.loadByUnitId(unitId).toCompositeDevices().firstOrNull()

    suspend fun isDeviceAlreadyPaired(unitId: Long): Boolean =
        roomDao.loadByUnitIdSuspend(UnitId.unitIdFromLong(unitId)).isNotEmpty()

    suspend fun deviceForConnectionTypeSuspend(unitId: UnitId, connectionType: DeviceConnectionType): IndividualDeviceRecord? =
        roomDao.loadByUnitIdSuspend(unitId).mapNotNull { it.toDeviceProfile() }.firstOrNull { it.connectionType == connectionType }

    suspend fun isDeviceConnectedSuspend(unitId: UnitId, connectionType: DeviceConnectionType): Boolean =
        deviceForConnectionTypeSuspend(unitId, connectionType)?.isConnected == true

    /** Unit ids with a connected record of the given type, in row order, each once. */
    fun connectedDeviceIds(connectionType: DeviceConnectionType): Observable<List<UnitId>> =
        roomDao.observeAll().map { rows ->
            rows.mapNotNull { it.toDeviceProfile() }
                .filter { it.connectionType == connectionType && it.isConnected }
                .map { it.unitId }
                .distinct()
        }

    /** The same unit ids as [connectedDeviceIds], as a flow. */
    fun connectedDeviceIdsFlow(connectionType: DeviceConnectionType): Flow<List<UnitId>> =
        roomDao.observeAllFlow().map { rows ->
            rows.mapNotNull { it.toDeviceProfile() }
                .filter { it.connectionType == connectionType && it.isConnected }
                .map { it.unitId }
                .distinct()
        }

    /** Stores the record in place of any row of the same unit id and connection type. */
    fun saveDevice(record: IndividualDeviceRecord) {
        roomDao.replace(record.toDeviceEntity())
    }

    /** A connection's info: the unit's record of that connection type takes the address and is connected. */
    fun updateMacAddress(unitId: UnitId, connectionType: DeviceConnectionType, macAddress: String) {
        roomDao.updateMacAddress(unitId, connectionType, macAddress)
    }

    suspend fun unpairDeviceSuspend(unitId: UnitId) = roomDao.deleteByUnitId(unitId)

    /** Marks every record of the unit as not connected. */
    fun setDisconnected(unitId: UnitId) {
        roomDao.loadByUnitId(unitId).forEach { roomDao.replace(it.copy(isConnected = false)) }
    }

    /** When the unit was paired: the first record's stored timestamp, or 0 without one. */
    fun pairedTimestamp(unitId: UnitId): Long =
        roomDao.loadByUnitId(unitId).firstNotNullOfOrNull { it.devicePairedTimeStamp } ?: 0L

    suspend fun pairedTimestampSuspend(unitId: UnitId): Long =
        roomDao.loadByUnitIdSuspend(unitId).firstNotNullOfOrNull { it.devicePairedTimeStamp } ?: 0L

    /**
     * The notification id of the unit's progress notifications. A unit without one gets the next
     * id after the highest stored, starting at [FIRST_NOTIFICATION_ID], and keeps it.
     */
    suspend fun s(unitId: UnitId): Int {
        roomDao.loadByUnitIdSuspend(unitId).firstNotNullOfOrNull { it.notificationId }?.let { return it }
        val id = (roomDao.maxNotificationId() ?: (FIRST_NOTIFICATION_ID - 1)) + 1
        roomDao.updateNotificationId(unitId, id)
        return id
    }

    private fun List<GcmCacheDeviceEntity>.toCompositeDevices(): List<CompositeDevice> =
        mapNotNull { it.toDeviceProfile() }
            .groupBy { it.unitId }
            .values
            .map { CompositeDevice(it) }

    interface GcmCacheDevicesRoomDao {
        fun loadAll(): List<GcmCacheDeviceEntity>

        suspend fun loadAllSuspend(): List<GcmCacheDeviceEntity>

        fun observeAll(): Observable<List<GcmCacheDeviceEntity>>

        fun observeAllFlow(): Flow<List<GcmCacheDeviceEntity>>

        fun loadByUnitId(unitId: UnitId): List<GcmCacheDeviceEntity>

        suspend fun loadByUnitIdSuspend(unitId: UnitId): List<GcmCacheDeviceEntity>

        /** Deletes the rows of the entity's unit id and connection type, then inserts it. */
        fun replace(entity: GcmCacheDeviceEntity)

        fun updateMacAddress(unitId: UnitId, connectionType: DeviceConnectionType, macAddress: String)

        suspend fun deleteByUnitId(unitId: UnitId)

        suspend fun maxNotificationId(): Int?

        suspend fun updateNotificationId(unitId: UnitId, notificationId: Int)
    }

    companion object {
        // Above the fixed ids of the device service's own notifications (400 to 1300).
        const val FIRST_NOTIFICATION_ID = 2000
    }
}
