package app.device3

import device.unit.UnitId
import kotlinx.coroutines.Job

/**
 * Keeps at most one Job per unitId, matched by UnitId equality.
 */
interface DeviceJobRegistry {
    /**
     *  If a mapping for this unitId already exists, it is replaced.
     **/
    fun createJob(unitId: UnitId): Job

    fun removeJob(unitId: UnitId)

    /**
     * Returns null if job has not been created or if it was already removed
     */
    fun getJob(unitId: UnitId): Job?
}
