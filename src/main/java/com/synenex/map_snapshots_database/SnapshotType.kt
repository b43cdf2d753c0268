/*
 * Enumerates the two snapshot kinds, each with a fixed integer id.
 */
package com.synenex.map_snapshots_database

enum class SnapshotType(
    val id: Int
) {
    COLLECTION(id = 0),
    ACTIVITY(id = 1),
    ;
}
