package app.ui.support

import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID

/**
 * Told which items' map snapshots a screen shows, so that the missing ones are generated, and when the view that
 * showed them is gone.
 */
interface MapSnapshotsListener {
    fun onSnapshotsInView(uuids: List<UUID>, snapshotType: SnapshotType)

    fun onViewDestroyed()
}
