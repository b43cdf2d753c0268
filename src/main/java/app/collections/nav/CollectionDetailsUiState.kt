/*
 * State for a collection details screen; only libraryUiState lacks a default.
 */
package app.collections.nav

import app.library.LibraryUiState
import geo3.GeoRect2
import java.util.UUID
import ui.map.download.MapDownloadFragment

/**
 * The default mbr has both corners at the default center, so it covers a single point.
 */
data class CollectionDetailsUiState(
    val uuid: UUID = UUID.randomUUID(),
    val name: String = "",
    val description: String = "",
    val libraryUiState: LibraryUiState,
    val mbr: GeoRect2 = GeoRect2.create(
        MapDownloadFragment.getDefaultCenter(),
        MapDownloadFragment.getDefaultCenter()
    ),
    val chinaMapModeValue: Boolean? = null,
)
