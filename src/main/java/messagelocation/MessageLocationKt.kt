package messagelocation

import com.garmin.explore.devicedefs.smart.GpsFixType
import geo3.CoordinateHelpers
import geo3.MapSource
import rx.LocationInfo
import ui.messages.entry.MessageEntryState
import ui.messages.entry.MessageLocationInfo

/**
 * Returns null whenever location sharing is off, even if a user location is known.
 */
fun MessageEntryState.getLocation(): MessageLocationInfo? {
    return if (this.locationEnabled) {
        this.userLocationInfo
    } else {
        null
    }
}

/**
 * Every field is null when its source value is null; fix is always THREE_D when a position exists.
 */
fun LocationInfo.toLocationInfo(): MessageLocationInfo {
    return MessageLocationInfo(
        fix = this.position?.let { GpsFixType.THREE_D },
        coordinate = this.position?.let { CoordinateHelpers.toParcelable(it) },
        elevation = this.altitude?.let {
            MapSource.toElevation(
                it.value)
        },
        speed = this.speed?.let {
            MapSource.toSpeed(
                it.value)
        },
        bearing = this.heading?.let { MapSource.toBearing(it.trueBearing) }
    )
}
