package app.pairing3

import device.unit.UnitId
import rs.a_2

/**
 * Only selectUnit, addToCollection and observeState are non-suspending; the other calls need a coroutine.
 */
interface UnitRepository {
    fun selectUnit(unitId:UnitId)
    fun addToCollection(unitId: UnitId)
    suspend fun fetchUnitData(unitId:UnitId)
    suspend fun fetchAllUnits()
    fun observeState(): a_2
    suspend fun isUnitRegistered(unitId: UnitId): Boolean
}
