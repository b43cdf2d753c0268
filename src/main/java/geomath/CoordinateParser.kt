package geomath

import geo3.CoordinateConverter
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.MgrsCoordinate
import geo3.UtmCoordinate

/**
 * Parses degrees decimal, degrees minutes, degrees minutes seconds, UTM and MGRS coordinates entered
 * by a user and returns a [GeoPoint2dDegrees].  A cardinal direction or sign prefix sets the sign of
 * a degrees value, and degrees values out of range (beyond 90 or 180) are rejected.
 */
class CoordinateParser(cardinalDirectionResources: CardinalDirectionResources, private val logger: Logger2, private val geoCoordinateConverter: CoordinateConverter) {

    /**
     * Coordinate components
     */
    private enum class Component {
        NORTHING, EASTING
    }

    /**
     * Lower and upper bound zones for UTM
     */
    private val minZone = 1
    /**
     * Valid zone range for MGRS, and for UTM outside UPS bands. Both ends are inclusive.
     */
    private val maxZone = 60

    /**
     * Regular expressions for locating the correct sub-groups for each coordinate component
     */
    private val decimalDegreesPattern = Regex("""\A((?!\d)[\w+-])?[\s]*(\d{1,3})(?:[.,](\d+))?\z""", RegexOption.IGNORE_CASE)
    /**
     * All degree patterns take an optional one-character prefix, which an absent group leaves as
     * "", then up to three degree digits. A fraction may follow '.' or ','. A direction label only
     * matches when it is a single character.
     */
    private val degreesMinutesPattern =
        Regex("\\A((?!\\d)[\\w+-])?[\\s]*(\\d{1,3})[\\s\u00b0]+(\\d{1,2})(?:[.,](\\d+))?\\z", RegexOption.IGNORE_CASE)
    /**
     * Here minutes and seconds are whole numbers of one or two digits, and only seconds take a
     * fraction, e.g. "N 50 16 51.8".
     */
    private val degreesMinutesSecondsPattern =
        Regex(
            """\A((?!\d)[\w+-])?[\s]*(\d{1,3})[\s°]+(\d{1,2})[\s']+(\d{1,2})(?:[.,](\d+))?\z""",
            RegexOption.IGNORE_CASE
        )
    /**
     * The zone must be written as two digits, e.g. "33T 0500000", or "00" for UPS. Seven-digit
     * values never match a degree pattern, which allows at most three digits before the fraction.
     */
    private val utmEastingPattern = Regex("""\A(\d{2})(\w)\s+(\d{7})\z""", RegexOption.IGNORE_CASE)
    private val utmNorthingPattern = Regex("""\A(\d{7})\z""", RegexOption.IGNORE_CASE)
    /**
     * MGRS takes the zone, band letter and two square letters, then five digits, e.g. "40KEE
     * 00000". Five digits match neither a UTM nor a degree pattern.
     */
    private val mgrsEastingPattern = Regex("""\A(\d{2})(\w)(\w)(\w)\s+(\d{5})\z""", RegexOption.IGNORE_CASE)
    private val mgrsNorthingPattern = Regex("""\A(\d{5})\z""", RegexOption.IGNORE_CASE)

    /**
     * Intricate collection of valid string prefixes for each coordinate component
     */
    private val northLabel = cardinalDirectionResources.north
    private val southLabel = cardinalDirectionResources.south
    private val eastLabel = cardinalDirectionResources.east
    private val westLabel = cardinalDirectionResources.west

    /**
     * Both cases are listed because prefix lookup is an exact, case-sensitive match. Mixed case in
     * a multi-letter label is not accepted.
     */
    private val northUpper = northLabel.uppercase()
    private val southUpper = southLabel.uppercase()
    private val eastUpper = eastLabel.uppercase()
    private val westUpper = westLabel.uppercase()

    private val northLower = northLabel.lowercase()
    private val southLower = southLabel.lowercase()
    private val eastLower = eastLabel.lowercase()
    private val westLower = westLabel.lowercase()

    /**
     * The empty string lets a value have no prefix. "+" and "-" are accepted on either component.
     */
    private val northingPrefixes = arrayOf(northUpper, northLower, southUpper, southLower, "+", "-", "")
    private val eastingPrefixes = arrayOf(eastUpper, eastLower, westUpper, westLower, "+", "-", "")

    /**
     * This list ignores the component. A west label on a northing has already been rejected by
     * hasValidPrefix before this is consulted.
     */
    private val negativePrefixes = arrayOf(southUpper, southLower, westUpper, westLower, "-")



