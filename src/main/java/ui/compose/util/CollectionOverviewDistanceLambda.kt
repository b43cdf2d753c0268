/*
 * For each collection overview, this gathers the lines and waypoints tagged in that collection,
 * turns the lines' stats into bounds, and passes those bounds and the waypoint coordinates to
 * computeCollectionMbr. The center of the resulting rectangle is measured against the current
 * location from helper.unitsSettingsRepository. Each overview is returned paired with that
 * distance in kilometers, in the input order.
 */
package ui.compose.util

import app.library.entity.CollectionOverviewWithEditDate
import app.library.entity.LineEntity
import app.library.entity.TagEntity
import app.library.entity.WaypointEntity
import app.talberen.TalbeRen
import app.collections.nav.computeCollectionMbr
import app.collections2.toGeoBounds
import app.ui.getDateRange
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import geo.rectCenter
import java.util.UUID
import library.toCoordinates

/**
 * Builds a list of [CollectionOverviewWithEditDate] together with their distance.
 */
class CollectionOverviewDistanceLambda(
    private val collectionOverviewList: List<CollectionOverviewWithEditDate>,
    private val helper: SavedTabHelper
) {
    /**
     * Returns a list of [Pair], each containing a [CollectionOverviewWithEditDate]
     * and the distance from the collection to the current location.
     */
    fun buildDistanceEntries(
        tags: List<TagEntity>,
        waypoints: List<WaypointEntity>,
        linesAndStats: Pair<List<LineEntity>, Map<UUID, TalbeRen>>
    ): List<Pair<CollectionOverviewWithEditDate, Double>> {
        val lines = linesAndStats.first
        val stats = linesAndStats.second

        // Build a map of collection to tags, excluding tagged items.
        val collectionTagMap: Map<UUID, List<TagEntity>> = tags.filterNot {
            // Each remaining tag is grouped under its collection UUID, so one collection can hold
            // many tags.
            it.info.taggedItem
        }.groupBy {
            it.collection
        }

        return collectionOverviewList.map { collection ->
            val taggedItems = collectionTagMap[collection.uuid]?.map {
                it.taggedItem
            } ?: emptyList()

            val taggedLines: List<UUID> = lines.filter {
                taggedItems.contains(it.uuid)
            }.map {
                it.uuid
            }
            val taggedWaypoints: List<GeoPoint2dDegrees> = waypoints.filter {
                taggedItems.contains(it.uuid)
            }.mapNotNull {
                it.toCoordinates()
            }
            // Only the stats of tagged lines are kept, and a tagged line with no stats entry adds
            // no bounds.
            val stats2: Map<UUID, TalbeRen> = stats.filterKeys {
                taggedLines.contains(it)
            }

            // Bounds of the lines tagged in this collection.
            val geoBounds: List<GeoRect2> = (stats2.values).mapNotNull {
                it.toGeoBounds()
            }

            val mbr = computeCollectionMbr(
                geoBounds = geoBounds,
                waypoints = taggedWaypoints
            )

            // Without a rectangle or its center, the reference point falls back to GeoUtils.empty.
            val distanceRef = if (mbr == null) {
                GeoUtils.empty
            } else {
                mbr.rectCenter() ?: GeoUtils.empty
            }

            val distance2 = getDateRange(
                helper.unitsSettingsRepository.currentLocation,
                distanceRef
            )
            // A null result becomes Double.MAX_VALUE, which places such entries above every real
            // distance.
            val distance3 = if (distance2 == null) {
                // Invalid or missing distance: Set to high value.
                Double.MAX_VALUE
            } else {
                // This converts meters to kilometers, so 2500 meters gives 2.5.
                distance2.meters * 1E-3
            }
            collection to distance3
        }
    }
}
