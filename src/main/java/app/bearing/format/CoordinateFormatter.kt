/*
 * Turns decimal-degree angles and points into display text: latitude and longitude as degrees,
 * degrees-minutes or degrees-minutes-seconds, and points also as UTM or MGRS grid values. Point
 * formatting first passes the point through the datum transformer's subtractShift. It then either
 * formats each axis through formatAngle or its spaced twin, or converts to grid values and pads
 * them with DecimalFormat. A resulting Coordinate is turned into one string by formatWhitespace or
 * formatNewline, whose layouts come from string resources. Most entry points are member
 * extensions, callable only with a CoordinateFormatter in scope; the plain wrappers at the end
 * expose them as ordinary methods. The class holds no mutable state.
 */
package app.bearing.format

import android.content.Context
import com.garmin.android.apps.explore.R
import geo3.CoordinateConverter
import geo3.DatumTransformer
import geo3.GeoPoint2dDegrees
import geo3.GeoPoint3dDegrees
import geomath.GeoCoordinateSystem
import geomath.GeoDatum
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.pow
import ui.settings.units.CoordinateFormat

/**
 * The context supplies the hemisphere letters and layout strings, the coordinate converter
 * produces UTM and MGRS values, and the datum transformer shifts points between datums.
 */
class CoordinateFormatter(
    private val context: Context,
    private val geoCoordinateConverter: CoordinateConverter,
    private val geoDatumConverter: DatumTransformer,
) {
    /** @param [leadingZeros] Whether or not to use leading 0s */
    fun formatAngle(
        signedDegreesScalar: Double,
        format: CoordinateFormat,
        prefixIfPositive: String?,
        prefixIfNegative: String?,
        isLongitude: Boolean,
        leadingZeros: Boolean,
        addOneMoreSignificandIfNeeded: Boolean,
    ): String {
        // A prefix is applied only when both prefixes are given; then the sign moves into the
        // letter and the magnitude is formatted. If either prefix is null, the signed value is
        // kept and the prefix is empty, so a minus sign from the number formatting marks
        // negatives.
        val prefix: String
        val degreesScalar = if (prefixIfPositive != null && prefixIfNegative != null) {
            prefix = if (signedDegreesScalar < 0) prefixIfNegative else prefixIfPositive
            abs(signedDegreesScalar)
        } else {
            prefix = ""
            signedDegreesScalar
        }

        // Width of the degree part: 3 for longitude (up to 180) and 2 for latitude (up to 90) when
        // padding, or 1 so no zeros are added.
        val integerPlaces = when {
            !leadingZeros -> 1
            isLongitude -> 3
            else -> 2
        }
        // Each pattern is built with Locale.ROOT, so its width digits stay plain. The outer format
        // call then fills in the values with the default locale, which chooses the decimal
        // separator. Any other format, such as UTM or MGRS, throws IllegalArgumentException.
        return when (format) {
            CoordinateFormat.DEGREES -> {
                // Field width counts the integer places, the fraction places and one for the
                // decimal point. For example, latitude 5.5 with padding and 6 places gives pattern
                // %09.6f and the text 05.500000°.
                val fractionalPlaces = significantDigits(addOneMoreSignificandIfNeeded, 6, degreesScalar)
                "%s${String.format(Locale.ROOT, "%%0%d.%df", integerPlaces + fractionalPlaces + 1, fractionalPlaces)}°"
                    .format(prefix, degreesScalar)
            }

            CoordinateFormat.DEGREES_MINUTES -> {
                // toInt truncates toward zero, so for a signed value without prefixes the minutes
                // keep the sign of the input.
                var degrees = degreesScalar.toInt()
                var minutes = (degreesScalar - degrees) * 60
                val fractionalPlaces = significantDigits(addOneMoreSignificandIfNeeded, 4, minutes)
                val decimalFormatInteger = if (leadingZeros) 2 else 1

                // The rounding is done only to detect a carry; the minutes printed are still the
                // unrounded value, rounded by the pattern. For example, 10.9999999° gives
                // 59.999994 minutes, which rounds to 60.0000 at 4 places. The carry then yields
                // 11°00.0000′ instead of 10°60.0000′.
                val tenToSigDigit = 10.0.pow(fractionalPlaces.toDouble())
                val roundedMins = Math.round(minutes * tenToSigDigit) / tenToSigDigit
                if (roundedMins == 60.0) {
                    degrees += 1
                    minutes = 0.0
                }
                ("%s" +
                        "${String.format(Locale.ROOT, "%%0%dd", integerPlaces)}°" +
                        String.format(Locale.ROOT, "%%0%d.%df", decimalFormatInteger + fractionalPlaces + 1, fractionalPlaces) +
                        "′")
                    .format(prefix, degrees, minutes)
            }

            // Minutes are truncated to a whole number and the remainder becomes seconds. For
            // example, 12.5125° gives 30.75 minutes, so 30′, and (0.5125 − 0.5) × 3600 = 45
            // seconds, printed as 12°30′45.00″ for a padded latitude.
            CoordinateFormat.DEGREES_MINUTES_SECONDS -> {
                var degrees = degreesScalar.toInt()
                var minutes = ((degreesScalar - degrees) * 60).toInt()
                var seconds = ((degreesScalar - degrees) - minutes / 60.0) * 3600.0

                // The extra-place check looks at the seconds before any carry, so a carried value
                // still uses the place count chosen here.
                val fractionalPlaces = significantDigits(addOneMoreSignificandIfNeeded, 2, seconds)

                val decimalFormatMinutes = if (leadingZeros) 2 else 1
                val decimalFormatSeconds = if (leadingZeros) 2 else 1

                val tenToSigDigit = 10.0.pow(fractionalPlaces.toDouble())
                // Two carries run in this order. A seconds value that rounds to 60 adds a minute,
                // and the minutes check that follows then catches 60 minutes. For example,
                // 10.99999999° gives 59′ and 59.99996″; this rounds to 60.00 at 2 places and
                // becomes 11°00′00.00″.
                val roundedSeconds = Math.round(seconds * tenToSigDigit) / tenToSigDigit
                if (roundedSeconds == 60.0) {
                    minutes += 1
                    seconds = 0.0
                }
                if (minutes == 60) {
                    degrees += 1
                    minutes = 0
                }

                ("%s" +
                        "${String.format(Locale.ROOT, "%%0%dd", integerPlaces)}°" +
                        String.format(Locale.ROOT, "%%0%dd", decimalFormatMinutes) +
                        "′" +
                        String.format(Locale.ROOT, "%%0%d.%df", decimalFormatSeconds + fractionalPlaces + 1, fractionalPlaces) +
                        "″")
                    .format(prefix, degrees, minutes, seconds)
            }

            else -> throw IllegalArgumentException("Can't format lat or lon as: $format")
        }
    }

    /**
     * Same rules and carries as formatAngle. The only difference is a space after the prefix, so
     * with null prefixes the text starts with a space.
     */
    fun formatAngleSpaced(
        signedDegreesScalar: Double,
        format: CoordinateFormat,
        prefixIfPositive: String?,
        prefixIfNegative: String?,
        isLongitude: Boolean,
        leadingZeros: Boolean,
        addOneMoreSignificandIfNeeded: Boolean,
    ): String {
        val prefix: String
        val degreesScalar = if (prefixIfPositive != null && prefixIfNegative != null) {
            prefix = if (signedDegreesScalar < 0) prefixIfNegative else prefixIfPositive
            abs(signedDegreesScalar)
        } else {
            prefix = ""
            signedDegreesScalar
        }

        val integerPlaces = when {
            !leadingZeros -> 1
            isLongitude -> 3
            else -> 2
        }
        return when (format) {
            CoordinateFormat.DEGREES -> {
                val fractionalPlaces = significantDigits(addOneMoreSignificandIfNeeded, 6, degreesScalar)
                "%s ${String.format(Locale.ROOT, "%%0%d.%df", integerPlaces + fractionalPlaces + 1, fractionalPlaces)}°"
                    .format(prefix, degreesScalar)
            }

            CoordinateFormat.DEGREES_MINUTES -> {
                var degrees = degreesScalar.toInt()
                var minutes = (degreesScalar - degrees) * 60
                val fractionalPlaces = significantDigits(addOneMoreSignificandIfNeeded, 4, minutes)
                val decimalFormatInteger = if (leadingZeros) 2 else 1

                val tenToSigDigit = 10.0.pow(fractionalPlaces.toDouble())
                val roundedMins = Math.round(minutes * tenToSigDigit) / tenToSigDigit
                if (roundedMins == 60.0) {
                    degrees += 1
                    minutes = 0.0
                }

                ("%s " +
                        "${String.format(Locale.ROOT, "%%0%dd", integerPlaces)}°" +
                        String.format(Locale.ROOT, "%%0%d.%df", decimalFormatInteger + fractionalPlaces + 1, fractionalPlaces) +
                        "′")
                    .format(prefix, degrees, minutes)
            }

            CoordinateFormat.DEGREES_MINUTES_SECONDS -> {
                var degrees = degreesScalar.toInt()
                var minutes = ((degreesScalar - degrees) * 60).toInt()
                var seconds = ((degreesScalar - degrees) - minutes / 60.0) * 3600.0

                val fractionalPlaces = significantDigits(addOneMoreSignificandIfNeeded, 2, seconds)

                val decimalFormatMinutes = if (leadingZeros) 2 else 1
                val decimalFormatSeconds = if (leadingZeros) 2 else 1

                val tenToSigDigit = 10.0.pow(fractionalPlaces.toDouble())
                val roundedSeconds = Math.round(seconds * tenToSigDigit) / tenToSigDigit
                if (roundedSeconds == 60.0) {
                    minutes += 1
                    seconds = 0.0
                }
                if (minutes == 60) {
                    degrees += 1
                    minutes = 0
                }

                ("%s " +
                        "${String.format(Locale.ROOT, "%%0%dd", integerPlaces)}°" +
                        String.format(Locale.ROOT, "%%0%dd", decimalFormatMinutes) +
                        "′" +
                        String.format(Locale.ROOT, "%%0%d.%df", decimalFormatSeconds + fractionalPlaces + 1, fractionalPlaces) +
                        "″")
                    .format(prefix, degrees, minutes, seconds)
            }

            else -> throw IllegalArgumentException("Can't format lat or lon as: $format")
        }
    }

    /**
     * Context.getString always returns a string, so both prefixes are set. The latitude is
     * therefore printed unsigned after the positive or negative letter.
     */
    fun formatLatitude(
        degreesLatitude: Double,
        format: CoordinateFormat,
        leadingZeros: Boolean,
        addOneMoreDigitIfNeeded: Boolean,
    ): String =
        formatAngle(
            degreesLatitude,
            format,
            prefixIfPositive = context.getString(R.string.map_string_formatter_latitude_positive_letter),
            prefixIfNegative = context.getString(R.string.map_string_formatter_latitude_negative_letter),
            isLongitude = false,
            leadingZeros = leadingZeros,
            addOneMoreSignificandIfNeeded = addOneMoreDigitIfNeeded,
        )

    fun formatLatitudeSpaced(
        degreesLatitude: Double,
        format: CoordinateFormat,
        leadingZeros: Boolean,
        addOneMoreDigitIfNeeded: Boolean,
    ): String =
        formatAngleSpaced(
            degreesLatitude,
            format,
            prefixIfPositive = context.getString(R.string.map_string_formatter_latitude_positive_letter),
            prefixIfNegative = context.getString(R.string.map_string_formatter_latitude_negative_letter),
            isLongitude = false,
            leadingZeros = leadingZeros,
            addOneMoreSignificandIfNeeded = addOneMoreDigitIfNeeded,
        )

    /**
     * Longitude uses three padded degree places when leadingZeros is set, for values up to 180.
     */
    fun formatLongitude(
        degreesLongitude: Double,
        format: CoordinateFormat,
        leadingZeros: Boolean,
        addOneMoreDigitIfNeeded: Boolean,
    ): String =
        formatAngle(
            degreesLongitude,
            format,
            prefixIfPositive = context.getString(R.string.map_string_formatter_longitude_positive_letter),
            prefixIfNegative = context.getString(R.string.map_string_formatter_longitude_negative_letter),
            isLongitude = true,
            leadingZeros = leadingZeros,
            addOneMoreSignificandIfNeeded = addOneMoreDigitIfNeeded,
        )

    fun formatLongitudeSpaced(
        degreesLongitude: Double,
        format: CoordinateFormat,
        leadingZeros: Boolean,
        addOneMoreDigitIfNeeded: Boolean,
    ): String =
        formatAngleSpaced(
            degreesLongitude,
            format,
            prefixIfPositive = context.getString(R.string.map_string_formatter_longitude_positive_letter),
            prefixIfNegative = context.getString(R.string.map_string_formatter_longitude_negative_letter),
            isLongitude = true,
            leadingZeros = leadingZeros,
            addOneMoreSignificandIfNeeded = addOneMoreDigitIfNeeded,
        )

    /**
     * The when has no else branch, so each Coordinate subtype needs a branch here. LatLon and Utm
     * text is placed into a string resource layout. MGRS parts are joined with no separator.
     */
    @Suppress("SpellCheckingInspection")
    fun Coordinate.formatNewline(): String {
        return when (this) {
            is Coordinate.LatLon -> context.getString(
                R.string.map_string_formatter_coordinate_latitude_longitude_newline_str_params,
                latitude,
                longitude,
            )

            is Coordinate.Utm -> context.getString(
                R.string.map_string_formatter_coordinate_utm_newline_str_params,
                zone,
                easting,
                northing,
            )

            is Coordinate.Mgrs -> "${zone}${easting}${northing}"
        }
    }

    /**
     * Returns the base count, or one more when enabled and the next digit is not zero. The scalar
     * is rounded to one extra place and that last digit is tested.
     */
    @Suppress("SpellCheckingInspection")
    private fun significantDigits(
        addOneMoreSignificandIfNeeded: Boolean,
        fractionalPlaces: Int,
        scalar: Double,
    ): Int {
        if (!addOneMoreSignificandIfNeeded) {
            return fractionalPlaces
        }
        // For example, seconds 12.3456 with 2 places are rounded at 3 places to 12.346. The third
        // digit is not 0, so 3 places are used; for 2.5 the third digit is 0 and 2 are kept.
        val tenToSigDigit2 = 10.0.pow((fractionalPlaces + 1).toDouble())
        val checkRoundedSeconds = Math.round(scalar * tenToSigDigit2) / tenToSigDigit2
        return if ((checkRoundedSeconds * tenToSigDigit2 % 10).toInt() != 0) {
            fractionalPlaces + 1
        } else {
            fractionalPlaces
        }
    }

    /**
     * Same branches as formatNewline, but uses the whitespace-separated resource layouts.
     */
    @Suppress("SpellCheckingInspection")
    fun Coordinate.formatWhitespace(): String {
        return when (this) {
            is Coordinate.LatLon -> context.getString(
                R.string.map_string_formatter_coordinate_latitude_longitude_whitespace_str_params,
                latitude,
                longitude,
            )

            is Coordinate.Utm -> context.getString(
                R.string.map_string_formatter_coordinate_utm_whitespace_str_params,
                zone,
                easting,
                northing,
            )

            is Coordinate.Mgrs -> "${zone}${easting}${northing}"
        }
    }

    /**
     * The point is wrapped as a WGS84 point at zero altitude and passed to subtractShift for the
     * chosen datum. Every branch then formats the returned point. leadingZeros defaults to true
     * for every format except DEGREES.
     */
    fun GeoPoint2dDegrees.formatPoint(
        format: CoordinateFormat = CoordinateFormat.DEGREES,
        datum: GeoDatum = GeoDatum.WGS84,
        leadingZeros: Boolean = format != CoordinateFormat.DEGREES,
        addOneMoreSignificandIfNeeded: Boolean = false,
    ): Coordinate {
        // subtract shift based on the datum
        val pointDeShifted = geoDatumConverter.subtractShift(
            datum,
            GeoPoint3dDegrees(
                latitudeDegrees,
                longitudeDegrees,
                0.0,
                GeoCoordinateSystem.WGS84,
            ),
        )

        // For the three angle formats, latitude and longitude are formatted separately with the
        // same options and paired in a LatLon.
        return when (format) {
            CoordinateFormat.DEGREES, CoordinateFormat.DEGREES_MINUTES, CoordinateFormat.DEGREES_MINUTES_SECONDS -> {
                Coordinate.LatLon(
                    formatLatitude(
                        pointDeShifted.latitudeDegrees,
                        format,
                        leadingZeros,
                        addOneMoreSignificandIfNeeded,
                    ),
                    formatLongitude(
                        pointDeShifted.longitudeDegrees,
                        format,
                        leadingZeros,
                        addOneMoreSignificandIfNeeded,
                    ),
                )
            }

            CoordinateFormat.UTM -> {
                // Inside this branch the local format holds a DecimalFormat pattern and shadows
                // the CoordinateFormat parameter.
                val utm = with(geoCoordinateConverter) { pointDeShifted.point2d.toUtm(datum) }

                // With padding, easting and northing become at least 7 digits, so 500000 is
                // printed as 0500000. Without padding they get only the digits needed. toLong
                // drops any fraction of a metre before formatting.
                val format = if (leadingZeros) "0000000" else "0"
                val decimalFormat = DecimalFormat(format)

                // The zone number is padded to two digits before its letter. For example, zone 5
                // with letter Q becomes 05Q.
                Coordinate.Utm(
                    zone = "%02d%c".format(utm.zoneNumber, utm.zoneLetter),
                    easting = decimalFormat.format(utm.easting.toLong()),
                    northing = decimalFormat.format(utm.northing.toLong()),
                )
            }

            CoordinateFormat.MGRS -> {
                val mgrs = with(geoCoordinateConverter) { pointDeShifted.point2d.toMgrs(datum) }

                // MGRS easting and northing are always padded to five digits, whatever
                // leadingZeros says.
                val format = "00000"
                val decimalFormat = DecimalFormat(format)

                // The zone joins the two-digit zone number, the zone letter and the block column
                // and row letters. For example, 4, Q, F and J give 04QFJ.
                val formattedZone = "%02d%c%c%c".format(mgrs.zoneNumber, mgrs.zoneLetter, mgrs.blockColumn, mgrs.blockRow)
                Coordinate.Mgrs(
                    zone = if (leadingZeros && formattedZone.length < 5) "0$formattedZone" else formattedZone,
                    easting = decimalFormat.format(mgrs.easting),
                    northing = decimalFormat.format(mgrs.northing),
                )
            }
        }
    }

    /**
     * Matches formatPoint except that latitude and longitude come from the spaced formatters. The
     * UTM and MGRS branches give the same values.
     */
    fun GeoPoint2dDegrees.formatPointSpaced(
        format: CoordinateFormat = CoordinateFormat.DEGREES,
        datum: GeoDatum = GeoDatum.WGS84,
        leadingZeros: Boolean = format != CoordinateFormat.DEGREES,
        addOneMoreSignificandIfNeeded: Boolean = false,
    ): Coordinate {
        // subtract shift based on the datum
        val pointDeShifted = geoDatumConverter.subtractShift(
            datum,
            GeoPoint3dDegrees(
                latitudeDegrees,
                longitudeDegrees,
                0.0,
                GeoCoordinateSystem.WGS84,
            ),
        )

        return when (format) {
            CoordinateFormat.DEGREES, CoordinateFormat.DEGREES_MINUTES, CoordinateFormat.DEGREES_MINUTES_SECONDS -> {
                Coordinate.LatLon(
                    formatLatitudeSpaced(
                        pointDeShifted.latitudeDegrees,
                        format,
                        leadingZeros,
                        addOneMoreSignificandIfNeeded,
                    ),
                    formatLongitudeSpaced(
                        pointDeShifted.longitudeDegrees,
                        format,
                        leadingZeros,
                        addOneMoreSignificandIfNeeded,
                    ),
                )
            }

            CoordinateFormat.UTM -> {
                val utm = with(geoCoordinateConverter) { pointDeShifted.point2d.toUtm(datum) }

                val format = if (leadingZeros) "0000000" else "0"
                val decimalFormat = DecimalFormat(format)

                Coordinate.Utm(
                    zone = "%02d%c".format(utm.zoneNumber, utm.zoneLetter),
                    easting = decimalFormat.format(utm.easting.toLong()),
                    northing = decimalFormat.format(utm.northing.toLong()),
                )
            }

            CoordinateFormat.MGRS -> {
                val mgrs = with(geoCoordinateConverter) { pointDeShifted.point2d.toMgrs(datum) }

                val format = "00000"
                val decimalFormat = DecimalFormat(format)

                val formattedZone = "%02d%c%c%c".format(mgrs.zoneNumber, mgrs.zoneLetter, mgrs.blockColumn, mgrs.blockRow)
                Coordinate.Mgrs(
                    zone = if (leadingZeros && formattedZone.length < 5) "0$formattedZone" else formattedZone,
                    easting = decimalFormat.format(mgrs.easting),
                    northing = decimalFormat.format(mgrs.northing),
                )
            }
        }
    }

    /**
     * Goes the other way from formatPoint: it calls addShift for the source datum where
     * formatPoint calls subtractShift.
     */
    fun GeoPoint2dDegrees.convertToWgs84(
        sourceDatum: GeoDatum,
    ): GeoPoint2dDegrees {
        // The input is labelled WGS84 with zero altitude, the same wrapping that formatPoint uses.
        val pointShifted = geoDatumConverter.addShift(
            sourceDatum,
            GeoPoint3dDegrees(latitudeDegrees, longitudeDegrees, 0.0, GeoCoordinateSystem.WGS84),
        )

        // Only the two-dimensional part is returned, so any altitude the transformer produces is
        // dropped.
        return pointShifted.point2d
    }

    /** [formatPoint] for callers that hand the point in. */
    fun formatPoint(
        point: GeoPoint2dDegrees,
        format: CoordinateFormat = CoordinateFormat.DEGREES,
        datum: GeoDatum = GeoDatum.WGS84,
    ): Coordinate = point.formatPoint(format, datum)

    /** [formatWhitespace] for callers that hand the coordinate in. */
    @JvmName("formatWhitespaceOf")
    fun formatWhitespace(coordinate: Coordinate): String = coordinate.formatWhitespace()

    /** [formatNewline] for callers that hand the coordinate in. */
    @JvmName("formatNewlineOf")
    fun formatNewline(coordinate: Coordinate): String = coordinate.formatNewline()

    /** [convertToWgs84] for callers that hand the point in. */
    @JvmName("convertPointToWgs84")
    fun convertToWgs84(point: GeoPoint2dDegrees, sourceDatum: GeoDatum): GeoPoint2dDegrees =
        point.convertToWgs84(sourceDatum)
}
