package mapcore

import angles.degrees
import app.map.toGeoPoint
import com.garmin.nativemapengine.DevPoint
import com.garmin.nativemapengine.DevRect
import com.garmin.nativemapengine.MapProjection
import geo3.MapView
import geo3.PixelOffset
import geomath.GeoCoordinateSystem

/**
 * The map engine's projection of this view: its centre in [coordinateSystem], the metres per pixel
 * at the centre, its rotation in degrees and its display bounds.
 */
fun MapView.createMapProjection(coordinateSystem: GeoCoordinateSystem): MapProjection =
    MapProjection.create(mapCenter.toGeoPoint(coordinateSystem), getPixelDistance(mapCenter), scale.degrees).apply {
        setDisplayBounds(
            DevRect(DevPoint(displayBounds.left, displayBounds.top), DevPoint(displayBounds.right, displayBounds.bottom))
        )
    }

/** The screen point as the map engine takes it. */
fun PixelOffset.toDevPoint(): DevPoint = DevPoint(x, y)
