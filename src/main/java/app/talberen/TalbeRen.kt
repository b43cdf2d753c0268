/*
 * Declares the read-only view of a TalbeRen: dates, distance, speed and elevation figures, key
 * points, a north-west/south-east box, a hash, a playback flag, a coordinate system and a line
 * name.
 */
package app.talberen

import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

public interface TalbeRen {
    public val uuid: UUID

    public val editDate: Date

    /**
     * Nullable like most fields here; only uuid, editDate, hash and isPlaybackCapable must always
     * be set.
     */
    public val startDate: Date?

    public val distance: Float?

    public val duration: Int?

    public val averageSpeed: Float?

    public val maximumSpeed: Float?

    public val elevationGain: Double?

    public val elevationLoss: Double?

    public val startPointLatitude: Double?

    public val startPointLongitude: Double?

    public val endPointLatitude: Double?

    public val endPointLongitude: Double?

    public val centerPointLatitude: Double?

    public val centerPointLongitude: Double?

    public val nwLatitude: Double?

    public val nwLongitude: Double?

    public val seLatitude: Double?

    public val seLongitude: Double?

    public val hash: String

    public val isPlaybackCapable: Boolean

    public val coordinateSystem: DbCoordinateSystem?

    public val lineName: String?
}
