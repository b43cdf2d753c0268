/*
 * Keeps a point index of map message entities that is rebuilt wholesale from a list and queried by
 * rectangle. updateEntities replaces the index contents under its write lock and then emits on
 * indexUpdatedRelay, so listeners can re-query after each rebuild. queryInRect reads the index's
 * broad rectangle result on subscription, then keeps only entities whose own position lies inside
 * the rectangle.
 */
package app.map2

import app.sync4.DbMessageForMap
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.containsPoint
import geo3.mortonCode
import geomath.GeoPointIndex
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Single
import kotlin.concurrent.write

class EntitySpatialIndex {
    private val spatialIndex = GeoPointIndex<DbMessageForMap>()
    /**
     * Seeded with Unit, so a new subscriber gets one emission at once.
     */
    val indexUpdatedRelay = BehaviorRelay.createDefault(Unit)

    fun queryInRect(rect: GeoRect2): Single<List<DbMessageForMap>> =
        Single.fromCallable {
            spatialIndex.valuesInRect(rect)
        }.map { broadResult ->
            broadResult.filter { entity ->
                rect.containsPoint(entity.run { GeoPoint2dDegrees(positionLat.toDouble(), positionLon.toDouble()) })
            }
        }

    /**
     * Update index to exactly match specified entities
     */
    fun updateEntities(entities: List<DbMessageForMap>) {
        val elements = entities.mapNotNull { entity ->
            val point = entity.run { GeoPoint2dDegrees(positionLat.toDouble(), positionLon.toDouble()) }
            // Entities with invalid positions are dropped here and never returned by queries.
            if (GeoUtils.isValid(point))
                GeoPointIndex.Element(tileCode = point.mortonCode().toLong(), point = point, value = entity)
            else
                null
        }

        // Replace the indexed elements under the write lock, keeping them sorted by tile code
        spatialIndex.lock.write {
            spatialIndex.entries.clear()
            spatialIndex.entries.addAll(elements)
            spatialIndex.entries.sortBy { it.tileCode }
        }

        indexUpdatedRelay.accept(Unit)
    }
}
