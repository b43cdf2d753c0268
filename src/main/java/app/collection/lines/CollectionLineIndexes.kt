/*
 * Finds, for each collection, the largest tracking index among its unremoved track lines. A single
 * lookup takes the first line list the DAO emits and asks the summary repository for summaries
 * keyed by line UUID and edit date. It then pairs the collection UUID with the largest index
 * found. The batch form runs one lookup per collection and zips the resulting pairs into a map.
 */
package app.collection.lines

import app.collections2.LineSummaryRepository
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import com.garmin.explore.library.datastore.LineType
import io.reactivex.Single
import java.util.UUID

class CollectionLineIndexes(
    private val collectionDao: LibraryDao,
    private val linePointDerivedDataManager: LineSummaryRepository
) {

    fun observeMaxLineIndex(collectionUuid: UUID): Single<Pair<UUID, Int?>> =
        collectionDao.observeUnremovedLines(listOf(collectionUuid), listOf(LineType.TRACK))
            .map { findMaxLineIndex(collectionUuid, it) }
            .firstOrError()

    /**
     * An empty input returns an empty map directly instead of zipping zero sources.
     */
    fun observeMaxLineIndexes(collectionUuids: List<UUID>): Single<Map<UUID, Int?>> {
        if (collectionUuids.isEmpty()) {
            return Single.just(emptyMap())
        }

        return Single.zipArray(
            { toPairMap(it) },
            *collectionUuids.map { observeMaxLineIndex(it) }.toTypedArray()
        )
    }

    /**
     * An empty line list yields null. Ties keep the first element, so indexes [null, 0] yield null
     * while [null, 3] yield 3.
     */
    private fun findMaxLineIndex(collectionUuid: UUID, lines: List<LineEntity>): Pair<UUID, Int?> {
        val summaries = linePointDerivedDataManager
            .summarizeBatch(
                lines.map {
                    LineSummaryRepository.UuidEditDate(
                        it.uuid,
                        it.pointsPartHistory.editDate
                    )
                }
            )

        // A missing tracking index counts as 0 when picking the largest one.
        return collectionUuid to lines.map { summaries[it.uuid]?.trackingIndex }.maxByOrNull { it ?: 0 }
    }

    companion object {
        private fun toPairMap(array: Array<Any?>): Map<UUID, Int?> {
            return array.map { it as Pair<UUID, Int?> }.toMap()
        }
    }
}
