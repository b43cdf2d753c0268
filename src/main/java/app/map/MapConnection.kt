package app.map

/**
 * One data connection of the map engine as the app sees it. The group type is read from the
 * decoration (a source name such as "TP" or "HYBRID_CDOQQ"); connections with the same group type
 * share a group key.
 */
data class MapConnection(
  val label: String,
  val rawLabel: String,
  val driverName: String,
  val decoration: String,
  val packageName: String,
  val isImageLayer: Boolean,
  val isToggleable: Boolean,
  val isEnabled: Boolean
) {

  val groupType: MapConnectionType
    get() = fromName(decoration)

  val groupKey: String
    get() = groupType.sourceName()

  val isRaster: Boolean
    get() = isImageLayer

  companion object {

    /**
     * The inverse of MapConnectionType.sourceName(); names are matched ignoring case and an
     * unknown name gives Unknown holding it.
     */
    fun fromName(name: String): MapConnectionType = when {
      name.isBase() -> MapConnectionType.Base
      name.isTp() -> MapConnectionType.Raster
      name.isOsm() -> MapConnectionType.Overlay
      name.isDae() -> MapConnectionType.Label
      name.isPub() -> MapConnectionType.Hidden
      name.isHere() -> MapConnectionType.Route
      name.isGiht() -> MapConnectionType.Terrain
      name.isNav() -> MapConnectionType.Traffic
      name.isHema() -> MapConnectionType.Tile
      name.isQuad() -> MapConnectionType.Vector
      name.isNoaaos() -> MapConnectionType.Photo
      name.isNoaag() -> MapConnectionType.Satellite
      name.isNoaac() -> MapConnectionType.Aerial
      name.isNoaah() -> MapConnectionType.Contour
      name.isNoaahd() -> MapConnectionType.Marker
      name.isNoaahi() -> MapConnectionType.Wind
      name.isCdoqq() -> MapConnectionType.ColorAerialImagery(false)
      name.isHybridCdoqq() -> MapConnectionType.ColorAerialImagery(true)
      else -> MapConnectionType.Unknown(name)
    }

    fun groupTypeFor(name: String): MapConnectionType = fromName(name)
  }
}
