/*
 * Reduces (previous, current) sync status pairs to Boolean outcomes for one unit id and item uuid,
 * and LineSyncResponseCollector decides which transitions emit anything.
 */
package ui.navigationv2.util

import app.library.sync.SyncStatus
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID

class LineSyncResponseFlow(
    private val upstream: Flow<Pair<SyncStatus, SyncStatus>>,
    private val unitId: UnitId,
    private val uuid: UUID
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LineSyncResponseCollector(collector, unitId, uuid))
    }
}
