/*
 * Enumerates the two coordinate systems, each with a fixed integer id.
 */
package com.synenex.map_snapshots_database

@Suppress("MagicNumber")
enum class CoordinateSystem(
    val id: Int
) {
    WGS84(id = 0),
    GCJ02(id = 1),
    ;
}
