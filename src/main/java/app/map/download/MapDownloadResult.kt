/*
 * Lists the outcomes that map download handling can produce: loaded or available type-and-package
 * lists, overall progress, queued or cancelled package ids, selection and toggle changes, and
 * plain reset, error, cancel, dismiss and empty signals.
 */
package app.map.download

import map.MapType
import ui.map.download.MapDownloadListState

internal sealed class MapDownloadResult {
    data class LoadResult(val updatePage: Boolean) : MapDownloadResult()
    /**
     * items may be null, so a consumer has to treat null separately from an empty list.
     */
    data class AvailablePackagesResult(val items: List<MapDownloadTypeAndPackages>?) : MapDownloadResult()

    /**
     * Carries the per-type rows together with two overall Long totals, one for completed and one
     * for size.
     */
    data class ProgressPackagesResult(
        val items: List<MapDownloadTypeAndPackages>,
        val totalCompleted: Long,
        val totalSize: Long,
    ) : MapDownloadResult()

    data class QueueDownloadPackagesResult(val queuedPackages: List<String>?) : MapDownloadResult()
    data class CancelDownloadPackagesResult(val canceledPackages: List<String>?) : MapDownloadResult()
    data class SelectTypeResult(val selectedType: MapType) : MapDownloadResult()
    data class ToggleListResult(val newState: MapDownloadListState) : MapDownloadResult()
    data class ToggleProgressLayoutResult(val isExpanded: Boolean) : MapDownloadResult()
    data class SelectRegionResult(val needZoom: Boolean) : MapDownloadResult()
    object ResetResult : MapDownloadResult()
    object ErrorResult : MapDownloadResult()
    object CancelResult : MapDownloadResult()
    object DismissResult : MapDownloadResult()
    object EmptyResult : MapDownloadResult()
}