    /**
     * Normalizes northing and easting and parses them into a [GeoPoint2dDegrees].
     * Tries the degrees formats, then UTM, then MGRS, and returns [GeoUtils.empty] if none fits.
     * @param northing the input value for northing
     * @param easting the input value for easting
     * @param datum the [GeoDatum] used for UTM and MGRS conversion
     * @return either a valid [GeoPoint2dDegrees] or [GeoUtils.empty]
     */
    fun parse(northing: String, easting: String, datum: GeoDatum): GeoPoint2dDegrees {
        // Normalizing first turns degree, minute and second marks into spaces, which the patterns
        // treat as separators.
        val northingNormal = normalize(northing)
        val eastingNormal = normalize(easting)
        return parseCoordinates(northingNormal, eastingNormal, datum)
    }

    /**
     * Parse the string using various formats, returning a [GeoPoint2dDegrees] always
     * The string values should already be normalized (see [normalize])
     * @param northing the input value for northing
     * @param easting the input value for easting
     * @return coordinates or [GeoUtils.empty]
     */
    private fun parseCoordinates(northing: String, easting: String, datum: GeoDatum): GeoPoint2dDegrees {

        // Each side is parsed on its own, so degree formats may be mixed, e.g. a degrees-minutes
        // northing with a decimal easting.
        val northingValue = parseDegreesValue(northing, Component.NORTHING)
        val eastingValue = parseDegreesValue(easting, Component.EASTING)
        // Degree results are used only when both sides parse. One degree side with one UTM side
        // falls through to the grid checks and returns empty.
        return if (!northingValue.isNaN() && !eastingValue.isNaN()) {
            // Degree input is taken as WGS84. The datum only applies to UTM and MGRS.
            GeoPoint2dDegrees(northingValue, eastingValue, GeoCoordinateSystem.WGS84)
        }
        else if (utmNorthingPattern.matches(northing) && utmEastingPattern.matches(easting)) {
            parseUtm(northing, easting, datum)
        }
        else if (mgrsNorthingPattern.matches(northing) && mgrsEastingPattern.matches(easting)) {
            parseMgrs(northing, easting, datum)
        }
        else {
            GeoUtils.empty
        }
    }


    /**
     * Checks if the value is within the Component valid range.  Does not check for negative, leaving
     * that to [isNegative]
     * @param value the degrees value
     * @param component which coordinate component
     * @return true if valid
     */
    private fun isInRange(value: Double, component: Component): Boolean {
        return when(component) {
            // Bounds are inclusive: 90, -90, 180 and -180 are accepted.
            Component.NORTHING -> value >= -90.0 && value <= 90.0
            Component.EASTING -> value >= -180.0 && value <= 180.0
        }
    }

    /**
     * Returns true if the value has a negative prefix
     * @param value the string value
     * @return true if negative
     */
    private fun isNegative(value: String): Boolean {
        return negativePrefixes.contains(value)
    }

    /**
     * Try all three degrees formats against the component value and have the correct value
     * or return Double.NaN
     * @param string the input string
     * @param component the coordinate component
     * @return the degrees or Double.NaN
     */
    private fun parseDegreesValue(string: String, component: Component): Double {
        // The three patterns need one, two or three numbers, so at most one matches and their
        // order does not change the result.
        return if (decimalDegreesPattern.matches(string)) {
            parseDegreesDecimal(string, component)
        }
        else if (degreesMinutesPattern.matches(string)) {
            parseDegreesMinutes(string, component)
        }
        else if (degreesMinutesSecondsPattern.matches(string)){
            parseDegreesMinutesSeconds(string, component)
        }
        else {
            Double.NaN
        }
    }

    /**
     * Parses degree decimal format.  Only works for known degrees formats using the correct regex pattern.
     * @param string e.g. "N 50.5"
     * @return 50.5 or Double.NaN
     */
    private fun parseDegreesDecimal(string: String, component: Component): Double {
        // groupValues starts with the whole match, which is dropped here. A failed find yields an
        // empty list, which the size check turns into NaN.
        val groups = decimalDegreesPattern.find(string)?.groupValues?.drop(1) ?: emptyList()

        if (groups.size != 3) {
            logger.logWarning("Unexpected number of degrees components: ${groups.size}, $groups")
            return Double.NaN
        }

        val prefix = groups[0]

        if (!hasValidPrefix(prefix, component)) {
            return Double.NaN
        }

        var value = parseDecimal(groups[1], groups[2])

        // The sign is applied before the range check, so -95 fails just as 95 does. The pattern
        // allows degrees up to 999.
        if (isNegative(prefix)) {
            value *= -1.0
        }

        if (!isInRange(value, component)) {
            return Double.NaN
        }

        return value
    }

