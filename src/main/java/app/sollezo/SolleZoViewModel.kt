/*
 * Keeps two editable coordinate text fields for a point, seeded from saved edits or from the
 * original point formatted in the chosen format and datum. Each edit pushes a new pair into a
 * behavior relay. viewStateStream parses every pair on the background scheduler into a WGS84 point
 * and builds a header text, a nullable point and a save flag from it.
 */
package app.sollezo

import android.content.res.Resources
import app.bearing.format.Coordinate
import app.bearing.format.CoordinateFormatter
import com.garmin.android.apps.explore.R
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geomath.CoordinateParser
import geomath.GeoDatum
import com.jakewharton.rxrelay2.BehaviorRelay as ValueRelay
import rx.Observable2
import schedulers.BackgroundExecutor
import ui.settings.units.CoordinateFormat

internal class SolleZoViewModel(
    private val coordinateFormatter: CoordinateFormatter,
    private val coordinateParser: CoordinateParser,
    private val resources: Resources,
    private val originalPoint: GeoPoint2dDegrees,
    val datum: GeoDatum,
    val coordinateFormat: CoordinateFormat,
    savedEdited: SolleZoBottomTopStrings?
) {
    /**
     * This value is formatted once, at construction. It seeds the fields and is also the baseline
     * that decides whether the save item is shown.
     */
    private val originalValue = coordinateFormatter.formatPoint(
        originalPoint,
        coordinateFormat,
        datum
    )
    val sectionTitles = buildSectionTitles()
    /**
     * Saved edits take precedence over the formatted original.
     */
    val topBottomStrings = savedEdited ?: toBottomTopStrings(originalValue)
    private val editTextRelay: ValueRelay<SolleZoBottomTopStrings> = ValueRelay.createDefault(topBottomStrings)

    fun formatPointText(updatedPoint: GeoPoint2dDegrees): String {
        return if (GeoUtils.isValid(updatedPoint)) {
            coordinateFormatter.formatWhitespace(
                coordinateFormatter.formatPoint(updatedPoint, coordinateFormat, datum)
            )
        } else {
            resources.getString(R.string.info_field_value_no_data)
        }
    }

    private fun parsePoint(topBottom: SolleZoBottomTopStrings): GeoPoint2dDegrees {
        // For UTM and MGRS the fields are swapped before parsing, as toCoordinatePair explains.
        val (first, second) = toCoordinatePair(topBottom)

        val coordinateInDatum = coordinateParser.parse(
            first,
            second,
            datum
        )

        // The parser returns values in the selected datum. Converting them to WGS84 keeps every
        // emitted point in a single datum.
        return coordinateFormatter.convertToWgs84(
            coordinateInDatum,
            datum
        )
    }

    internal fun buildViewState(updatedPoint: GeoPoint2dDegrees): ViewState {
        val headerText = formatPointText(updatedPoint)
        return ViewState(
            updatedPoint = if (GeoUtils.isValid(updatedPoint)) updatedPoint else null,
            isSaveMenuItemVisible = GeoUtils.isValid(updatedPoint) &&
                    headerText != coordinateFormatter.formatWhitespace(originalValue),
            headerText = headerText
        )
    }

    fun onTopTextChanged(text: String) {
        // The !! is safe to reach because the relay was created with a default value. Only one
        // field of the latest pair is replaced.
        val current = editTextRelay.value!!
        editTextRelay.accept(current.copy(top = text))
    }

    fun onBottomTextChanged(text: String) {
        val current = editTextRelay.value!!
        editTextRelay.accept(current.copy(bottom = text))
    }

    fun viewStateStream(): Observable2<ViewState> {
        return updatedPointStream().map { updatedPoint ->
            buildViewState(updatedPoint)
        }
    }

    private fun updatedPointStream(): Observable2<GeoPoint2dDegrees> {
        // observeOn moves parsing and formatting off the thread that called the text-change
        // handlers. Because the relay is a behavior relay, each new subscriber first gets a state
        // for the current text.
        return editTextRelay.observeOn(BackgroundExecutor.scheduler()).map(::parsePoint)
    }

    private fun buildSectionTitles(): SolleZoBottomTopStrings {
        val top = when (coordinateFormat) {
            CoordinateFormat.DEGREES,
            CoordinateFormat.DEGREES_MINUTES,
            CoordinateFormat.DEGREES_MINUTES_SECONDS ->
                resources.getString(R.string.section_title_latitude)
            CoordinateFormat.UTM,
            CoordinateFormat.MGRS ->
                resources.getString(R.string.section_title_easting)
        }
        val bottom = when (coordinateFormat) {
            CoordinateFormat.DEGREES,
            CoordinateFormat.DEGREES_MINUTES,
            CoordinateFormat.DEGREES_MINUTES_SECONDS ->
                resources.getString(R.string.section_title_longitude)
            CoordinateFormat.UTM,
            CoordinateFormat.MGRS ->
                resources.getString(R.string.section_title_northing)
        }
        return SolleZoBottomTopStrings(top, bottom)
    }

    /**
     * In UTM and MGRS the top field holds zone and easting and the bottom holds northing, and the
     * bottom field is passed to the parser first. Degree formats pass the top field first.
     */
    private fun toCoordinatePair(
        it: SolleZoBottomTopStrings
    ): Pair<String, String> = when (coordinateFormat) {
        CoordinateFormat.DEGREES,
        CoordinateFormat.DEGREES_MINUTES,
        CoordinateFormat.DEGREES_MINUTES_SECONDS ->
            it.top to it.bottom
        CoordinateFormat.UTM,
        CoordinateFormat.MGRS ->
            it.bottom to it.top
    }

    /**
     * Zone and easting are joined with a space. For example, zone 33T with easting 500000 seeds
     * the top field as "33T 500000", and the northing goes to the bottom field.
     */
    private fun toBottomTopStrings(coordinate: Coordinate): SolleZoBottomTopStrings = when (coordinate) {
        is Coordinate.LatLon -> SolleZoBottomTopStrings(
            coordinate.latitude, coordinate.longitude
        )
        is Coordinate.Utm -> SolleZoBottomTopStrings(
            "${coordinate.zone} ${coordinate.easting}", coordinate.northing
        )
        is Coordinate.Mgrs -> SolleZoBottomTopStrings(
            "${coordinate.zone} ${coordinate.easting}", coordinate.northing
        )
    }

    data class SolleZoBottomTopStrings(val top: String, val bottom: String)

    internal data class ViewState(
        val updatedPoint: GeoPoint2dDegrees?,
        val isSaveMenuItemVisible: Boolean,
        val headerText: String
    )
}
