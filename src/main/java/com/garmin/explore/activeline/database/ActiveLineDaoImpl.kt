/*
 * Serves ActiveLine reads and writes over a Room DAO and database. Each query first turns Type
 * values into their stored numbers through the shared converter, and Device values into nullable
 * unit ids through DeviceUnits. The rows come back as ActiveLineDbImpl and are returned as
 * ActiveLine without copying. Reads are offered as RxJava Observables built from Flowables, as
 * coroutine Flows, and as blocking lists. Writes go through insertSuspend, which removes
 * superseded navigation lines before inserting.
 */
package com.garmin.explore.activeline.database

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import optional.MaybeValue
import optional.toMaybeValue
import io.reactivex.Flowable
import io.reactivex.Observable
import activeline.storage.ActiveLineDao
import java.util.UUID

class ActiveLineDaoImpl(
    private val roomDao: ActiveLineRoomDao,
    private val roomDb: RoomActiveLineDatabase,
) : ActiveLineDao {
    /**
     * Shared by every query so that type filters match the stored number column.
     */
    private val typeConverter = ActiveLineDbImpl.TypeTypeConverter()

    interface ActiveLineRoomDao {
        fun getAllFlow(): Flow<List<ActiveLineDbImpl>>

        fun getAllFlowable(): Flowable<List<ActiveLineDbImpl>>

        fun getAll(): List<ActiveLineDbImpl>

        // Stored navigation lines of the same device that the new entities replace are deleted before inserting
        suspend fun insertSuspend(entities: List<ActiveLineDbImpl>) {
            // Stored rows are already limited to navigation types, so the isNavigation check only
            // passes for new navigation entities. A new Track therefore replaces nothing. For each
            // new entity, at most one stored line is removed: the first one on the same device
            // with a different uuid. For example, a stored NavigationRoute A on device D is
            // deleted when NavigationCourse B for D is inserted.
            fetchAll()
                .filter { existing -> existing.type.isNavigation }
                .let { navigationLines ->
                    entities.mapNotNull { newItem ->
                        navigationLines.firstOrNull { existing ->
                            existing.device == newItem.device
                                && existing.type.isNavigation == newItem.type.isNavigation
                                && existing.uuid != newItem.uuid
                        }
                    }
                }
                .also { oldEntities -> deleteEntities(oldEntities) }

            // Runs after the delete, so the superseded rows are gone before the new ones are
            // written.
            insert(entities)
        }

        suspend fun insert(entities: List<ActiveLineDbImpl>)

        fun deleteEntities(entities: List<ActiveLineDbImpl>)

        suspend fun fetchAll(): List<ActiveLineDbImpl>

        fun getFlowable(lineUuid: UUID): Flowable<List<ActiveLineDbImpl>>

        fun getFlowByUuid(lineUuid: UUID): Flow<List<ActiveLineDbImpl>>

        fun getByUuid(lineUuid: UUID): List<ActiveLineDbImpl>

        fun getByUuids(uuids: List<UUID>): List<ActiveLineDbImpl>

        fun getFlowableByDevicesAndTypes(
            devices: List<Long?>,
            types: List<Int>,
        ): Flowable<List<ActiveLineDbImpl>>

        fun getByDevicesAndTypes(devices: List<Long?>, types: List<Int>): List<ActiveLineDbImpl>

        fun getFlowableByTypes(types: List<Int>): Flowable<List<ActiveLineDbImpl>>

        fun getByTypes(types: List<Int>): List<ActiveLineDbImpl>

        suspend fun getPointCountByUuid(uuid: UUID): Int?
    }

    // Deletes the matching lines in one transaction; an empty device list matches lines of every device
    override fun deleteLinesAndCollectUuids(
        types: List<ActiveLine.Type>,
        devices: List<ActiveLine.Device>,
    ): List<UUID> {
        // Assigned inside the transaction block, and only returned once that block has finished.
        var deletedUuids = emptyList<UUID>()
        roomDb.runInTransaction {
            // Reading and deleting happen in one transaction, so the returned uuids are exactly
            // the deleted rows.
            val lines = if (devices.isEmpty()) {
                roomDao.getByTypes(types.map { type -> typeConverter.toNumValue(type) })
            } else {
                roomDao.getByDevicesAndTypes(
                    devices.map { device -> ActiveLineDbImpl.DeviceUnits.toDeviceUnitId(device) },
                    types.map { type -> typeConverter.toNumValue(type) },
                )
            }
            roomDao.deleteEntities(lines)
            deletedUuids = lines.map { line -> line.uuid }
        }
        return deletedUuids
    }

    /**
     * A null device list selects every device. An empty list is not treated that way here and goes
     * to the device query as it is.
     */
    override fun getObservable(
        devices: List<ActiveLine.Device>?,
        types: List<ActiveLine.Type>,
    ): Observable<out List<ActiveLine>> =
        if (devices == null) {
            roomDao.getFlowableByTypes(types.map { type -> typeConverter.toNumValue(type) })
        } else {
            roomDao.getFlowableByDevicesAndTypes(
                devices.map { device -> ActiveLineDbImpl.DeviceUnits.toDeviceUnitId(device) },
                types.map { type -> typeConverter.toNumValue(type) },
            )
        }
            .toObservable()

    /**
     * Null when no row has this uuid. A negative stored count would wrap on toUInt, for example -1
     * becomes 4294967295.
     */
    suspend fun getPointCount(uuid: UUID): UInt? = roomDao.getPointCountByUuid(uuid)?.toUInt()

    /**
     * Blocking counterpart of getObservable with the same null-means-all-devices rule.
     */
    fun queryLines(devices: List<ActiveLine.Device>?, types: List<ActiveLine.Type>): List<ActiveLine> =
        if (devices == null) {
            roomDao.getByTypes(types.map { type -> typeConverter.toNumValue(type) })
        } else {
            roomDao.getByDevicesAndTypes(
                devices.map { device -> ActiveLineDbImpl.DeviceUnits.toDeviceUnitId(device) },
                types.map { type -> typeConverter.toNumValue(type) },
            )
        }

    override fun observeAll(): Observable<out List<ActiveLine>> {
        return roomDao.getAllFlowable().toObservable()
    }

    override fun observeByUuid(lineUuid: UUID): Observable<out MaybeValue<out ActiveLine>> {
        // Emits an empty MaybeValue while no row has the uuid, and the first row if several match.
        return roomDao.getFlowable(lineUuid).toObservable().map { list -> list.firstOrNull().toMaybeValue() }
    }

    override fun watchByUuid(lineUuid: UUID): Flow<MaybeValue<out ActiveLine>> {
        // Flow version of observeByUuid with the same empty and first-row handling.
        return roomDao.getFlowByUuid(lineUuid).map { list -> list.firstOrNull().toMaybeValue() }
    }

    override fun findByUuid(lineUuid: UUID): ActiveLine? = roomDao.getByUuid(lineUuid).firstOrNull()

    override fun findByUuids(uuids: List<UUID>): List<ActiveLine> = roomDao.getByUuids(uuids)

    override fun watchAllLines(): Flow<List<ActiveLine>> = roomDao.getAllFlow()

    /**
     * Each line is converted to a Room entity, so the navigation replacement in insertSuspend
     * applies to upserts.
     */
    override suspend fun upsertAll(activeLines: List<ActiveLine>) =
        roomDao.insertSuspend(activeLines.map { activeLine -> activeLine.toDbImpl() })

    override fun getAll(): List<ActiveLine> = roomDao.getAll()

    // An empty device list matches lines of every device, as in deleteLinesAndCollectUuids
    override fun findUuids(types: List<ActiveLine.Type>, devices: List<ActiveLine.Device>): List<UUID> =
        queryLines(devices.ifEmpty { null }, types).map { line -> line.uuid }

    // Returns how many rows were deleted
    override suspend fun deleteByUuid(uuid: UUID): UInt {
        // The count comes from the rows read before deleting and is zero when the uuid is unknown.
        val lines = roomDao.getByUuid(uuid)
        roomDao.deleteEntities(lines)
        return lines.size.toUInt()
    }

    override fun observeByDeviceAndType(
        device: ActiveLine.Device,
        type: ActiveLine.Type,
    ): Observable<out MaybeValue<out ActiveLine>> {
        // Wraps the single device and type in lists and emits only the first matching row, or
        // empty.
        return getObservable(listOf(device), listOf(type)).map { lines -> lines.firstOrNull().toMaybeValue() }
    }

    override fun findByDeviceAndType(device: ActiveLine.Device, type: ActiveLine.Type): ActiveLine? =
        queryLines(listOf(device), listOf(type)).firstOrNull()

    /**
     * Room entities pass through unchanged. Any other ActiveLine is copied into a new entity from
     * its fields.
     */
    fun ActiveLine.toDbImpl(): ActiveLineDbImpl =
        (this as? ActiveLineDbImpl)
            ?: ActiveLineDbImpl(
                type,
                device,
                uuid,
                editDate,
                pointCount,
                sport,
                subSport,
            )
}
