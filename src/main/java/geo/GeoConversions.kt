package geo

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.PixelOffset
import geo3.geoDistanceMeters
import geo3.getRectCenter
import geo3.isValid
import geo3.mbrOf
import geo3.mergeMbrs
import geo3.normalize
import geo3.offsetRect
import geo3.pathDistanceMeters
import geomath.ParcelableDuration
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import geomath.ParcelableLength
import geomath.ParcelablePlaneAngle
import geomath.ParcelableSpeed
import units.Distance
import units.Duration
import units.MetersPerSecond
import measure.Angle
import measure.Speed

/*
 * The geometry helpers of geo3 and geomath under the names their callers import from geo: points, rectangles and
 * measures, and their parcelable forms.
 */

/** A whole-pixel screen position. */
typealias ScreenPoint = PixelOffset

fun emptyGeoPoint(): GeoPoint2dDegrees = GeoUtils.EMPTY

fun defaultGeoPoint(): GeoPoint2dDegrees = GeoUtils.EMPTY

/** The point at latitude 0, longitude 0. */
fun zeroPoint(): GeoPoint2dDegrees = GeoPoint2dDegrees(0.0, 0.0)

val GeoPoint2dDegrees.isValid: Boolean
    get() = isValid()

fun GeoPoint2dDegrees.toParcelable(): ParcelableGeoPoint2d =
    ParcelableGeoPoint2d(latitudeDegrees, longitudeDegrees, coordinateSystem)

fun GeoPoint2dDegrees.toParcelablePoint(): ParcelableGeoPoint2d = toParcelable()

fun GeoPoint2dDegrees.toParcelableGeoPoint(): ParcelableGeoPoint2d = toParcelable()

fun GeoPoint2dDegrees.toParcelablePosition(): ParcelableGeoPoint2d = toParcelable()

fun ParcelableGeoPoint2d.toGeoPoint2dDegrees(): GeoPoint2dDegrees = GeoPoint2dDegrees(latitude, longitude, coordinateSystem)

fun ParcelableGeoPoint2d.toGeoPoint2d(): GeoPoint2dDegrees = toGeoPoint2dDegrees()

fun ParcelableGeoPoint2d.asGeoPoint(): GeoPoint2dDegrees = toGeoPoint2dDegrees()

fun GeoRect2.toParcelableGeoRect(): ParcelableGeoRect = ParcelableGeoRect(topLeft.toParcelable(), bottomRight.toParcelable())

fun GeoRect2.toParcelableRect(): ParcelableGeoRect = toParcelableGeoRect()

fun ParcelableGeoRect.toGeoRect(): GeoRect2 = GeoRect2(topLeft.toGeoPoint2dDegrees(), bottomRight.toGeoPoint2dDegrees())

/** The center of the rectangle. */
fun GeoRect2.center(): GeoPoint2dDegrees = getRectCenter()

fun centerOf(rect: GeoRect2): GeoPoint2dDegrees = rect.getRectCenter()

fun rectCenter(rect: GeoRect2): GeoPoint2dDegrees = rect.getRectCenter()

/** The smallest rectangle holding all [points]. */
fun boundingBox(points: List<GeoPoint2dDegrees>): GeoRect2 = points.mbrOf()

fun boundsOf(points: List<GeoPoint2dDegrees>): GeoRect2 = points.mbrOf()

fun List<GeoPoint2dDegrees>.boundingRect(): GeoRect2 = mbrOf()

/** The square around this point that reaches [degreesOffset] degrees to each side. */
fun GeoPoint2dDegrees.boundingBox(degreesOffset: Double): GeoRect2 = offsetRect(degreesOffset)

/** Whether the merged rectangle crosses the antimeridian, and the merged rectangle. */
fun mergeBounds(rect1: GeoRect2, rect2: GeoRect2, assumeValidRects: Boolean = false): Pair<Boolean, GeoRect2> =
    mergeMbrs(rect1, rect2, assumeValidRects).let { it.inverse to it.mbr }

fun normalized(rect: GeoRect2): GeoRect2 = rect.normalize()

/** Whether the two rectangles cover the same area. */
fun isSameArea(rect1: GeoRect2, rect2: GeoRect2): Boolean = rect1 == rect2

/** The length of the path through [points]. */
fun totalDistance(points: List<GeoPoint2dDegrees>): Distance = points.pathDistanceMeters()

fun pathLength(points: List<GeoPoint2dDegrees>): Distance = points.pathDistanceMeters()

fun Iterable<GeoPoint2dDegrees>.pathDistance(): Distance = pathDistanceMeters()

fun distanceMeters(from: GeoPoint2dDegrees, to: GeoPoint2dDegrees): Distance = from.geoDistanceMeters(to)

fun Distance.toParcelableLength(): ParcelableLength = ParcelableLength(meters)

fun Double.toDistanceParcelable(): ParcelableLength = ParcelableLength(this)

fun ParcelableLength.toDistance(): Distance = Distance(value)

fun Duration.toParcelableDuration(): ParcelableDuration = ParcelableDuration(value)

fun ParcelableDuration.toDuration(): Duration = Duration(value)

fun MetersPerSecond.toParcelableSpeed(): ParcelableSpeed = ParcelableSpeed(value)

fun ParcelableSpeed.toSpeed(): Speed = Speed(value)

fun ParcelablePlaneAngle.toAngle(): Angle = Angle(value)
