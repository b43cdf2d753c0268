/*
 * Enumerates the seven states that a map download item can take.
 */
package ui.map.download

enum class MapDownloadItemState {
    NONE,
    DOWNLOAD,
    IN_PROGRESS,
    COMPLETE,
    NEED_ZOOM,
    FAILED,
    PAUSED;
}
