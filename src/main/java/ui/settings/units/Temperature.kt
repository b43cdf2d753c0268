/*
 * Names the two temperature scales, Fahrenheit and Celsius, as constants.
 */
package ui.settings.units

enum class Temperature {
    FAHRENHEIT, CELSIUS;
}
