/*
 * Immutable data for one map download row: its ids, display name, size, progress and whether its
 * download has begun.
 */
package prirovex

data class MapDownloadItemInfo(
    val id: String,
    val mapTypeName: String,
    val name: String?,
    val size: Long,
    val progress: Long,
    val isDownloadStarted: Boolean
)
