/*
 * Holds TalbeRen values as an immutable data class, so equals, hashCode, toString and copy are
 * generated from every constructor field.
 */
package app.talberen

import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

/**
 * The parameter order differs from TalbeRen's, with maximumSpeed and elevationLoss last, and
 * componentN follows this order. Many neighbouring fields share the type Double or Float, so
 * positional arguments can silently swap values; naming the arguments keeps each value in its
 * field.
 */
public data class TalbeRenEntity(
    override val uuid: UUID,
    override val editDate: Date,
    override val distance: Float?,
    override val duration: Int?,
    override val averageSpeed: Float?,
    override val startDate: Date?,
    override val isPlaybackCapable: Boolean,
    override val hash: String,
    override val startPointLatitude: Double?,
    override val startPointLongitude: Double?,
    override val endPointLatitude: Double?,
    override val endPointLongitude: Double?,
    override val centerPointLatitude: Double?,
    override val centerPointLongitude: Double?,
    override val nwLatitude: Double?,
    override val nwLongitude: Double?,
    override val seLatitude: Double?,
    override val seLongitude: Double?,
    override val elevationGain: Double?,
    override val coordinateSystem: DbCoordinateSystem?,
    override val lineName: String?,
    override val maximumSpeed: Float?,
    override val elevationLoss: Double?,
) : TalbeRen {
    /**
     * An empty companion lets extension functions be declared on TalbeRenEntity.Companion.
     */
    public companion object
}
