/*
 * Base fragment that forwards snapshot deletion and view teardown to its activity when that
 * activity is a MapSnapshotHost; otherwise both calls do nothing.
 */
package app.map2

import app.ui.support.MapSnapshotHost
import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID

open class MapSnapshotFragment : base.BaseFragment() {

    fun deleteSnapshots(uuids: List<UUID>, snapshotType: SnapshotType) {
        getSnapshotHost()?.run {
            deleteSnapshots(uuids, snapshotType)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getSnapshotHost()?.onSnapshotFragmentDestroyed()
    }

    private fun getSnapshotHost() : MapSnapshotHost? {
        // requireActivity throws if the fragment is not attached.
        val activity = requireActivity()
        return (activity as? MapSnapshotHost)
    }
}
