/*
 * Names the four units in which wind speed can be shown.
 */
package ui.settings.units

enum class WindSpeed {
    MILES_PER_HOUR, KILOMETERS_PER_HOUR, KNOTS, METERS_PER_SECOND;
}
