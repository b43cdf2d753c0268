/*
 * Partitions a unit's collection UUIDs into two lists, filled once at construction, by whether the
 * range contains each collection's metadata history.
 */
package app.library.sync

import app.library.entity.LibraryDao
import app.library.entity.TransactionRange
import device.unit.UnitId
import java.util.UUID

internal class CollectionRangeSplit(collectionDao: LibraryDao, unitId: UnitId, private val range: TransactionRange) {
    val inRangeUuids = arrayListOf<UUID>()
    val outOfRangeUuids = arrayListOf<UUID>()

    init {
        // A null result or null entries are skipped, so both lists stay empty when nothing is
        // returned.
        collectionDao.getUnitCollections(unitId).orEmpty().filterNotNull().forEach {
            if (range.containsHistory(it.metadataPart)) {
                inRangeUuids.add(it.collection)
            } else {
                outOfRangeUuids.add(it.collection)
            }
        }
    }
}
