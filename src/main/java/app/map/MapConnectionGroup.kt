/*
 * Groups connections under one key and type, flagging raster content.
 */
package app.map

data class MapConnectionGroup(
  val groupKey: String,
  val groupType: MapConnectionType,
  val connections: List<MapConnection>,
  val containsRaster: Boolean
)
