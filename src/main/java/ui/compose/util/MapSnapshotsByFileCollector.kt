package ui.compose.util

import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes UUIDs together with their snapshot files and file lengths as input.
 * Emits simple UUID -> File maps to the downstream collector.
 */
class MapSnapshotsByFileCollector(
    private val downstream: FlowCollector<Map<UUID, File?>>
) : FlowCollector<Map<UUID, Pair<File?, Long?>>> {
    override suspend fun emit(value: Map<UUID, Pair<File?, Long?>>) {
        // Drops the lengths but keeps every key, so UUIDs without a file map to null.
        val result = value.map {
            it.key to it.value.first
        }.toMap()

        downstream.emit(result)
    }
}
