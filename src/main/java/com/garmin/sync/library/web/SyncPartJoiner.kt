package com.garmin.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter.SyncChange.LineChange
import e0.b.g0.b
import shared.common.data.db.digest.SyncDigest
import shared.common.device.model.record.DeviceLineDelete
import shared.common.device.model.record.DeviceLineRecord

/**
 * Combines the added and deleted line records of a transaction into a [LineChange].
 *
 * @param currentTransactionId the transaction the records belong to
 * @param syncDigest the line digest the change is made for
 */
class SyncPartJoiner(
    private val currentTransactionId: Long,
    private val syncDigest: SyncDigest
) : b<List<DeviceLineRecord>, List<DeviceLineDelete>, LineChange> {

    /**
     * Built with both record lists of one transaction. syncDigest must be a SyncDigest.Line, or
     * the cast throws ClassCastException. Empty lists give a change with no adds or removes.
     */
    override fun a(data: List<DeviceLineRecord>, delete: List<DeviceLineDelete>) =
        LineChange(
            transactionId = currentTransactionId,
            digest = syncDigest as SyncDigest.Line,
            uuidType = (syncDigest as SyncDigest.Line).lineType,
            adds = data,
            removes = delete
        )
}
