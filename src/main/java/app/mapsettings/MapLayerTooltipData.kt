package app.mapsettings

import app.map.MapConnectionType
import com.garmin.mapengine.MapRenderedType

/**
 * The map layer tooltip last shown: the selected connection and the rendered types it was shown
 * for. Equal data means the same tooltip, so it is not shown twice in a row.
 */
data class MapLayerTooltipData(
    val mapConnectionType: MapConnectionType?,
    val mapSources: List<MapRenderedType>
)
