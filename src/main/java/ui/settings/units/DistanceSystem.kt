/*
 * Names the four distance unit systems, METRIC through NAUTICAL_US.
 */
package ui.settings.units

enum class DistanceSystem {
    METRIC, US, NAUTICAL, NAUTICAL_US;
}
