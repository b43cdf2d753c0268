/*
 * Holds the result of processing a sync digest: the item states, plus part bumps, deletions and a
 * transaction id and hash, which default to empty or null.
 */
package app.factory

import app.db.inreach.DeleteEntity
import app.sync.model.SyncContactPartsInfo
import app.sync.model.SyncItemStates

data class InReachProcessDigestComplete(
    val syncDigestResponse: SyncItemStates,
    val bumpParts: List<SyncContactPartsInfo<*, *>> = emptyList(),
    val deletes: List<DeleteEntity> = emptyList(),
    val transactionId: Long? = null,
    val transactionHash: String? = null,
)
