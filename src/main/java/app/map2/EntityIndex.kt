/*
 * Keeps waypoint entities in a spatial point index keyed by Morton code and answers rectangle
 * queries against it. replaceEntities converts each entity's coordinates into the map's coordinate
 * system, drops entities without a valid position and swaps the index contents under its write
 * lock. queryEntities runs the index lookup inside a Single. It then re-checks each hit against
 * the rectangle after converting the hit's position into the rectangle's own coordinate system.
 */
package app.map2

import app.library.entity.WaypointEntity
import geo3.GeoRect2
import geo3.GeoRectUtils
import geo3.GeoUtils
import geo3.mortonCode
import geomath.GeoCoordinateSystem
import geomath.GeoPointIndex
import kotlin.concurrent.write
import library.toCoordinates
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Single

class EntityIndex {
    private val entityIndex: GeoPointIndex<WaypointEntity> = GeoPointIndex()
    private val updates = BehaviorRelay.createDefault(Unit)

    fun replaceEntities(entities: List<WaypointEntity>, mapCoordinateSystem: GeoCoordinateSystem) {
        val elements = entities.mapNotNull { entity ->
            val position = toCoordinates(entity)?.let {
                GeoUtils.convertTo(it, mapCoordinateSystem)
            } ?: GeoUtils.EMPTY

            // Yields the index element, or null for an invalid position so that mapNotNull drops
            // the entity.
            val mortonCode = if (GeoUtils.isValid(position)) {
                GeoPointIndex.Element(
                    position.mortonCode().toLong(),
                    position,
                    entity,
                )
            } else null

            return@mapNotNull mortonCode
        }

        // Swap the index contents under the write lock and keep them ordered by tile code
        entityIndex.lock.write {
            entityIndex.entries.clear()
            entityIndex.entries.addAll(elements)
            entityIndex.entries.sortBy { it.tileCode }
        }

        updates.accept(Unit)
    }

    fun queryEntities(rect: GeoRect2): Single<List<WaypointEntity>> {
        // The index lookup runs only when the Single is subscribed, and its results are then
        // filtered again by exact containment in rect.
        return Single.fromCallable { queryIndex(this, rect) }.map { elements ->
            filterInRect(rect, elements)
        }
    }

    companion object {
        fun queryIndex(index: EntityIndex, rect: GeoRect2): List<WaypointEntity> {
            return index.entityIndex.valuesInRect(rect)
        }

        fun filterInRect(rect: GeoRect2, elements: List<WaypointEntity>): List<WaypointEntity> {
            return elements.mapNotNull { entity ->
                val position = toCoordinates(entity)?.let {
                    // Positions are converted into the rectangle's coordinate system, which may
                    // differ from the one used when the index was built.
                    val waypointPositionCoordinateSystem = rect.coordinateSystem
                    GeoUtils.convertTo(it, waypointPositionCoordinateSystem)
                }
                // Entities whose coordinates are missing are dropped here as well.
                return@mapNotNull if (position != null && GeoRectUtils.contains(rect, position)) {
                    entity
                } else null
            }
        }
    }
}
