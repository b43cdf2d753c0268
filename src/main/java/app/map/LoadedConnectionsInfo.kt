/*
 * Immutable summary of loaded connection groups, which starts out unloaded and empty.
 */
package app.map

data class LoadedConnectionsInfo(
    val hasLoaded: Boolean = false,
    val groups: Set<MapConnectionGroup> = emptySet(),
    val containsRaster: Boolean = false,
    val containsPublicLands: Boolean = false
)
