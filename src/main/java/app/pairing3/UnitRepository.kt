package app.pairing3

import device.unit.UnitId
import io.reactivex.Completable

/**
 * Only selectUnit, addToCollection and observeState are non-suspending; the other calls need a coroutine.
 */
interface UnitRepository {
    fun selectUnit(unitId:UnitId)
    fun addToCollection(unitId: UnitId)
    suspend fun fetchUnitData(unitId:UnitId)
    suspend fun fetchAllUnits()
    fun observeState(): Completable
    suspend fun isUnitRegistered(unitId: UnitId): Boolean
}
