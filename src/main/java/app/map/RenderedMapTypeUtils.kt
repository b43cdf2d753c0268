/*
 * Decodes an integer bitmask into a list of MapRenderedType values and answers questions about
 * such a list: which short label to show, whether a vector map is present, and whether any status
 * value appears. fromRenderedMapsMask builds the list. The other list functions only test
 * membership with contains, so neither the order nor duplicates in the list change any of their
 * results.
 */
package app.map

import com.garmin.mapengine.MapRenderedType

/**
 * Returns true only when none of NONE, ANY_DATA, NO_DATA, INCOMPLETE, ERROR, BASE_MAP or PARTIAL
 * is in the list. Map types such as OSM_MAP do not affect the result, and an empty list gives
 * true.
 */
fun hasNoRenderedData(renderedMapTypes: List<MapRenderedType>): Boolean =
    !renderedMapTypes.contains(MapRenderedType.NONE) &&
        !renderedMapTypes.contains(MapRenderedType.ANY_DATA) &&
        !renderedMapTypes.contains(MapRenderedType.NO_DATA) &&
        !renderedMapTypes.contains(MapRenderedType.ANY_DATA) &&
        !renderedMapTypes.contains(MapRenderedType.INCOMPLETE) &&
        !renderedMapTypes.contains(MapRenderedType.ERROR) &&
        !renderedMapTypes.contains(MapRenderedType.BASE_MAP) &&
        !renderedMapTypes.contains(MapRenderedType.PARTIAL)

/**
 * The first matching branch wins, so priority comes from this branch order, not list order. For
 * example, a list holding both TOPO_MAP and OSM_MAP yields "OSM". A list with none of these types
 * yields an empty label.
 */
fun getMapTypeLabel(renderedMapTypes: List<MapRenderedType>): String = when {
  renderedMapTypes.contains(MapRenderedType.OSM_MAP) -> "OSM"
  renderedMapTypes.contains(MapRenderedType.DAE_MAP) -> "DAE"
  renderedMapTypes.contains(MapRenderedType.TOPO_MAP) -> "TP"
  renderedMapTypes.contains(MapRenderedType.HERE_MAP) -> "HERE"
  renderedMapTypes.contains(MapRenderedType.NAV_MAP) -> "NAV"
  renderedMapTypes.contains(MapRenderedType.GIHT_MAP) -> "GIHT"
  renderedMapTypes.contains(MapRenderedType.NOAAOS_MAP) -> "NOAAOS"
  renderedMapTypes.contains(MapRenderedType.NOAAG_MAP) -> "NOAAG"
  renderedMapTypes.contains(MapRenderedType.NOAAC_MAP) -> "NOAAC"
  renderedMapTypes.contains(MapRenderedType.NOAAH_MAP) -> "NOAAH"
  renderedMapTypes.contains(MapRenderedType.NOAAHI_MAP) -> "NOAAHI"
  renderedMapTypes.contains(MapRenderedType.NOAAHD_MAP) -> "NOAAHD"
  renderedMapTypes.contains(MapRenderedType.QUAD_MAP) -> "QUAD"
  renderedMapTypes.contains(MapRenderedType.HEMA_MAP) -> "HEMA"
  renderedMapTypes.contains(MapRenderedType.CDOQQ_MAP) -> "CDOQQ"
  else -> ""
}

fun MapRenderedType.isBaseMap(): Boolean = this == MapRenderedType.BASE_MAP

fun MapRenderedType.isOsmOrTopoMap(): Boolean =
  this == MapRenderedType.OSM_MAP || this == MapRenderedType.TOPO_MAP

/**
 * Only these six types count. BASE_MAP, the NOAA types, QUAD_MAP, HEMA_MAP and CDOQQ_MAP alone
 * give false.
 */
fun hasVectorMap(renderedMapTypes: List<MapRenderedType>): Boolean =
  renderedMapTypes.contains(MapRenderedType.OSM_MAP) ||
    renderedMapTypes.contains(MapRenderedType.TOPO_MAP) ||
    renderedMapTypes.contains(MapRenderedType.DAE_MAP) ||
    renderedMapTypes.contains(MapRenderedType.HERE_MAP) ||
    renderedMapTypes.contains(MapRenderedType.GIHT_MAP) ||
    renderedMapTypes.contains(MapRenderedType.NAV_MAP)

/**
 * Each type is kept when its rawValue shares at least one set bit with the mask. The output
 * follows this test order whatever the bit positions are. For example, a mask with the BASE_MAP
 * and OSM_MAP bits set gives [BASE_MAP, OSM_MAP]. NONE and ERROR are never tested, so they never
 * appear in the result, and a mask of 0 gives an empty list.
 */
internal fun fromRenderedMapsMask(renderedMapsMask: Int): List<MapRenderedType> {
  val renderedMapTypes = mutableListOf<MapRenderedType>()
  if (MapRenderedType.NO_DATA.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NO_DATA)
  if (MapRenderedType.ANY_DATA.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.ANY_DATA)
  if (MapRenderedType.INCOMPLETE.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.INCOMPLETE)
  if (MapRenderedType.BASE_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.BASE_MAP)
  if (MapRenderedType.OSM_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.OSM_MAP)
  if (MapRenderedType.TOPO_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.TOPO_MAP)
  if (MapRenderedType.DAE_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.DAE_MAP)
  if (MapRenderedType.HERE_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.HERE_MAP)
  if (MapRenderedType.GIHT_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.GIHT_MAP)
  if (MapRenderedType.NAV_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NAV_MAP)
  if (MapRenderedType.NOAAOS_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NOAAOS_MAP)
  if (MapRenderedType.NOAAG_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NOAAG_MAP)
  if (MapRenderedType.NOAAC_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NOAAC_MAP)
  if (MapRenderedType.NOAAH_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NOAAH_MAP)
  if (MapRenderedType.NOAAHI_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NOAAHI_MAP)
  if (MapRenderedType.NOAAHD_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.NOAAHD_MAP)
  if (MapRenderedType.QUAD_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.QUAD_MAP)
  if (MapRenderedType.HEMA_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.HEMA_MAP)
  if (MapRenderedType.CDOQQ_MAP.rawValue.and(renderedMapsMask) != 0)
    renderedMapTypes.add(MapRenderedType.CDOQQ_MAP)
  // PARTIAL is tested last, so when present it is always the final element.
  if (renderedMapsMask.and(MapRenderedType.PARTIAL.rawValue) != 0)
    renderedMapTypes.add(MapRenderedType.PARTIAL)
  return renderedMapTypes
}

/**
 * The check looks only for NAV_MAP, so a list containing it reports true even alongside ERROR or
 * INCOMPLETE.
 */
object RenderedMapTypeUtils {
  /** China's map, the NAV map that China map mode downloads, is among the rendered maps. */
  fun isChinaMapRendered(renderedMapTypes: List<MapRenderedType>): Boolean =
    renderedMapTypes.contains(MapRenderedType.NAV_MAP)
}
