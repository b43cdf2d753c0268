/*
 * Enumerates four hover kinds: an intersection dot, pace, speed and elevation.
 */
package ui.compose.saved.charts.marker

enum class HoverType {
    IntersectionDot,
    Pace,
    Speed,
    Elevation
}
