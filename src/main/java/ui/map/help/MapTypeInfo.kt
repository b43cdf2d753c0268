/*
 * Lists the map types the help screens describe; @Keep stops shrinking from renaming them.
 */
package ui.map.help

import androidx.annotation.Keep

@Keep
enum class MapTypeInfo {
    TOPO,
    OSM_TOPO_ACTIVE,
    DAE,
    USGS_QUAD,
    SATELLITE,
    SATELLITE_WITH_TOPO_ACTIVE
}
