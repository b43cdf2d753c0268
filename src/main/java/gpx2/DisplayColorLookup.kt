/*
 * Indexes DisplayColor constants by their color value; findByName returns null for unknown text.
 */
package gpx2

import com.garmin.gpx.DisplayColor

val colorsByName = DisplayColor.values().map { it.color to it }.toMap()

fun String.findByName(): DisplayColor? = colorsByName[this]
