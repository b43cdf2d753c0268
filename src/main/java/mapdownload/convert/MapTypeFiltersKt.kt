package mapdownload.convert

import app.map.MapSource
import app.map.support.MapSourceMappings
import map.MapType

fun List<MapSource>.filterMapTypes(): List<MapType> {
    val prePred: List<MapType?> = this.map { legacyMapType -> MapSourceMappings.toLegacyMapType(legacyMapType) }

    val types = prePred.filterNotNull()

    // Requires all hybrid source types; sources with no legacy type were dropped beforehand.
    return if (types.containsAll(MapType.hybridSourceTypes())) {
        types.N0(MapType.HYBRID_CDOQQ)
    } else {
        types
    }
}
