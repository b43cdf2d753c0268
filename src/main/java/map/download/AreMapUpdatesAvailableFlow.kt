package map.download

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import map.models.DownloadPackage
import map.models.InstalledStatus

/**
 * Emits true if any map package in `packageList` is marked `UPDATE_AVAILABLE`.
 */
class AreMapUpdatesAvailableFlow(
    private val upstream: Flow<List<DownloadPackage>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once for every upstream list, with no de-duplication, so an empty list emits
        // false.
        upstream.collect { packageList ->
            collector.emit(packageList.any { it.installedStatus == InstalledStatus.UPDATE_AVAILABLE })
        }
    }
}
