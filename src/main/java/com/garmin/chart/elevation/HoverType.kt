/*
 * Tells each hover marker whether it labels distance or elevation.
 */
package com.garmin.chart.elevation

enum class HoverType { Distance, Elevation }
