/*
 * Holds one GPX point as a flat mutable record whose nullable fields all default to null, so any
 * subset may be set.
 */
package gpx2

import java.util.Date

data class Waypoint(
        @JvmField var lat: String? = null,
        @JvmField var lon: String? = null,
        @JvmField var ele: Double? = null,
        @JvmField var time: Date? = null,
        @JvmField var magvar: Double? = null,
        @JvmField var geoidheight: Double? = null,
        @JvmField var name: String? = null,
        @JvmField var cmt: String? = null,
        @JvmField var desc: String? = null,
        @JvmField var src: String? = null,
        @JvmField var link: String? = null,
        @JvmField var sym: String? = null,
        @JvmField var type: String? = null,
        @JvmField var rawFix: String? = null,
        @JvmField var sat: Int? = null,
        @JvmField var hdop: Double? = null,
        @JvmField var vdop: Double? = null,
        @JvmField var pdop: Double? = null,
        @JvmField var ageOfDgpsData: Double? = null,
        @JvmField var dgpsId: Int? = null)
