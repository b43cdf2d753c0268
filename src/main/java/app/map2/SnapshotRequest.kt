/*
 * Separates requests to generate a new snapshot from requests to update one, each identified by
 * UUID and type.
 */
package app.map2

import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID

sealed class SnapshotRequest {
    data class GenerateNewSnapshot(
        val uuid: UUID,
        val type: SnapshotType,
    ) : SnapshotRequest()

    data class UpdateSnapshot(
        val uuid: UUID,
        val type: SnapshotType,
    ) : SnapshotRequest()
}
