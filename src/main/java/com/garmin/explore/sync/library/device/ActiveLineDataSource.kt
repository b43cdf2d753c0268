/*
 * Stores the active lines of devices (current recordings and navigation lines) and their realtime
 * tracking points, and exposes them as Rx streams and coroutine Flows. Device updates come in
 * through addRealtimePoints and updateLastKnownLocation, which write points to the tracking-point
 * DAO and then emit the affected line UUIDs on a change subject, so listeners can reload the
 * merged data through getLineData. Per-unit sync settings are persisted, and turning sync off
 * deletes that unit's lines, points and any line data not kept in the library. A separate
 * in-memory map records which units are currently syncing.
 */
package com.garmin.explore.sync.library.device

import activeline.storage.ActiveLineDao
import activeline.storage.ActiveLineSettingsEntity
import activeline.storage.DeviceUnitSettingsDao
import activeline.storage.TrackingPointDao
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.sync.addPoints
import app.library.sync.toTrackPoint
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.LocationData
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import optional.MaybeValue
import device.unit.UnitId
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import linedata.LineDataStore
import java.util.UUID

class ActiveLineDataSource(
    private val activeLinesDao: ActiveLineDao,
    private val realtimePointsDao: TrackingPointDao,
    private val lineDataStore: LineDataStore,
    private val activeLineSettingsDao: DeviceUnitSettingsDao,
    private val collectionDao: app.library.entity.LibraryDao
) {
    /**
     * Used as the point UUID of every last-known-location point, so each of those points carries
     * the same fixed point id.
     */
    private val sentinelLineUuid: UUID = UUID.fromString("56228466-0000-0000-0000-000000000000")

    /**
     * Fixed line UUID under which last-known-location points are stored; removeLinesForUnits
     * clears it and getLineData reads it for go-to-bearing lines.
     */
    private val lastKnownLocationLineUuid: UUID = UUID.fromString("56228466-1111-0000-0000-000000000000")

    /**
     * Has no initial value, so subscribers get nothing until the first change; after that, a new
     * subscriber immediately receives the most recently changed line UUID.
     */
    private val lineChangedSubject: BehaviorSubject<UUID> = BehaviorSubject.create<UUID>()

    /**
     * The setting is written first, and disabling then removes that unit's lines synchronously on
     * the calling thread.
     */
    fun setSyncActiveLines(unitId: UnitId, sync: Boolean) {
        activeLineSettingsDao.upsert(ActiveLineSettingsEntity(unitId, sync))
        if (!sync) {
            removeLinesForUnits(listOf(unitId))
        }
    }

    val activeLineChangedObservable: Observable<UUID> = lineChangedSubject.hide()
    val activeLineChangedFlow = activeLineChangedObservable.asFlow()

    /**
     * Seeded with an empty map, so getSyncSettings subscribers always receive an initial emission.
     */
    private val activeLineSyncSubject: BehaviorSubject<Map<UnitId, Boolean>> = BehaviorSubject.createDefault<Map<UnitId, Boolean>>(mapOf())
    private val activeLineSyncObservable: Observable<Map<UnitId, Boolean>> = activeLineSyncSubject.hide()

    /**
     * Works on a copy, so maps emitted earlier are never mutated; e.g. with {A=true}, calling
     * setUnitSyncState(false, B) emits {A=true, B=false}.
     */
    fun setUnitSyncState(isSyncing: Boolean, deviceUnitId: UnitId) {
        val current = activeLineSyncSubject.value?.toMutableMap() ?: mutableMapOf()
        current[deviceUnitId] = isSyncing
        activeLineSyncSubject.onNext(current)
    }

    /**
     * The point is stored only when toTrackPoint returns non-null, but every navigation line is
     * still announced as changed so listeners reload it; getLineData may extend such a line with
     * this location.
     */
    fun updateLastKnownLocation(deviceUnitId: UnitId?,  navigationLines: List<UUID>,lastKnownLocation: LocationData) {
        lastKnownLocation.toTrackPoint(
            deviceUnitId = deviceUnitId,
            lineUuid = lastKnownLocationLineUuid,
            pointUuid = sentinelLineUuid,
        )?.let {
            realtimePointsDao.insert(it)
        }

        for (line in navigationLines) {
            lineChangedSubject.onNext(line)
        }
    }

    /**
     * When the unit has no current-recording line, the points are dropped and nothing is emitted;
     * points that fail conversion are skipped.
     */
    fun addRealtimePoints(deviceUnitId: UnitId, points: List<LocationData>) {
        val line = activeLinesDao.findByDeviceAndType(ActiveLine.Device.ExploreCompatible(deviceUnitId), ActiveLine.Type.CurrentRecording)
        line?.uuid?.let { lineUuid ->
            realtimePointsDao.insertAll(points.mapNotNull { it.toTrackPoint(deviceUnitId, lineUuid) })
            lineChangedSubject.onNext(lineUuid)
        }
    }

    /**
     * Keeps live types with at least one point; because distinctUntilChanged compares UUID sets,
     * changes in point counts or in the order of the same lines are not re-emitted.
     */
    fun observeAllActiveLines(): Observable<out List<ActiveLine>> {
        return activeLinesDao.observeAll().map { lines ->
            lines.filter { line ->
                ActiveLine.Type.liveTypes.contains(line.type) && line.pointCount >= 1
            }
        // Only emit when the set of line UUIDs changes
        }.distinctUntilChanged { lines: List<ActiveLine> -> lines.map { it.uuid }.toSet() }
    }

    private fun removeLinesForUnits(deviceUnitIds: List<UnitId>) {
        // Clears last-known-location points for every unit, not only the ones listed.
        realtimePointsDao.deleteByLineUuid(lastKnownLocationLineUuid)

        val devices = deviceUnitIds.map { ActiveLine.Device.ExploreCompatible(it) }
        deviceUnitIds.forEach {
            realtimePointsDao.deleteByDeviceUnitId(it)
        }
        // Deletes lines of all types for the given devices and returns their UUIDs, which drive
        // the cleanup below.
        val lineUuids = activeLinesDao.deleteLinesAndCollectUuids(ActiveLine.Type.values().toList(), devices)
        // UUIDs of the deleted lines that still exist in the library; a null result counts as
        // none.
        val collections = collectionDao.getLinesByUuids(lineUuids).orEmpty().filterNotNull().map { it.uuid }

        for (lineUuid in lineUuids) {
            realtimePointsDao.deleteByLineUuid(lineUuid)
            // Line data of lines saved in the library is kept
            if (collections.contains(lineUuid)) {
                continue
            }
            lineDataStore.delete(lineUuid)
        }
    }

    /**
     * Merges the stored line file with its realtime points (flag false); for go-to-bearing lines,
     * the shared last-known-location points are appended afterwards with flag true.
     */
    fun getLineData(lineUuid: UUID): LibraryLineDataProto.LineData? {
        val lineFile = lineDataStore.load(lineUuid)
        val realTimePoints = realtimePointsDao.getPointsByLine(lineUuid)
        val activeLine = activeLinesDao.findByUuid(lineUuid)
        var lineData = lineFile.addPoints(realTimePoints, false)

        if (activeLine?.type == ActiveLine.Type.NavigationGoToBearing) {
            val lastKnownLocationTrackingPoints = realtimePointsDao.getPointsByLine(lastKnownLocationLineUuid)
            lineData = lineData.addPoints(lastKnownLocationTrackingPoints, true)
        }

        return lineData
    }

    fun getLineEntityModelFlow(lineUuid: UUID): Flow<LineEntity?> {
        // Emits only while the active line exists; the library entity is returned only when its
        // UUID matches, otherwise a temporary entity is built whose type is CURRENT_RECORDING for
        // current recordings and NAVIGATION for the others, dated with the line's edit date.
        return activeLinesDao.watchByUuid(lineUuid).filter { it.isPresent }.map { maybeActiveLine ->
            val lineEntity = collectionDao.getLine(maybeActiveLine.get()!!.uuid)
            // Lines not stored in the library get a temporary entity
            if (lineEntity == null || lineEntity.uuid != lineUuid) {
                LineEntity(
                    uuid = maybeActiveLine.get()!!.uuid,
                    lineType = when (maybeActiveLine.get()!!.type) {
                        ActiveLine.Type.CurrentRecording -> LineType.CURRENT_RECORDING
                        else -> LineType.NAVIGATION
                    }
                ).copy(creationDate = maybeActiveLine.get()!!.editDate)
            } else {
                lineEntity
            }
        }
    }

    suspend fun getShouldSyncActiveLinesForDeviceSuspendable(unitId: UnitId?): Boolean {
        // A null unit id defaults to true, meaning sync.
        return unitId?.let { activeLineSettingsDao.isSyncActiveLines(it) } ?: true
    }

    fun observeLines(): Observable<out List<ActiveLine>> = activeLinesDao.observeAll()

    fun observeLine(lineUuid: UUID): Observable<out MaybeValue<out ActiveLine>> = activeLinesDao.observeByUuid(lineUuid)!!

    fun observeLines(
        activeLineTypes: List<ActiveLine.Type>
    ): Observable<out List<ActiveLine>> = activeLinesDao.getObservable(types = activeLineTypes).map { it.filterNotNull() }

    /**
     * Rx counterpart of getLineEntityModelFlow with the same fallback mapping.
     */
    fun observeLineEntity(lineUuid: UUID): Observable<LineEntity?> = activeLinesDao.observeByUuid(lineUuid)!!.filter { it.isPresent }.map {
        val lineEntity = collectionDao.getLine(it.get().uuid)
        if (lineEntity == null || lineEntity.uuid != lineUuid) {
            LineEntity(
                uuid = it.get().uuid,
                lineType = when (it.get().type) {
                    ActiveLine.Type.CurrentRecording -> LineType.CURRENT_RECORDING
                    else -> LineType.NAVIGATION
                }
            ).copy(creationDate = it.get().editDate)
        } else {
            lineEntity
        }
    }

    fun shouldSyncActiveLines(unitId: UnitId): Flowable<Boolean> = activeLineSettingsDao.observeSyncActiveLines(unitId).map {
        // Defaults to true when the unit has no stored setting.
        it.firstOrNull() ?: true
    }

    /**
     * If a unit appears more than once, toMap keeps the last entry.
     */
    fun observeSyncSettings(): Flowable<Map<UnitId, Boolean>> = activeLineSettingsDao.getAllSettings().map { list ->
        list.map { it.deviceUnitId to it.syncActiveLines }.toMap()
    }

    /**
     * Returns the in-memory state from setUnitSyncState, not the persisted settings returned by
     * observeSyncSettings.
     */
    fun getSyncSettings(): Observable<Map<UnitId, Boolean>> = activeLineSyncObservable

    /**
     * Deferred: removal runs only when the Completable is subscribed, on the subscriber's
     * scheduler.
     */
    fun removeLinesForUnitsAsync(deviceUnitIds: List<UnitId>): Completable = Completable.fromCallable {
        removeLinesForUnits(deviceUnitIds)
    }

    fun observeAllLineEntities(): Flow<List<ActiveLine>> = activeLinesDao.watchAllLines()

    /**
     * Null entries from the DAO are removed before emission.
     */
    fun getObservablesByDevice(device: ActiveLine.Device, types: List<ActiveLine.Type>): Observable<out List<ActiveLine>> =
        activeLinesDao.getObservable(listOf(device), types).map { it.filterNotNull() }
}
