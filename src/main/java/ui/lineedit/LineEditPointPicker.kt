package ui.lineedit

import android.view.MotionEvent
import app.courseedit.distanceSquared
import app.courseedit.toScreenVector
import app.courseedit.touchBounds
import geo3.MapView
import geo3.containsPoint
import geomath.GeoPointIndex
import kotlin.concurrent.read

/**
 * The line point nearest to the touch among the indexed points within [radius] pixels of it, or null when none is.
 */
internal fun pickPoint(
    index: GeoPointIndex<LineEditPoint>,
    event: MotionEvent,
    projection: MapView,
    radius: Int
): LineEditPoint? {
  val bounds = touchBounds(event, projection, radius)
  val touch = event.toScreenVector()
  return index.lock.read {
    index.entries.filter { bounds.containsPoint(it.point) }
        .minByOrNull { projection.toDoublePoint(it.point).distanceSquared(touch) }
        ?.value
  }
}
