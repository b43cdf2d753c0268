/*
 * Storage contract for per-unit capability records: a reactive stream of all records, plus a
 * suspending load and save.
 */
package app.db.inreach

import device.unit.UnitId
import io.reactivex.Observable

interface ThreadRepository {

    fun observeThreads(): Observable<List<DeviceCapabilityProvider>>
    suspend fun loadThread(unitId: UnitId): DeviceCapabilityProvider?
    suspend fun saveThread(entity: DeviceCapabilityProvider)
}
