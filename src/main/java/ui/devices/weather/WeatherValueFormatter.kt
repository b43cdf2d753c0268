/*
 * Turns weather readings (speeds, temperatures, lengths, dates, wind headings and forecast
 * locations) into display strings, using Android string resources and the injected date, distance
 * and coordinate formatters. Most public methods take a nullable value and the user's unit
 * setting, and return the shared no-data string when the value is missing; otherwise they convert,
 * round and fill a resource template. Snowfall and precipitation lengths go through formatLength
 * and a private helper that picks the number of decimals by size. Wind headings map onto a lazily
 * built list of 16 compass string ids. The only shared state is three DecimalFormat instances and
 * that list.
 */
package ui.devices.weather

import android.content.res.Resources

import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import app.bearing.format.fromMeters

import app.weather.Celsius
import app.weather.Degrees
import app.weather.Millimeter
import app.weather.Percentage
import app.weather.Seconds
import app.weather.WeatherLocationModel

import com.garmin.android.apps.explore.R

import geo3.GeoPoint2dDegrees
import geo3.geoDistanceMeters
import geo3.toGeoDatum

import java.text.DecimalFormat
import java.util.Date
import java.util.TimeZone

import kotlin.LazyThreadSafetyMode
import kotlin.math.floor
import kotlin.math.roundToInt

import measure.Distance
import measure.SpeedDoubleMps

import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import ui.settings.units.Temperature
import ui.settings.units.WindSpeed
import ui.stringformat.DateFormatter
import ui.stringformat.DisplayLengthUnit

