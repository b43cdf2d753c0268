/*
 * Records which line, point, collection and tag UUIDs were added, updated or removed, plus a
 * tag-change flag; merging two records unions their sets, so a burst of changes folds into one.
 */
package collection.database

import java.util.UUID

data class CollectionDatabaseChange(val lines: Uuid = Uuid(),
                                             val points: Uuid = Uuid(),
                                             val collections: Uuid = Uuid(),
                                             val tagsUuids: Uuid = Uuid(),
                                             val tagsChanged: Boolean = false) {
    /**
     * Each category merges by union and tagsChanged is ORed, so merging any record with EMPTY
     * returns an equal record.
     */
    fun merge(other: CollectionDatabaseChange) = CollectionDatabaseChange(lines.merge(other.lines),
                                                                          points.merge(other.points),
                                                                          collections.merge(other.collections),
                                                                          tagsUuids.merge(other.tagsUuids),
                                                                          tagsChanged = tagsChanged or other.tagsChanged)

    data class Uuid(val added: Set<UUID> = emptySet(),
                    val updated: Set<UUID> = emptySet(),
                    val removed: Set<UUID> = emptySet()) {
        // Sets are unioned per action and duplicates collapse; a UUID in added of one record and
        // removed of the other ends up in both sets.
        fun merge(other: Uuid) = Uuid(added + other.added,
                                      updated + other.updated,
                                      removed + other.removed)
    }

    companion object {
        /**
         * All sets empty and the flag false; serves as the reduce seed and as the no-change
         * marker.
         */
        val EMPTY = CollectionDatabaseChange()
    }
}
