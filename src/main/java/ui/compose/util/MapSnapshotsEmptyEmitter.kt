package ui.compose.util

import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector

/**
 * Start from empty map of snapshots.
 */
suspend fun FlowCollector<Map<UUID, File>>.emitEmptySnapshots() {
    // Provides downstream with an initial value that holds no snapshot entries.
    emit(mapOf())
}
