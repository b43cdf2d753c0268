/*
 * Enumerates two view types, AvailableUpdates and DownloadPackages, for the download screen.
 */
package ui.map.download

enum class DownloadFragmentViewType {
    AvailableUpdates,
    DownloadPackages;
}
