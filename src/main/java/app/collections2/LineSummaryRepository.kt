/*
 * Builds per-line summaries (point count and bounding box) and keeps them in a DAO keyed by line
 * UUID. summarizeBatch reads the stored records and calls getSummary only for lines that are
 * stale. getSummary loads the line's data and passes its points part to summarizePoints.
 * summarizeBatch then upserts the new records and returns them merged with the stored ones.
 */
package app.collections2

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData.PointsPart
import geo3.mbrOf
import java.util.Date
import java.util.UUID
import app.talberen.AssetRecord
import app.talberen.AssetRecordDao
import persistence.createLineStats
import linedata.LineDataStore

class LineSummaryRepository(
    private val lineDataStore: LineDataStore,
    private val linePointDerivedDataDao: AssetRecordDao,
) {
    internal fun summarizePoints(
        pointsPart: PointsPart?,
        uuid: UUID,
        editDate: Date
    ): AssetRecord? {
        val points = pointsPart?.toPoints()
        // A null or empty point list yields no record, so a line without points is never
        // summarized or stored.
        return points?.takeIf { it.isNotEmpty() }?.let {
            createLineStats(
                uuid,
                editDate,
                it.size,
                it.mbrOf().toGeoBounds()
            )
        }
    }

    // Keeps stored summaries whose edit date still matches; recomputes and stores the others.
    fun summarizeBatch(items: List<UuidEditDate>): Map<UUID, AssetRecord> {
        val existingDerivedData =
            linePointDerivedDataDao.findByUuids(items.map { it.uuid })
                .associateBy({ it.uuid }, { it })
        return items
            .mapNotNull { (uuid, editDate) ->
                if (existingDerivedData[uuid]?.timestamp != editDate) {
                    getSummary(uuid, editDate)
                } else {
                    null
                }
            }
            .also { linePointDerivedDataDao.upsert(it) }
            .associateBy { it.uuid }
            .let { existingDerivedData + it }
    }

    fun getSummary(lineUuid: UUID, editDate: Date): AssetRecord? {
        return lineDataStore.load(lineUuid)
            .takeIf { it.hasPointsPart() }
            ?.let { summarizePoints(it.pointsPart, lineUuid, editDate) }
    }

    fun summarizeLine(lineUuid: UUID, editDate: Date): AssetRecord? {
        return summarizeBatch(listOf(UuidEditDate(lineUuid, editDate)))[lineUuid]
    }

    /**
     * Destructured in summarizeBatch as (uuid, editDate), so editDate there is pointsEditDate.
     */
    data class UuidEditDate(val uuid: UUID, val pointsEditDate: Date)
}
