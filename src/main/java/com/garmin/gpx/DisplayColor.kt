/*
 * Names each display color and pairs it with the exact text written for it, so DARK_RED carries
 * DarkRed.
 */
package com.garmin.gpx

enum class DisplayColor(val color: String) {
    BLACK("Black"),
    DARK_RED("DarkRed"),
    DARK_GREEN("DarkGreen"),
    DARK_YELLOW("DarkYellow"),
    DARK_BLUE("DarkBlue"),
    DARK_MAGENTA("DarkMagenta"),
    DARK_CYAN("DarkCyan"),
    LIGHT_GRAY("LightGray"),
    DARK_GRAY("DarkGray"),
    RED("Red"),
    GREEN("Green"),
    YELLOW("Yellow"),
    BLUE("Blue"),
    MAGENTA("Magenta"),
    CYAN("Cyan"),
    WHITE("White"),
    TRANSPARENT("Transparent");
}
