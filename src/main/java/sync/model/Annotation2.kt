/*
 * Models text and location annotations as one sealed type, so a when over Annotation2 covers both
 * cases; each carries a time stamp and a derived flag.
 */
package sync.model

import com.garmin.sync.SyncCoordinateSystem

import java.util.Date

sealed class Annotation2 : Stamped {
    data class TextAnnotation(override val derived: Boolean, override val timeStamp: Date, val text: String?) :
        Annotation2()
    /**
     * Apart from the Stamped fields, only coordinateSystem is non-null.
     */
    data class LocationAnnotation(
        override val derived: Boolean,
        override val timeStamp: Date,
        val latitude: Double?,
        val longitude: Double?,
        val coordinateSystem: SyncCoordinateSystem,
        val createDate: Date?,
        val elevation: Double?,
        val name: String?,
        val iconIndex: Int?
    ) : Annotation2()
}
