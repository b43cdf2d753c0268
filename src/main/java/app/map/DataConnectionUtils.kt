/*
 * Converts native data-connection records and connection types into this package's values. It
 * builds a MapConnection with a display label and packs a list of connection types into one
 * RouteConnectionType bit mask.
 */
package app.map

import com.garmin.nativemapengine.DmDataConnection
import com.garmin.nativemapengine.DmDataConnectionInfo
import com.garmin.nativemapengine.RouteConnectionType

/**
 * An empty displayName falls back to label. A displayName that is non-empty but only blanks is
 * still used.
 */
internal fun getConnectionLabel(info: DmDataConnectionInfo): String =
  if (info.displayName.isEmpty()) info.label else info.displayName

internal fun MapConnectionType.toConnectionFlag(): Int = when (this) {
  is MapConnectionType.Raster -> 4
  MapConnectionType.Overlay -> 32
  MapConnectionType.Label -> 16
  MapConnectionType.Route -> 64
  MapConnectionType.Terrain -> 128
  MapConnectionType.Traffic -> 256
  else -> 2
}

internal fun DmDataConnection.toMapConnection(): MapConnection {
  val info = this.info
  return MapConnection(
    label = getConnectionLabel(info),
    rawLabel = info.label,
    driverName = info.driverName,
    decoration = info.decoration,
    packageName = info.packageName,
    isImageLayer = isImageLayer,
    isToggleable = isToggleable,
    isEnabled = isEnabled
  )
}

// ORs together the flags of every non-base connection type.
internal fun List<MapConnectionType>.toRouteConnectionType(): RouteConnectionType =
  if (isNotEmpty() && !all { it is MapConnectionType.Base }) {
    val nonBaseTypes = filterNot { it is MapConnectionType.Base }
    // For example, [Base, Raster, Route] keeps Raster and Route, whose flags 4 and 64 OR to 68. An
    // empty list, or one holding only Base, takes the else branch and gives 0.
    RouteConnectionType(nonBaseTypes.map { it.toConnectionFlag() }.foldRight(0) { flag, acc -> acc or flag })
  } else {
    RouteConnectionType(0)
  }
