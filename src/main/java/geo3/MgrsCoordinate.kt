/*
 * Plain value holder for one MGRS grid reference, with no behaviour.
 */
package geo3

data class MgrsCoordinate(
    val northing: Int,
    val easting: Int,
    val zoneNumber: Int,
    val zoneLetter: Char,
    val blockColumn: Char,
    val blockRow: Char,
)
