/*
 * Holds a UTM position as integer northing and easting plus its zone.
 */
package geo3

data class UtmCoordinate(
    val northing: Int,
    val easting: Int,
    val zoneNumber: Int,
    val zoneLetter: Char,
)
