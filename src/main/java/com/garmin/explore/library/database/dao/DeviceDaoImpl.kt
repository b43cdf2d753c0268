/*
 * DeviceDaoImpl implements DeviceDao by handing each call to a DeviceRoomDao. Most methods pass
 * straight through. A few reshape the results: they drop null capabilities, reduce a unit's
 * capability list to whether it contains SINGLE_ITEM, or group all capability rows by unit. RxJava
 * Flowables are converted to Observables where the DeviceDao signature asks for one. Device
 * removal goes through default methods on DeviceRoomDao, which delete a unit's capability rows
 * before its device row.
 */
package com.garmin.explore.library.database.dao

import collection.database.toBitFlag
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability
import device.unit.UnitId
import app.library.entity.DeviceDao
import app.library.entity.DeviceEntity
import app.library.entity.SyncCapabilityEntity
import io.reactivex.Flowable
import io.reactivex.Observable

class DeviceDaoImpl(
    private val roomDao: DeviceRoomDao,
) : DeviceDao {

    override fun saveDevice(entity: DeviceEntity?) {
        return roomDao.saveDevice(entity)
    }

    override fun getDevice(unitId: UnitId?): DeviceEntity? {
        return roomDao.getDevice(unitId)
    }

    override fun hasActiveSync(unitId: UnitId): Boolean {
        // Both this and checkDeviceEnabled run the same non-suspend getSyncCapabilities query, so
        // they give the same answer for a unit.
        return roomDao.getSyncCapabilities(unitId).contains(SyncCapability.SINGLE_ITEM)
    }

    override fun observeDevices(): Observable<List<DeviceEntity>?> {
        // Converting the Flowable with toObservable keeps every emitted list.
        return roomDao.getDevices().toObservable()
    }

    override fun removeDevice(unitId: UnitId) {
        return roomDao.removeDevice(unitId)
    }

    override suspend fun fetchDevice(unitId: UnitId): DeviceEntity? {
        return roomDao.fetchDevice(unitId)
    }

    override suspend fun fetchSyncCapabilities(unitId: UnitId): List<SyncCapability?>? {
        return roomDao.fetchSyncCapabilities(unitId)
    }

    override fun observeSyncCapabilities(unitId: UnitId?): Flowable<List<SyncCapability?>> {
        // Drops null entries so subscribers only see real capabilities.
        return roomDao.observeSyncCapabilities(unitId)
            .map { it.filterNotNull() }
    }

    override suspend fun updateDevice(entity: DeviceEntity?) {
        return roomDao.updateDevice(entity)
    }

    override suspend fun checkDeviceEnabled(unitId: UnitId?): Boolean {
        return roomDao.getSyncCapabilities(unitId).contains(SyncCapability.SINGLE_ITEM)
    }

    override fun observeDeviceEnabled(unitId: UnitId?): Flowable<Boolean?> {
        // Maps each emitted capability list to true or false, so it emits again every time the
        // source Flowable emits.
        return roomDao.observeSyncCapabilities(unitId)
            .map { single -> single.contains(SyncCapability.SINGLE_ITEM) }
    }

    override suspend fun disableDeviceSync(unitId: UnitId?) {
        return roomDao.disableSync(unitId)
    }

    override suspend fun enableDeviceSync(unitId: UnitId?) {
        return roomDao.enableSync(unitId)
    }

    override suspend fun refreshDevices() {
        // Only sync capability rows are deleted; device rows stay.
        return roomDao.deleteAllSyncCapabilities()
    }

    override suspend fun forgetDevice(unitId: UnitId?) {
        return roomDao.deleteDeviceSuspended(unitId)
    }

    override suspend fun setSyncCapabilities(
        unitId: UnitId?,
        capabilities: Set<SyncCapability?>?
    ) {
        // If capabilities is null or empty, the lambda never runs, so a null unitId is not touched
        // and an empty list is inserted. Otherwise a null unitId throws. For example,
        // {ACTIVE_LINES, null} becomes one SyncCapabilityEntity.
        val list = capabilities.orEmpty().filterNotNull().map { SyncCapabilityEntity(deviceUnitId = unitId!!, capability = it) }
        return roomDao.insertSyncCapabilities(list)
    }

    override fun observeDeviceUnits(): Observable<List<UnitId>?> {
        // Example: rows (A, SINGLE_ITEM), (A, TRACKING_EVENT) and (B, SINGLE_ITEM) give [A],
        // because B has neither qualifying capability.
        return roomDao.getAllSyncCapabilities()
            .map { entities ->
                // Units that have an active-lines or tracking-event capability
                entities.groupBy { it.deviceUnitId }
                    .mapValues { (_, units) -> units.map { it.capability } }
                    .filter { (_, capabilities) ->
                        capabilities.contains(SyncCapability.ACTIVE_LINES) ||
                            capabilities.contains(SyncCapability.TRACKING_EVENT)
                    }
                    .keys
                    .toList()
            }
            .toObservable()
    }

    override fun observeDeviceUnitIds(): Flowable<List<UnitId>?> {
        // Relies on the default argument, so the query is given ACTIVE_LINES as its bit flag.
        return roomDao.getActiveLineSyncCapableDevices()
    }

    override suspend fun clearAllDevices() {
        return roomDao.deleteAllDevices()
    }

    override fun observeCapabilityEnabled(capability: SyncCapability?): Observable<Boolean?> {
        // A null capability throws here, before any query runs. Otherwise the capability is turned
        // into its Int bit flag for the query, and any() yields true whenever at least one unit id
        // comes back.
        return roomDao.getDevicesWithSyncCapability(capability!!.toBitFlag())
            .map { it.any() }
            .toObservable()
    }

    /**
     * The two default methods below delete capability rows first and the device row second, so
     * capabilities are never left pointing at a deleted device.
     */
    interface DeviceRoomDao {

        suspend fun deleteDeviceSuspended(unitId: UnitId?) {
            clearSyncCapabilities(unitId)
            removeDeviceRow(unitId)
        }

        /**
         * This is the non-suspend counterpart of deleteDeviceSuspended; it uses
         * deleteSyncCapabilities and deleteDeviceRow instead.
         */
        fun removeDevice(unitId: UnitId?) {
            deleteSyncCapabilities(unitId)
            deleteDeviceRow(unitId)
        }

        fun saveDevice(entity: DeviceEntity?)

        fun getDevices(): Flowable<List<DeviceEntity>>

        fun getDevice(unitId: UnitId?): DeviceEntity

        suspend fun fetchDevice(unitId: UnitId?): DeviceEntity

        suspend fun fetchSyncCapabilities(unitId: UnitId?): List<SyncCapability>

        fun observeSyncCapabilities(unitId: UnitId?): Flowable<List<SyncCapability?>>

        suspend fun updateDevice(entity: DeviceEntity?)

        fun deleteSyncCapabilities(unitId: UnitId?)

        fun deleteDeviceRow(unitId: UnitId?)

        fun getSyncCapabilities(unitId: UnitId?): List<SyncCapability>

        fun getActiveLineSyncCapableDevices(
            activeLineCapability: Int = SyncCapability.ACTIVE_LINES.toBitFlag()
        ): Flowable<List<UnitId>?>

        fun getDevicesWithSyncCapability(syncCapability: Int): Flowable<List<UnitId>>

        suspend fun clearSyncCapabilities(unitId: UnitId?)

        fun insertSyncCapabilities(list: List<SyncCapabilityEntity>)

        suspend fun removeDeviceRow(unitId: UnitId?)

        fun deleteAllSyncCapabilities()

        fun deleteAllDevices()

        fun getAllSyncCapabilities(): Flowable<List<SyncCapabilityEntity>>

        fun disableSync(unitId: UnitId?)

        fun enableSync(unitId: UnitId?)
    }
}
