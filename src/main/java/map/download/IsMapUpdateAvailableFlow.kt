package map.download

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import map.MapType
import map.models.DownloadPackage
import map.models.InstalledStatus

/**
 * Emits true if any map package with the given type in `packageList` is marked `UPDATE_AVAILABLE`.
 */
class IsMapUpdateAvailableFlow(
    private val upstream: Flow<List<DownloadPackage>>,
    private val type: MapType,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once for every upstream list; packages of other map types never count, so an empty
        // list emits false.
        upstream.collect { packageList ->
            collector.emit(packageList.any { it.installedStatus == InstalledStatus.UPDATE_AVAILABLE && it.mapType == type })
        }
    }
}
