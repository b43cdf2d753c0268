package ui.compose.util

import app.mapsnapshot.MapSnapshotCollectionEntity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow in which snapshot UUIDs are augmented by the file and file length (if available).
 * This is to facilitate change-detection.
 */
class MapSnapshotsFlow(
    private val source: Flow<List<MapSnapshotCollectionEntity>>,
    private val helper: SavedTabHelper
) : Flow<Map<UUID, Pair<File?, Long?>>> {
    /**
     * The snapshot files are looked up again for every list the source emits, within each collect
     * call.
     */
    override suspend fun collect(collector: FlowCollector<Map<UUID, Pair<File?, Long?>>>) {
        source.collect(
            MapSnapshotsFlowCollector(collector, helper)
        )
    }
}
