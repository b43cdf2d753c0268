/*
 * This wraps a flow of UUID-to-(file, length) maps and routes each emission through
 * MapSnapshotsByFileCollector, which emits plain UUID-to-file maps.
 */
package ui.compose.util

import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapSnapshotsByFile(
    private val source: Flow<Map<UUID, Pair<File?, Long?>>>
) : Flow<Map<UUID, File?>> {
    override suspend fun collect(collector: FlowCollector<Map<UUID, File?>>) {
        source.collect(
            MapSnapshotsByFileCollector(
                collector
            )
        )
    }
}
