package app.map.support

import app.map.MapConnectionType

/** Describes the current maps and which maps were added or removed. */
public data class MapsListChanged(
    public val currentMaps: Set<MapConnectionType>,
    public val added: Set<MapConnectionType>,
    public val removed: Set<MapConnectionType>,
)
