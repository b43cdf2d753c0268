package app.ui.support

import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID

/**
 * The activity that keeps the map snapshots of the screens that show them: told which items a
 * screen shows, so that their snapshots are requested, and when such a screen's view is gone.
 */
interface MapSnapshotHost {
    fun deleteSnapshots(uuids: List<UUID>, snapshotType: SnapshotType)

    fun onSnapshotFragmentDestroyed()
}
