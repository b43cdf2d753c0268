/*
 * Names the five ways a coordinate can be formatted for display.
 */
package ui.settings.units

enum class CoordinateFormat {
    DEGREES, DEGREES_MINUTES, DEGREES_MINUTES_SECONDS, UTM, MGRS;
}