class WeatherValueFormatter(
    val resources: Resources,
    val dateFormatter: DateFormatter,
    val distanceFormatter: DistanceFormatter,
    val coordinateFormatter: CoordinateFormatter,
) {
    /**
     * Decimal patterns for formatPrecipitationValue: up to two, one or zero fraction digits,
     * chosen by the size of the converted value.
     */
    val decimalFormatLessThanOne = DecimalFormat("#.##")
    val decimalFormatUpToTen = DecimalFormat("#.#")
    val decimalFormatAboveTen = DecimalFormat("#")

    /**
     * Multiplies the speed by the fixed factor and rounds, so 10 m/s gives 19.455 and shows 19.
     */
    fun formatKnots(speed: SpeedDoubleMps?): String = if (speed == null) {
        resources.getString(R.string.info_field_value_no_data)
    } else {
        resources.getString(
            R.string.measure_regular_knots_abbreviated,
            (speed.metersPerSecond * 1.9455252918287937).roundToInt().toString(),
        )
    }

    /**
     * With withRelative the relative day is placed before the zone-formatted date, separated by
     * one space; the time zone may be null and is passed through unchanged to both formatter
     * calls.
     */
    fun formatDate(date: Date, timeZone: TimeZone?, withRelative: Boolean = false): String {
        val formattedDate = dateFormatter.formatDateTimeInZone(date, timeZone)
        return if (withRelative) {
            "${dateFormatter.formatRelativeDay(date, timeZone)} $formattedDate"
        } else {
            formattedDate
        }
    }

    /**
     * The templates come from the distance formatter's own resources, not from this class's
     * resources. Every unit branch formats the number the same way, so the only difference between
     * branches is which template receives it.
     */
    fun formatLength(amount: Double, displayUnit: DisplayLengthUnit): String {
        val unitResources = distanceFormatter.resources
        return when (displayUnit) {
            DisplayLengthUnit.MILE -> {
                unitResources.getString(R.string.measure_regular_miles, formatPrecipitationValue(amount, displayUnit))
            }

            DisplayLengthUnit.FOOT -> {
                unitResources.getString(R.string.measure_regular_feet, formatPrecipitationValue(amount, displayUnit))
            }

            DisplayLengthUnit.NAUTICAL_MILE -> {
                unitResources.getString(
                    R.string.measure_regular_nautical_miles,
                    formatPrecipitationValue(amount, displayUnit),
                )
            }

            DisplayLengthUnit.METER -> {
                unitResources.getString(R.string.measure_regular_meters, formatPrecipitationValue(amount, displayUnit))
            }

            DisplayLengthUnit.KILOMETER -> {
                unitResources.getString(
                    R.string.measure_regular_kilometers,
                    formatPrecipitationValue(amount, displayUnit),
                )
            }

            DisplayLengthUnit.INCHES -> {
                unitResources.getString(
                    R.string.measure_regular_inches_abbreviated,
                    formatPrecipitationValue(amount, displayUnit),
                )
            }

            DisplayLengthUnit.CENTIMETER -> {
                unitResources.getString(
                    R.string.measure_regular_centimeters_abbreviated,
                    formatPrecipitationValue(amount, displayUnit),
                )
            }

            DisplayLengthUnit.MILLIMETER -> {
                unitResources.getString(
                    R.string.measure_regular_millimeters_abbreviated,
                    formatPrecipitationValue(amount, displayUnit),
                )
            }
        }
    }

    // Fewer decimals are shown the larger the converted value gets.
    private fun formatPrecipitationValue(amount: Double, displayUnit: DisplayLengthUnit): String {
        // amount is in meters and is converted into displayUnit before the threshold is chosen.
        // For example 25.4 in millimeters is above 10 and shows "25", while 2.54 is between 1 and
        // 10 and shows "2.5".
        val value = amount.fromMeters(displayUnit)
        return when {
            value < 1.0 -> decimalFormatLessThanOne.format(value)
            value <= 10.0 -> decimalFormatUpToTen.format(value)
            else -> decimalFormatAboveTen.format(value)
        }
    }

    /**
     * Metric and nautical settings show snowfall in centimeters and both US settings in inches;
     * for example 25 mm with METRIC becomes 0.025 m, then 2.5 cm.
     */
    fun formatSnowfall(amount: Millimeter?, distanceSystem: DistanceSystem): String = when {
        amount == null -> {
            resources.getString(R.string.info_field_value_no_data)
        }

        else -> {
            formatLength(
                amount.toMeters().meters,
                when (distanceSystem) {
                    DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> {
                        DisplayLengthUnit.CENTIMETER
                    }

                    DistanceSystem.US, DistanceSystem.NAUTICAL_US -> {
                        DisplayLengthUnit.INCHES
                    }
                },
            )
        }
    }

    /**
     * Same as formatSnowfall, except that metric and nautical settings use millimeters instead of
     * centimeters, so 25 mm stays 25 and shows "25".
     */
    fun formatPrecipitationAmount(amount: Millimeter?, distanceSystem: DistanceSystem): String = when {
        amount == null -> {
            resources.getString(R.string.info_field_value_no_data)
        }

        else -> {
            formatLength(
                amount.toMeters().meters,
                when (distanceSystem) {
                    DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> {
                        DisplayLengthUnit.MILLIMETER
                    }

                    DistanceSystem.US, DistanceSystem.NAUTICAL_US -> {
                        DisplayLengthUnit.INCHES
                    }
                },
            )
        }
    }

    /**
     * The percentage value is printed as it is, followed by a literal percent sign, with no
     * resource template.
     */
    fun formatPrecipitationChance(precipitationChance: Percentage?): String =
        if (precipitationChance == null) {
            resources.getString(R.string.info_field_value_no_data)
        } else {
            "${precipitationChance.value}%"
        }

    /**
     * Celsius is rounded to the nearest whole degree, so 21.6 shows "22°". The Fahrenheit branch
     * uses whatever toFahrenheit returns. Both branches append a degree sign with no unit letter.
     */
    fun formatTemperature(temperature: Celsius?, unit: Temperature): String = when {
        temperature == null -> {
            resources.getString(R.string.info_field_value_no_data)
        }

        else -> {
            val number = when (unit) {
                Temperature.CELSIUS -> {
                    temperature.value.roundToInt()
                }

                Temperature.FAHRENHEIT -> {
                    temperature.toFahrenheit()
                }
            }

            "$number°"
        }
    }

    /**
     * The display unit is picked from the distance itself by chooseDisplayUnit, so the unit shown
     * can differ for different distances under the same system setting.
     */
    fun formatVisibility(visibility: Distance?, distanceSystem: DistanceSystem): String = if (visibility == null) {
        resources.getString(R.string.info_field_value_no_data)
    } else {
        distanceFormatter.formatWithUnitName(
            visibility.meters,
            distanceSystem.chooseDisplayUnit(visibility.meters),
        )
    }

    /**
     * Uses the same magnitude-based unit choice as formatVisibility.
     */
    fun formatWaveHeight(waveHeight: Distance?, distanceSystem: DistanceSystem): String = if (waveHeight == null) {
        resources.getString(R.string.info_field_value_no_data)
    } else {
        distanceFormatter.formatWithUnitName(
            waveHeight.meters,
            distanceSystem.chooseDisplayUnit(waveHeight.meters),
        )
    }

    /**
     * The seconds value is passed through toString without rounding.
     */
    fun formatWavePeriod(wavePeriod: Seconds?): String = if (wavePeriod == null) {
        resources.getString(R.string.info_field_value_no_data)
    } else {
        resources.getString(R.string.measure_regular_seconds_abbreviated, wavePeriod.value.toString())
    }

    /**
     * Returns a string resource id rather than text, and the no-data id when the direction is
     * null.
     */
    fun windDirectionResId(direction: Degrees?): Int = when {
        direction == null -> {
            R.string.info_field_value_no_data
        }

        else -> {
            // Rounds the heading to the nearest of the 16 compass sectors of 22.5 degrees each.
            val index = floor((direction.value % 360) / 22.5 + 0.5).toInt() % windDirections.size
            // Example: 350° gives 350 / 22.5 + 0.5 = 16.06, floor 16, and % 16 wraps it to 0,
            // which is north; 100° gives 4.94, floor 4, which is east.
            windDirections[index]
        }
    }

    @Suppress("CyclomaticComplexMethod")
    fun formatWindSpeed(windSpeed: SpeedDoubleMps?, windSpeedUnit: WindSpeed): String = when (windSpeedUnit) {
        WindSpeed.KILOMETERS_PER_HOUR -> {
            windSpeed?.let {
                resources.getString(
                    R.string.measure_regular_kilometers_per_hour,
                    (windSpeed.metersPerSecond * 3.597122302158273).roundToInt().toString(),
                )
            }
        }

        WindSpeed.METERS_PER_SECOND -> {
            windSpeed?.let {
                resources.getString(
                    R.string.measure_regular_metersPerSecond,
                    windSpeed.metersPerSecond.roundToInt().toString(),
                )
            }
        }

        WindSpeed.MILES_PER_HOUR -> {
            windSpeed?.let {
                resources.getString(
                    R.string.measure_regular_milesPerHour,
                    (windSpeed.metersPerSecond * 2.2369318180906888).roundToInt().toString(),
                )
            }
        }

        WindSpeed.KNOTS -> {
            windSpeed?.let {
                resources.getString(
                    R.string.measure_regular_knots_abbreviated,
                    (windSpeed.metersPerSecond * 1.9455252918287937).roundToInt().toString(),
                )
            }
        }
    } ?: resources.getString(R.string.info_field_value_no_data)

    /**
     * This is a member extension, so it can only be called where this formatter is in scope. It
     * returns null, not the no-data string, when either the model's point or the user's location
     * is missing.
     */
    fun WeatherLocationModel.formatDistanceAway(
        distanceSystem: DistanceSystem,
        userLocation: GeoPoint2dDegrees?,
    ): String? {
        // The point is copied to a local so the null check can smart-cast it.
        val pointValue = point
        return if (pointValue != null && userLocation != null) {
            val distance = pointValue.geoDistanceMeters(userLocation).meters
            val formattedDistance = distanceFormatter.formatWithUnitName(
                distance,
                distanceSystem.chooseDisplayUnit(distance),
            )

            formattedDistance
        } else {
            null
        }
            ?.let { distance ->
                resources.getString(
                    R.string.label_distance_away,
                    distance,
                )
            }
    }

    /**
     * The order of the cases matters. A location without a uuid always shows the "my location"
     * label, even if it has a name. Next comes a non-empty name, and last the formatted
     * coordinates.
     */
    fun WeatherLocationModel.formatLocationName(
        coordinateFormat: CoordinateFormat,
        datum: Datum,
    ): String? {
        return when {
            uuid == null -> {
                resources.getString(R.string.label_weather_forecast_location_my_location)
            }

            !name.isNullOrEmpty() -> {
                name
            }

            else -> {
                val point = point
                if (point != null) {
                    with(coordinateFormatter) {
                        // formatPoint may return null, and the result is then passed through
                        // formatWhitespace. When the model has no point the whole result is null.
                        point.formatPoint(
                            format = coordinateFormat,
                            datum = datum.toGeoDatum(),
                        )?.let { formatWhitespace(it) }
                    }
                } else {
                    null
                }
            }
        }
    }

    fun formatRelativeDate(date: Date, timeZone: TimeZone?): String = dateFormatter.formatRelativeDay(date, timeZone)

    /**
     * Returns null rather than the no-data string when the temperature is missing, so the label is
     * simply absent. Otherwise formatTemperature's text is placed inside the apparent-temperature
     * label.
     */
    fun formatApparentTemperature(temperature: Celsius?, unit: Temperature): String? {
        return if (temperature == null) {
            null
        } else {
            resources.getString(
                R.string.label_apparent_temperature,
                formatTemperature(
                    temperature = temperature,
                    unit = unit,
                ),
            )
        }
    }

    /**
     * The relative time from the date formatter is placed in the last-updated label; the date is
     * not nullable here.
     */
    fun formatLastUpdated(date: Date): String = resources.getString(
        R.string.label_weather_last_updated,
        dateFormatter.formatRelative(date),
    )

    /**
     * The 16 entries run clockwise from north in 22.5 degree steps, and windDirectionResId relies
     * on both this order and the count. The lazy initialization uses no synchronization, so the
     * list is built on first use without locking.
     */
    private val windDirections by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
            R.string.cardinalDirection_abbreviation_north,
            R.string.cardinalDirection_abbreviation_northNorthEast,
            R.string.cardinalDirection_abbreviation_northEast,
            R.string.cardinalDirection_abbreviation_eastNorthEast,
            R.string.cardinalDirection_abbreviation_east,
            R.string.cardinalDirection_abbreviation_eastSouthEast,
            R.string.cardinalDirection_abbreviation_southEast,
            R.string.cardinalDirection_abbreviation_southSouthEast,
            R.string.cardinalDirection_abbreviation_south,
            R.string.cardinalDirection_abbreviation_southSouthWest,
            R.string.cardinalDirection_abbreviation_southWest,
            R.string.cardinalDirection_abbreviation_westSouthWest,
            R.string.cardinalDirection_abbreviation_west,
            R.string.cardinalDirection_abbreviation_westNorthWest,
            R.string.cardinalDirection_abbreviation_northWest,
            R.string.cardinalDirection_abbreviation_northNorthWest,
        )
    }
}