    /**
     * Parses degree minute format.  Only works for known degrees formats using the correct regex pattern.
     * @param string e.g. "N 50 16.1238"
     * @return 50.26873 or Double.NaN
     */
    private fun parseDegreesMinutes(string: String, component: Component): Double {
        val groups = degreesMinutesPattern.find(string)?.groupValues?.drop(1) ?: emptyList()

        if (groups.size != 4) {
            logger.logWarning("Unexpected number of degrees minutes components: ${groups.size}")
            return Double.NaN
        }

        val prefix = groups[0]

        if (!hasValidPrefix(prefix, component)) {
            return Double.NaN
        }

        val degrees = groups[1].toDouble()
        val minutes = parseDecimal(groups[2], groups[3])

        // Minutes of 60 or more are rejected, e.g. "50 60" gives NaN rather than 51.
        if (!isValidMinutes(minutes)) {
            return Double.NaN
        }

        // For example, "N 50 16.1238" gives 50 + 16.1238 / 60 = 50.26873.
        var value = degrees + minutes / 60

        if (isNegative(prefix)) {
            value *= -1
        }

        if (!isInRange(value, component)) {
            return Double.NaN
        }

        return value
    }

    /**
     * Parses degree minute second format.  Only works for known degrees formats using the correct regex pattern.
     * @param string e.g. "N 50 16 51.8"
     * @return about 50.2811 or Double.NaN
     */
    private fun parseDegreesMinutesSeconds(string: String, component: Component): Double {
        val groups = degreesMinutesSecondsPattern.find(string)?.groupValues?.drop(1) ?: emptyList()

        if (groups.size != 5) {
            logger.logWarning("Unexpected number of degrees minutes seconds components: ${groups.size}")
            return Double.NaN
        }

        val prefix = groups[0]

        if (!hasValidPrefix(prefix, component)) {
            return Double.NaN
        }

        val degrees = groups[1].toDouble()
        val minutes = groups[2].toDouble()
        val seconds = parseDecimal(groups[3], groups[4])

        if (!isValidMinutes(minutes) || !isValidSeconds(seconds)) {
            return Double.NaN
        }

        // For example, "N 50 16 51.8" gives 50 + 16/60 + 51.8/3600 ≈ 50.28106.
        var value = degrees + minutes / 60 + seconds / 3600

        if (isNegative(prefix)) {
            value *= -1
        }

        if (!isInRange(value, component)) {
            return Double.NaN
        }

        return value
    }

    /**
     * Parses MGRS northing and easting and converts them to a [GeoPoint2dDegrees]
     * @param northing the five digit northing, e.g. "00000"
     * @param easting zone, band letter, square letters and five digit easting, e.g. "40KEE 00000"
     * @param datum the [GeoDatum] to use for the conversion that has been set by the user
     * @return the coordinates or [GeoUtils.empty]
     */
    private fun parseMgrs(northing: String, easting: String, datum: GeoDatum): GeoPoint2dDegrees {

        val northingGroups = mgrsNorthingPattern.find(northing)?.groupValues?.drop(1) ?: emptyList()
        val eastingGroups = mgrsEastingPattern.find(easting)?.groupValues?.drop(1) ?: emptyList()

        if (northingGroups.size != 1 && eastingGroups.size != 5) {
            logger.logWarning("Unexpected number of mgrs northing or easting groups: ${northingGroups.size}, ${eastingGroups.size}")
            return GeoUtils.empty
        }

        // Two digits allow 0..99, so the range check rejects 0 and anything above 60.
        val zone = eastingGroups[0].toInt()

        if (zone > maxZone || zone < minZone) {
            return GeoUtils.empty
        }

        val mgrsNorthing = northingGroups[0].toInt()
        val mgrsEasting = eastingGroups[4].toInt()
        // The patterns ignore case, so letters are uppercased before conversion.
        val bandLetter = Character.toUpperCase(eastingGroups[1][0])
        val letterEasting = Character.toUpperCase(eastingGroups[2][0])
        val letterNorthing = Character.toUpperCase(eastingGroups[3][0])

        // Only IllegalStateException is turned into empty. Any other exception from the converter
        // propagates.
        return try {
            with(geoCoordinateConverter) {
                MgrsCoordinate(
                    mgrsNorthing, mgrsEasting, zone, bandLetter, letterEasting, letterNorthing).mgrsToLatLon(
                datum) }
        }
        catch (e: IllegalStateException) {
            logger.logError(e, "Invalid mgrs coordinates")
            GeoUtils.empty
        }
    }

