package rx

import android.location.Location
import android.os.Build
import app.inreach.model.GeoPoint2
import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.explore.devicedefs.smart.LocationData
import geo3.Bearing
import geo3.GeoPoint2dDegrees
import location.ExploreLocationManager
import location.LocationProvider
import units.Angle
import units.Distance
import units.MetersPerSecond
import java.util.Date

/**
 * One location fix with what was worked out from it: the point, speed, elevation, magnetic declination, whether the
 * user moves, the heading, and where the fix came from.
 */
data class LocationInfo(
    val location: Location,
    val point: GeoPoint2dDegrees,
    val speed: MetersPerSecond? = null,
    val altitude: Distance? = null,
    val declination: Angle? = null,
    val movingOrStationary: ExploreLocationManager.MovingOrStationary = ExploreLocationManager.MovingOrStationary.Stationary,
    val heading: Bearing? = null,
    val provider: LocationProvider = LocationProvider.Phone,
)

/** The speed above which a fix's course is taken as the heading: half a meter per second, a slow walk. */
val headingSpeedThreshold: MetersPerSecond = MetersPerSecond(0.5)

/** The fix as the location data that devices exchange. */
fun LocationInfo.toLocationData(): LocationData = LocationData(
    position = GeoPoint2(point.latitudeDegrees, point.longitudeDegrees),
    altitudeMeters = altitude?.meters,
    timestamp = Date(location.time),
    horizontalAccuracyMeters = if (location.hasAccuracy()) location.accuracy.toDouble() else null,
    verticalAccuracyMeters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
        location.verticalAccuracyMeters.toDouble()
    } else {
        null
    },
    dataType = LocationData.DataType.GENERAL_LOCATION,
    gpsFix = if (location.hasAltitude()) GpsFixType.THREE_D else GpsFixType.TWO_D,
    courseDegrees = heading?.let { Math.toDegrees(it.trueBearing.radians) },
    speedMetersPerSecond = speed?.value,
)
