/*
 * Converts connection types to map types, drops those without one, and adds HYBRID_CDOQQ when
 * every hybrid map type is present.
 */
package mapdownload.convert

import app.map.MapConnectionType
import app.map.support.toLegacyMapType
import map.MapType

fun List<MapConnectionType>.filterMapTypes(): List<MapType> {
    val prePred: List<MapType?> = this.map { legacyMapType -> legacyMapType.toLegacyMapType() }

    val types = prePred.filterNotNull()

    return if (types.containsAll(MapType.hybridMapTypes)) {
        types + MapType.HYBRID_CDOQQ
    } else {
        types
    }
}
