/*
 * Maps a bearing's magnetic component to a string resource for one of eight 45-degree compass
 * sectors, returning null when the bearing has no magnetic value.
 */
package app.infofield

import com.garmin.android.apps.explore.R
import geo3.Bearing

/**
 * Gets the appropriate string resource id for the given course, assuming a magnetic bearing
 */
fun Bearing.compassDirectionResId(): Int? {
    // Radians are converted to degrees and shifted by one turn when outside [0, 360); e.g. -0.5
    // rad gives about -28.6, which becomes 331.4 and falls in the northwest sector.
    return magneticBearing?.let {
        // radians to degrees
        var degree = it.radians * 57.29577951308232
        // Normalize the angle to be within [0, 360)
        degree = when {
            degree >= 360 -> degree - 360
            degree < 0 -> degree + 360
            else -> degree
        }
        when {
            (degree >= 0 && degree < 22.5) || (degree >= 337.5 && degree < 360) ->
                R.string.cardinalDirection_abbreviation_north
            // Each sector is 45 degrees wide and centered on its direction, so north straddles 0
            // and is tested as two ranges above.
            degree >= 22.5 && degree < 67.5 ->
                R.string.cardinalDirection_abbreviation_northEast
            // East, south and west use the longitude and latitude letter resources rather than
            // cardinalDirection resources.
            degree >= 67.5 && degree < 112.5 ->
                R.string.map_string_formatter_longitude_positive_letter
            degree >= 112.5 && degree < 157.5 ->
                R.string.cardinalDirection_abbreviation_southEast
            degree >= 157.5 && degree < 202.5 ->
                R.string.map_string_formatter_latitude_negative_letter
            degree >= 202.5 && degree < 247.5 ->
                R.string.cardinalDirection_abbreviation_southWest
            degree >= 247.5 && degree < 292.5 ->
                R.string.map_string_formatter_longitude_negative_letter
            // A value matching no range, such as NaN or a degree value still outside [0, 360),
            // falls to the else branch and yields north.
            degree >= 292.5 && degree < 337.5 ->
                R.string.cardinalDirection_abbreviation_northWest
            else -> R.string.cardinalDirection_abbreviation_north
        }
    }
}
