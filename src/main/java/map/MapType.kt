/*
 * Lists the known map types with a sort order, classifies them into base, raster and hybrid
 * groups, and maps raw type names to the enum.
 */
package map

/**
 * sortOrder follows declaration order here, from BASE15 at 0 to UNKNOWN at 18.
 */
enum class MapType(val sortOrder: Int) {
    BASE15(0),
    BASE1582(1),
    BASE1586(2),
    BASE1591(3),
    OSM16(4),
    TPFIND(5),
    CDOQQ(6),
    HYBRID_CDOQQ(7),
    QUAD(8),
    DAE16(9),
    PUB(10),
    HERE(11),
    GIHT(12),
    NAV(13),
    HEMA(14),
    GMU(15),
    PLSS(16),
    PRCLS(17),
    UNKNOWN(18);

    val isHybridMap: Boolean
        get() = listOf(OSM16, HYBRID_CDOQQ).contains(this)

    fun isBaseMap() = baseMaps.contains(this)

    companion object {

        val baseMaps = listOf(
            BASE15,
            BASE1582,
            BASE1586,
            BASE1591
        )

        val specialBaseMaps = listOf(
            BASE1582,
            BASE1591
        )

        val rasterMaps = listOf(
            CDOQQ,
            QUAD
        )

        val hybridMapTypes = listOf(
            OSM16,
            CDOQQ
        )

        // Matches the exact, case-sensitive constant name, e.g. "QUAD" gives QUAD but "quad" or
        // any other unlisted string gives UNKNOWN.
        fun fromRawType(rawType: String): MapType {
            values().forEach {
                if (it.name == rawType) {
                    return it
                }
            }
            return UNKNOWN
        }

        // HYBRID_CDOQQ expands to its component types OSM16 and CDOQQ, and any other type maps to
        // a one-element set containing itself.
        fun getMapTypesFor(mapType: MapType) = when (mapType) {
            HYBRID_CDOQQ -> setOf(
                OSM16,
                CDOQQ
            )
            else -> setOf(mapType)
        }
    }
}
