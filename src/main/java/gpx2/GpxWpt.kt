package gpx2

import java.util.Date

/**
 * lat and lon are held as text, not numbers like ele or hdop; every field is nullable, so an unset
 * value stays null.
 */
data class Waypoint(
        var lat: String? = null,
        var lon: String? = null,
        var ele: Double? = null,
        var time: Date? = null,
        var magvar: Double? = null,
        var geoidheight: Double? = null,
        var name: String? = null,
        var cmt: String? = null,
        var desc: String? = null,
        var src: String? = null,
        var link: String? = null,
        var sym: String? = null,
        var type: String? = null,
        var rawFix: String? = null,
        var sat: Int? = null,
        var hdop: Double? = null,
        var vdop: Double? = null,
        var pdop: Double? = null,
        var ageOfDgpsData: Double? = null,
        var dgpsId: Int? = null)
