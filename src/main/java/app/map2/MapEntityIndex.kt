/*
 * Indexes track points for rectangle queries. replaceEntities keys each valid point by its Morton
 * code, swaps the whole entry list into the GeoPointIndex under the index's write lock and sorts
 * it by tile code. queryEntities asks the index for candidates in a rectangle and keeps only those
 * whose valid-range point lies inside it.
 */
package app.map2

import app.livetrack.toValidRange
import di.providers.TrackPoint
import geo3.GeoRect2
import geo3.GeoRectUtils
import geo3.GeoUtils
import geo3.mortonCode
import geomath.GeoPointIndex
import com.jakewharton.rxrelay2.BehaviorRelay
import kotlin.concurrent.write

class MapEntityIndex {

    private val index = GeoPointIndex<TrackPoint>()
    private val entitiesSubject = BehaviorRelay.createDefault<Unit>(Unit)

    /**
     * The query runs lazily, once per subscription, on whatever thread the Single is subscribed
     * on.
     */
    fun queryEntities(rect: GeoRect2): io.reactivex.Single<List<TrackPoint>> {
        return io.reactivex.Single.fromCallable {
            queryIndex(rect)
        }.map { entities ->
            filterWithinRect(rect, entities)
        }
    }


    private fun queryIndex(rect: GeoRect2) = index.valuesInRect(rect)


    /**
     * An entity is dropped when toValidRange returns null or when its point falls outside rect.
     */
    private fun filterWithinRect(rect: GeoRect2, entities: List<TrackPoint>): List<TrackPoint> {
        return entities.filter { entity ->
            val point = entity.toValidRange()
            point != null && GeoRectUtils.containsPoint(rect, point)
        }
    }


    /**
     * Orders index entries by ascending Morton tile code.
     */
    private class EntryComparator : Comparator<GeoPointIndex.Element<TrackPoint>> {
        override fun compare(o1: GeoPointIndex.Element<TrackPoint>, o2: GeoPointIndex.Element<TrackPoint>): Int {
            return compareValues(o1.tileCode, o2.tileCode)
        }
    }

    fun replaceEntities(
        entities: List<TrackPoint>
    ) {
        val expectedSize = entities.size
        val entries = ArrayList<GeoPointIndex.Element<TrackPoint>>(expectedSize)
        for (entity in entities) {
            // A null from toValidRange becomes GeoUtils.empty, and any point that fails
            // GeoUtils.isValid is left out of the index.
            val point = entity.toValidRange() ?: GeoUtils.empty
            val entry = if (GeoUtils.isValid(point)) {
                GeoPointIndex.Element(
                    tileCode = point.mortonCode().toLong(),
                    point = point,
                    value = entity
                )
            } else {
                null
            }

            if (entry != null) {
                entries.add(entry)
            }
        }
        // Entries are built before the lock is taken, so the write lock covers only the clear, add
        // and sort.
        val lock = index.lock
        lock.write {
            index.entries.clear()
            index.entries.addAll(entries)

            val entries = index.entries
            // Lists with zero or one entry are already ordered, so the sort is skipped.
            if (entries.size > 1) {
                entries.sortWith(EntryComparator())
            }
        }
        entitiesSubject.accept(Unit)
    }
}
