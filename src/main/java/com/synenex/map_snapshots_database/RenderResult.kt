/*
 * Enumerates three render outcomes, each carrying its own fixed integer id.
 */
package com.synenex.map_snapshots_database

@Suppress("MagicNumber")
enum class RenderResult(
    val id: Int
) {
    TOPO_ACTIVE(id = 0),
    BASE_MAP(id = 1),
    NONE(id = 2),
    ;
}
