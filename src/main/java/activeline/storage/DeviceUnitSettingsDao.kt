/*
 * Declares access to the per-unit sync flag: upsert, delete, a one-shot suspend read, and Flowable
 * streams.
 */
package activeline.storage

import device.unit.UnitId

interface DeviceUnitSettingsDao {

    fun upsert(setting: ActiveLineSettingsEntity)

    fun observeSyncActiveLines(unitId: UnitId): io.reactivex.Flowable<List<Boolean?>>

    fun deleteByUnitId(deviceUnitId: UnitId)
    suspend fun isSyncActiveLines(unitId: UnitId): Boolean?

    fun getAllSettings(): io.reactivex.Flowable<List<UnitIdSyncActiveLines>>
}
