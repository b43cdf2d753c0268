/*
 * Suspending per-unit storage of a sync start Date; the stored value may be absent and can be
 * cleared.
 */
package app.sync4

import device.unit.UnitId
import java.util.Date

interface SyncTimeStore {
    suspend fun getSyncStart(unitId: UnitId ) :Date?
    suspend fun clearSyncState(unitId: UnitId)
    suspend fun saveSyncStart(unitId: UnitId, syncStart: Date)


}
