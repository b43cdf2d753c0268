package ui.compose.util

import ui.collection.library.CollectionModel
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapView
import geo3.Rect2
import geo3.center
import geo3.deflate
import geo3.fitGeoRect
import geo3.getScale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class SavedTabHelper {
    private fun calculateMapProjectionAndCornerRadiusForChartDetailsState(geoBoundsFlow: Flow<GeoRect2>, sizeFlow: Flow<Pair<Int, Int>>): Flow<MapView> {
      // combine emits nothing until both flows have emitted once, then recomputes on any change.
      return combine(geoBoundsFlow, sizeFlow) { geoBounds, size -> geoBounds to size }.map {
        val geoBounds = it.first
        val (x, y) = it.second
        val screenBounds = Rect2(x, y)
        val insetsRect = screenBounds.deflate(detailsMapViewInsetsOf().rect())

        // Fit the bounds to the whole screen first, then to the area left free by the insets
        val mapProjection = mapProjectionFactoryOf().let {
            it.screenBounds = screenBounds

            it.create(geoBounds.center(), level = 13)
              .fitGeoRect(geoBounds, fillBounds = screenBounds)
              .fitGeoRect(geoBounds, fillBounds = insetsRect)
        }

        mapProjection
      }
    }

    private fun calculateMapProjectionAndCornerRadiusForDetailsState(geoBoundsFlow: Flow<GeoRect2>, percentFlow: Flow<Float>, sizeFlow: Flow<Pair<Int, Int>>): Flow<Pair<MapView, Float>> {
        // A new percent or size also recomputes the corner radius and the insets, not only the
        // projection.
        return combine(geoBoundsFlow, percentFlow, sizeFlow) { geoBounds, percent, size ->
            Triple(geoBounds, percent, size)
        }.map {
            val geoBounds = it.first
            val percent = it.second
            val (x, y) = it.third

            val cornerRadius = cornerRadiusFor(percent)
            // The inset choice depends on both the percent and the height, so a resize alone can
            // switch it.
            val insetsIndex = insetsIndexFor(percent, y)

            val screenBounds = Rect2(x, y)
            val insetsRect = screenBounds.deflate(detailsMapViewInsetsOf().rectFor(insetsIndex))

            val mapProjection = mapProjectionFactoryOf().let {
                it.screenBounds = screenBounds

                it.create(geoBounds.center(), level = 13)
                    .fitGeoRect(geoBounds, fillBounds = screenBounds)
                    .fitGeoRect(geoBounds, fillBounds = insetsRect)
            }

            mapProjection to cornerRadius
        }
    }

    private fun calculateMapProjectionAndCornerRadiusForWaypointDetailsState(pointFlow: Flow<GeoPoint2dDegrees>, percentFlow: Flow<Float>, sizeFlow: Flow<Pair<Int, Int>>): Flow<Pair<MapView, Float>> {
        return combine(pointFlow, percentFlow, sizeFlow) { point, percent, size ->
            Triple(point, percent, size)
        }.map {
            val point = it.first
            val percent = it.second
            val (x, y) = it.third

            val cornerRadius = cornerRadiusFor(percent)
            val insetsIndex = insetsIndexFor(percent, y)

            val screenBounds = Rect2(x, y)
            val insetsRect = screenBounds.deflate(detailsMapViewInsetsOf().rectFor(insetsIndex))

            val mapProjection = mapProjectionFactoryOf().let {
                it.screenBounds = screenBounds

                // A single point has no extent to fit, so the view starts centred on it at level
                // 13.
                it.create(point, level = 13)
            }

            // Move the visible area into the insets while keeping the current scale
            val zoomedMapProjection = mapProjection.fitGeoRect(
                mapProjection.geoRectOf(mapProjection.screenBounds),
                fillBounds = insetsRect,
                minScale = mapProjection.getScale(),
                maxScale = mapProjection.getScale()
            )

            zoomedMapProjection to cornerRadius
        }
    }

    private fun collectionListFlow(source: Flow<List<CollectionModel>>) =
        source.flatMapLatest {
            collectionFlowFor(it)
        }

    class DescendingComparator<T : CollectionModel> : Comparator<T> {
        override fun compare(o1: T, o2: T) : Int {
            // Arguments are swapped, so the newest editDate comes first; if editDate is null,
            // compareValues ranks null lowest, so those items sort last.
            return compareValues(o2.editDate, o1.editDate)
        }
    }

}
