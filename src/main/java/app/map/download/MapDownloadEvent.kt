/*
 * Lists the inputs the map download screen can send: loading packages inside a geographic
 * rectangle, starting or cancelling downloads for a whole map type or for one package id,
 * selecting a type, expanding or collapsing the list, and plain navigation and lifecycle signals.
 */
package app.map.download

import geo3.GeoRect2
import map.MapType

internal sealed class MapDownloadEvent {
    /**
     * isUpdatesPage is false unless the caller sets it.
     */
    data class LoadPackagesEvent(val mbr: GeoRect2, val isUpdatesPage: Boolean = false) : MapDownloadEvent()
    object RefreshEvent : MapDownloadEvent()
    data class DownloadMapTypeEvent(val mapType: MapType) : MapDownloadEvent()
    data class DownloadMapPackageEvent(val packageId: String) : MapDownloadEvent()
    data class CancelDownloadOfTypeEvent(val mapType: MapType) : MapDownloadEvent()
    data class CancelDownloadOfPackageEvent(val packageId: String) : MapDownloadEvent()

    data class SelectTypeEvent(val mapType: MapType) : MapDownloadEvent()
    object CollapseAllEvent : MapDownloadEvent()
    object ExpandAllEvent : MapDownloadEvent()
    data class ToggleProgressLayoutEvent(val isExpanded: Boolean) : MapDownloadEvent()

    object CloseEvent : MapDownloadEvent()
    object BackEvent : MapDownloadEvent()

    object RetryEvent : MapDownloadEvent()
    object LoadEvent : MapDownloadEvent()
    object ResumeEvent : MapDownloadEvent()
}
