/*
 * Lists kinds of rendered map content, each with a distinct single-bit rawValue, so several can be
 * combined in one Int mask.
 */
package com.garmin.mapengine

enum class MapRenderedType(val rawValue: Int) {
    /**
     * NONE is 0, and no entry uses bit value 1; NO_DATA starts at 1 shl 1 = 2.
     */
    NONE(0),
    NO_DATA(1 shl 1),
    ANY_DATA(1 shl 2),
    INCOMPLETE(1 shl 3),
    ERROR(1 shl 4),
    BASE_MAP(1 shl 5),
    OSM_MAP(1 shl 6),
    TOPO_MAP(1 shl 7),
    DAE_MAP(1 shl 8),
    HERE_MAP(1 shl 9),
    GIHT_MAP(1 shl 10),
    NAV_MAP(1 shl 11),
    NOAAOS_MAP(1 shl 12),
    NOAAG_MAP(1 shl 13),
    NOAAC_MAP(1 shl 14),
    NOAAH_MAP(1 shl 15),
    NOAAHI_MAP(1 shl 16),
    NOAAHD_MAP(1 shl 17),
    QUAD_MAP(1 shl 18),
    HEMA_MAP(1 shl 19),
    CDOQQ_MAP(1 shl 20),
    PARTIAL(1 shl 21)
}
