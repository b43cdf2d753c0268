package com.garmin.sync.library.web

import com.garmin.explore.library.datastore.LineType
import shared.common.data.db.digest.LineDigest
import shared.common.data.outcome.ap
import shared.common.device.model.record.DeviceLineRecord
import shared.common.device.source.line.LineRecordSource
import java.util.UUID
import com.garmin.explore.sync.library.web.SyncLine

/**
 * Returns a per-line merge function over the given changes. A line with no stored record starts
 * from a new DeviceLineRecord of dbLineType. A uuid absent from changes passes null for every
 * part. Parts are applied in a fixed order: points, summary, stats, display, sport, then
 * lanviMex. Each step gets the previous step's digest through ap.
 */
class WriteLineSyncDataToDbCompletable1(
    private val adapter: CollectionDatabaseSyncAdapter,
    private val dbLineType: LineType,
    private val transactionId: Int
) : (Map<UUID, SyncLine>) -> ((UUID, DeviceLineRecord?, LineRecordSource) -> LineDigest?) {
    // Applies each part of the line's change to the digest in turn; null when the result holds no value.
    override fun invoke(changes: Map<UUID, SyncLine>) =
        { uuid: UUID, it: DeviceLineRecord?, lineRecordSource: LineRecordSource ->
            (
                (
                    (
                        (
                            (
                                adapter.updateLine(
                                    LineDigest(
                                        it ?: DeviceLineRecord(uuid, dbLineType),
                                        lineRecordSource = lineRecordSource
                                    ),
                                    changes[uuid]?.points,
                                    transactionId
                                ) `ap` { adapter.updateLine(it, changes[uuid]?.summary, transactionId) }
                                ) `ap` { adapter.updateLine(it, changes[uuid]?.stats, transactionId) }
                                ) `ap` { adapter.updateLine(it, changes[uuid]?.display, transactionId) }
                                ) `ap` { adapter.updateLine(it, changes[uuid]?.sport, transactionId) }
                            ) `ap` { adapter.updateLine(it, changes[uuid]?.lanviMex, transactionId) }
                            ).takeIf { it.hasValue() }?.get()
                        }
}
