/*
 * Each list of snapshot entities becomes a map from UUID to its snapshot file and that file's
 * length. The length is null when helper.snapshotFile returns null.
 */
package ui.compose.util

import app.mapsnapshot.MapSnapshotCollectionEntity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector

class MapSnapshotsFlowCollector(
    private val downstream: FlowCollector<Map<UUID, Pair<File?, Long?>>>,
    private val helper: SavedTabHelper
) : FlowCollector<List<MapSnapshotCollectionEntity>> {
    override suspend fun emit(value: List<MapSnapshotCollectionEntity>) {
        val result = value.map {
            val file = helper.snapshotFile(it.uuid)
            // If the list holds duplicate UUIDs, only the last entry is kept, because toMap
            // overwrites earlier keys.
            it.uuid to Pair<File?, Long?>(file, file?.length())
        }.toMap()

        downstream.emit(result)
    }
}
