/*
 * Translates waypoints between the stored WaypointState and the text-based EditWaypointUiState
 * used by the edit form, applying the user's unit, datum and coordinate-format preferences in both
 * directions. toDisplayModel formats values into strings, and toWaypointState parses them back.
 * isSameWaypoint compares two states at display precision. The extension functions need an
 * instance of this class in scope, for example through with(converter).
 */
package app.fragments

import android.content.res.Resources
import app.bearing.format.Coordinate
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.baseLengthUnit
import app.units.UnitPreferences
import com.garmin.android.apps.explore.R
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.toGeoDatum
import geomath.CoordinateParser
import measurement.Distance
import ui.settings.units.CoordinateFormat
import ui.stringformat.DateFormatter
import java.util.Date
import kotlin.math.abs

class WaypointStateConverter(
    private val coordinateFormatter: CoordinateFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val distanceFormatter: DistanceFormatter,
    private val dateFormatter: DateFormatter,
    private val coordinateParser: CoordinateParser,
    private val resources: Resources
) {
    fun WaypointState.toDisplayModel(): EditWaypointUiState {
        val formattedPoint = formatPoint(centerPoint)
        // Elevation and depth are written in the base length unit of the current distance system.
        // That unit's label goes into measurementUnit so the reverse parse reads the numbers in
        // the same unit.
        val unitLabel = unitsSettingsRepository.distanceSystemPreference.get().baseLengthUnit()
        val measurementUnit = with(distanceFormatter) { unitLabel.getUnitLabel() }
        val formattedDepth = depth?.let { distanceFormatter.formatValue(it.meters, unitLabel) }
        val formattedElevation = elevation?.let { distanceFormatter.formatValue(it.meters, unitLabel) }
        return EditWaypointUiState(
            uuid = uuid,
            name = name,
            formattedCreationDate = formatDate(creationDate),
            formattedLatitude = formattedPoint.first,
            formattedLongitude = formattedPoint.second,
            formattedElevation = formattedElevation,
            formattedDepth = formattedDepth,
            measurementUnit = measurementUnit,
            notes = notes,
            iconRes = iconRes,
            recentSymbols = recentSymbols
        )
    }

    /**
     * Only uuid, name, point, elevation, depth, notes and icon are restored. creationDate, both
     * part histories and recentSymbols take WaypointState defaults, so callers needing them must
     * carry them over.
     */
    fun EditWaypointUiState.toWaypointState(): WaypointState {
        // For UTM and MGRS the parser receives the northing first and the zone-and-easting text
        // second, the reverse of how formatPoint filled the fields.
        val (latitude, longitude) = orderCoordinates(FormattedCoordinate(formattedLatitude, formattedLongitude))
        val datum = unitsSettingsRepository.datum.toGeoDatum()
        val parsedPoint = coordinateParser.parse(latitude, longitude, datum)
        // The text is read in the user's datum and then converted, so the stored center point is
        // in WGS84.
        val centerPoint = with(coordinateFormatter) { parsedPoint.convertToWgs84(datum) }
        return WaypointState(
            uuid = uuid,
            name = name,
            centerPoint = centerPoint,
            elevation = formattedElevation?.parseDistance(measurementUnit),
            depth = formattedDepth?.parseDistance(measurementUnit),
            notes = notes,
            iconRes = iconRes
        )
    }

    /**
     * Compares the trimmed name, the approximated point, the icon, and elevation and depth as
     * formatted text in the current unit. Notes, UUID and dates do not affect the result.
     */
    fun isSameWaypoint(firstWaypoint: WaypointState, secondWaypointState: WaypointState): Boolean {
        val unitLabel = unitsSettingsRepository.distanceSystemPreference.get().baseLengthUnit()
        // Comparing formatted strings rather than metres means that values differing below display
        // precision count as equal.
        val sameElevation = distanceFormatter.formatDistanceOrNull(firstWaypoint.elevation, unitLabel) ==
                distanceFormatter.formatDistanceOrNull(secondWaypointState.elevation, unitLabel)
        val sameDepth = distanceFormatter.formatDistanceOrNull(firstWaypoint.depth, unitLabel) ==
                distanceFormatter.formatDistanceOrNull(secondWaypointState.depth, unitLabel)
        return firstWaypoint.name.trim() == secondWaypointState.name.trim() &&
                GeoUtils.approximate(firstWaypoint.centerPoint) == GeoUtils.approximate(secondWaypointState.centerPoint) &&
                firstWaypoint.iconRes == secondWaypointState.iconRes &&
                sameElevation &&
                sameDepth
    }

    fun formatDate(date: Date): String {
        return dateFormatter.formatDateWithYear(date)
    }

    /**
     * Returns latitude and longitude for degree formats, or zone-plus-easting and northing for UTM
     * and MGRS. A null or invalid point yields the no-data text in both fields.
     */
    fun formatPoint(point: GeoPoint2dDegrees?): FormattedCoordinate {
        return point?.takeIf { GeoUtils.isValid(it) }?.let { safePoint ->
            when (val coordinate = with(coordinateFormatter) { safePoint.formatPointSpaced(
                unitsSettingsRepository.coordinateFormat,
                unitsSettingsRepository.datum.toGeoDatum(),
                false,
                false
            ) }) {
                is Coordinate.LatLon -> {
                    FormattedCoordinate(coordinate.latitude, coordinate.longitude)
                }

                is Coordinate.Mgrs -> {
                    val utmEastingNorthing = resources.getString(
                        R.string.coordinates_whitespace_format,
                        coordinate.zone,
                        coordinate.easting
                    )
                    FormattedCoordinate(utmEastingNorthing, coordinate.northing)
                }

                is Coordinate.Utm -> {
                    val utmEastingNorthing = resources.getString(
                        R.string.coordinates_whitespace_format,
                        coordinate.zone,
                        coordinate.easting
                    )
                    FormattedCoordinate(utmEastingNorthing, coordinate.northing)
                }
            }
        } ?: FormattedCoordinate(resources.getString(R.string.info_field_value_no_data), resources.getString(R.string.info_field_value_no_data))
    }
    

    /**
     * Null gives null and blank gives zero. Otherwise the sign is dropped, so "-12" becomes 12 in
     * the given unit, and non-numeric text gives null.
     */
    fun String?.parseDistance(unitString: String): Distance? {
        if (this == null) return null
        if (isBlank()) return Distance(0.0)
        return try {
            distanceFormatter.distanceFromUnitLabel(abs(toFloat()), unitString)
        } catch (e: NumberFormatException) {
            null
        }
    }

    // Grid formats (UTM, MGRS) keep the two text fields in reverse order.
    private fun orderCoordinates(coords: FormattedCoordinate): Pair<String, String> {
        return when (unitsSettingsRepository.coordinateFormat) {
            CoordinateFormat.DEGREES,
            CoordinateFormat.DEGREES_MINUTES,
            CoordinateFormat.DEGREES_MINUTES_SECONDS -> coords.first to coords.second
            CoordinateFormat.UTM,
            CoordinateFormat.MGRS -> coords.second to coords.first
        }
    }
}