    /**
     * Parses UTM northing and easting and converts them to a [GeoPoint2dDegrees]
     * @param northing the seven digit northing, e.g. "5000000"
     * @param easting zone, band letter and seven digit easting, e.g. "33T 0500000"
     * @param datum the [GeoDatum] to use for the conversion that has been set by the user
     * @return the coordinates or [GeoUtils.empty]
     */
    private fun parseUtm(northing: String, easting: String, datum: GeoDatum): GeoPoint2dDegrees {

        val northingGroups = utmNorthingPattern.find(northing)?.groupValues?.drop(1) ?: emptyList()
        val eastingGroups = utmEastingPattern.find(easting)?.groupValues?.drop(1) ?: emptyList()

        if (northingGroups.size != 1 && eastingGroups.size != 3) {
            logger.logWarning("Unexpected number of utm northing or easting groups: ${northingGroups.size}, ${eastingGroups.size}")
            return GeoUtils.empty
        }

        // The band is checked first because the allowed zone depends on whether it is a UPS band.
        val letter = Character.toUpperCase(eastingGroups[1][0])

        if (!with(geoCoordinateConverter) { letter.isValidBand() }) {
            return GeoUtils.empty
        }

        val zone = eastingGroups[0].toInt()

        // UPS bands take zone 0, other bands a zone from minZone to maxZone

        if (with(geoCoordinateConverter) { letter.isUpsBand() }) {
            if (zone != 0) {
                return GeoUtils.empty
            }
        }
        else if (zone > maxZone || zone < minZone) {
            return GeoUtils.empty
        }

        // Seven digits are at most 9,999,999, which fits an Int.
        val utmNorthing = northingGroups[0].toInt()
        val utmEasting = eastingGroups[2].toInt()

        return with(geoCoordinateConverter) { UtmCoordinate(utmNorthing, utmEasting, zone, letter).toGeoPoint(datum) }
    }

    /**
     * Returns true if the prefix is valid for the component: a north or south label or a sign
     * for northing, an east or west label or a sign for easting.
     * @param prefix the prefix string
     * @param component which coordinate
     * @return true if the prefix is valid
     */
    private fun hasValidPrefix(prefix: String, component: Component): Boolean {
        return when(component) {
            Component.NORTHING -> northingPrefixes.contains(prefix)
            Component.EASTING -> eastingPrefixes.contains(prefix)
        }
    }

    /**
     * Joins the integer and fraction parts and parses them as a double
     * @param integer the integer part
     * @param fraction the fraction part, may be empty
     * @return double equivalent
     */
    private fun parseDecimal(integer: String, fraction: String): Double {
        // For example, "50" and "5" give 50.5, while "50" and "" give "50.", which parses as 50.0.
        // A comma in the input ends up as '.' here.
        val string = "$integer.$fraction"
        return string.toDouble()
    }

    /**
     * Replaces common delimiters with a whitespace.  Trims as well
     * @param string the string to normalize
     * @return output string
     */
    private fun normalize(string: String): String {
        // For example, "N 50°16′51.8″" becomes "N 50 16 51.8". The trim removes the space left by
        // a trailing mark, since the patterns anchor at both ends.
        return string.replace('\u00b0', ' ')
            .replace('′', ' ')
            .replace('″', ' ')
            .replace('\"', ' ')
            .replace('\'', ' ')
            .trim()
    }

    /**
     * Determines if the minutes value is 0..59.99x
     * @param minutes minutes double value
     * @return true if valid
     */
    private fun isValidMinutes(minutes: Double): Boolean {
        // The upper bound is exclusive: 59.999 passes and 60 does not.
        return minutes >= 0 && minutes < 60
    }

    /**
     * Determines if the seconds value is 0..59.99x
     * @param seconds seconds double value
     * @return true if valid
     */
    private fun isValidSeconds(seconds: Double): Boolean {
        return seconds >= 0 && seconds < 60
    }

    /**
     * Abstraction of a Logger
     */
    interface Logger2 {

        fun logWarning(message: String, vararg args: Any?)

        fun logError(t: Throwable, message: String, vararg args: Any?)
    }

    /**
     * Abstraction of locale resources
     */
    interface CardinalDirectionResources {

        val north: String

        val south: String

        val east: String

        val west: String
    }
}
