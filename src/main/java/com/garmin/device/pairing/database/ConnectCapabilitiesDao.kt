/*
 * Adapts an Operations store of ConnectDeviceCapabilitiesDbEntity rows to
 * ConnectDeviceCapabilities models. Each write converts the model with toEntity, and each read,
 * whether blocking, suspending or streamed, converts rows back with toModel. Both conversions copy
 * the same three fields, unitId, macAddress and capabilities, so a round trip keeps them
 * unchanged.
 */
package com.garmin.device.pairing.database

import app.device.ConnectDeviceCapabilities
import app.devicedata.ConnectDeviceCapabilitiesDbEntity
import io.reactivex.Observable
import device.unit.UnitId

class ConnectCapabilitiesDao(private val roomDao: Operations) {

    /**
     * Operations offers blocking, suspending and Observable reads, and the wrapper keeps each of
     * these forms rather than choosing one.
     */
    interface Operations {

        fun insert(capabilities: ConnectDeviceCapabilitiesDbEntity): Long

        fun loadAll(): List<ConnectDeviceCapabilitiesDbEntity>

        suspend fun loadAllSuspendable(): List<ConnectDeviceCapabilitiesDbEntity>

        fun loadAllStream(): Observable<List<ConnectDeviceCapabilitiesDbEntity>>

        suspend fun loadByUnitIDSuspend(unitID: UnitId): List<ConnectDeviceCapabilitiesDbEntity>

        fun clear()

        suspend fun deleteByUnitId(unitID: UnitId)
    }

    fun insert(entity: ConnectDeviceCapabilities): Long = roomDao.insert(entity.toEntity())
    /**
     * This is suspending only by signature: it calls the same blocking insert as insert, so the
     * work runs on the caller's dispatcher.
     */
    suspend fun insertSuspend(entity: ConnectDeviceCapabilities): Long = roomDao.insert(entity.toEntity())
    fun loadAll(): List<ConnectDeviceCapabilities> = roomDao.loadAll().map { it.toModel() }
    suspend fun loadAllSuspendable(): List<ConnectDeviceCapabilities> = roomDao.loadAllSuspendable().map { it.toModel() }
    // Maps every emitted list of entities to models
    fun loadAllStream(): Observable<List<ConnectDeviceCapabilities>> = roomDao.loadAllStream().map { list -> list.map { it.toModel() } }
    suspend fun loadByUnitIDSuspend(unitID: UnitId): List<ConnectDeviceCapabilities> = roomDao.loadByUnitIDSuspend(unitID).map { it.toModel() }

    fun clear() = roomDao.clear()
    suspend fun deleteByUnitId(unitID: UnitId) = roomDao.deleteByUnitId(unitID)
    private fun ConnectDeviceCapabilities.toEntity() = ConnectDeviceCapabilitiesDbEntity(unitId, macAddress, capabilities)
    private fun ConnectDeviceCapabilitiesDbEntity.toModel() = ConnectDeviceCapabilities(unitId, macAddress, capabilities)
}
