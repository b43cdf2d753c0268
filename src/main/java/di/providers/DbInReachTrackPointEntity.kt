/*
 * Defines the Room row for one tracked location point in the inreach_point table and serves as the
 * concrete TrackPoint. Constructor parameters are copied into annotated read-only properties that
 * map one-to-one onto table columns. Points built in code carry id 0 until Room assigns one on
 * insert. equals, hashCode and toString all use every column value, the id included.
 */
package di.providers

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.explore.devicedefs.smart.LocationData
import com.garmin.explore.devicedefs.smart.TrackingPointInfo
import com.garmin.explore.devicedefs.smart.TrackingState
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * The unique index allows at most one row per unit and timestamp. How a second point with the same
 * pair is handled depends on the insert that writes it.
 */
@Entity(
    tableName = "inreach_point",
    indices = [
        Index(
            value = ["unit_id", "timestamp_millis"],
            unique = true,
        ),
    ],
)
class DbInReachTrackPointEntity internal constructor(
    id: Long = 0L,
    deviceUnitId: UnitId,
    latitude: Double?,
    longitude: Double?,
    altitudeMeters: Double?,
    timestamp: Date,
    dataType: LocationData.DataType,
    sessionUuid: UUID,
    gpsFix: GpsFixType?,
    courseDegrees: Double?,
    speedMetersPerSecond: Double?,
    inReachTrackingState: TrackingState?,
    inReachPointType: TrackingPointInfo.PointType?,
) : TrackPoint {
    /**
     * With autoGenerate and the default 0L, Room treats the id as unset on insert and lets SQLite
     * choose the next one; a nonzero id is written as given.
     */
    @field:PrimaryKey(autoGenerate = true)
    @field:NonNull
    @field:ColumnInfo(name = "id")
    @get:NonNull
    override val id: Long = id

    @field:NonNull
    @field:ColumnInfo(name = "unit_id")
    @get:NonNull
    override val deviceUnitId: UnitId = deviceUnitId

    @field:ColumnInfo(name = "latitude_degrees")
    override val latitude: Double? = latitude

    @field:ColumnInfo(name = "longitude_degrees")
    override val longitude: Double? = longitude

    @field:ColumnInfo(name = "altitude_meters")
    override val altitudeMeters: Double? = altitudeMeters

    /**
     * Together with unit_id this forms the unique key. Room has no built-in mapping for Date, so a
     * converter for this database must turn it into the INTEGER the table declares.
     */
    @field:NonNull
    @field:ColumnInfo(name = "timestamp_millis")
    @get:NonNull
    override val timestamp: Date = timestamp

    @field:NonNull
    @field:ColumnInfo(name = "data_type")
    @get:NonNull
    override val dataType: LocationData.DataType = dataType

    @field:NonNull
    @field:ColumnInfo(name = "session_uuid")
    @get:NonNull
    override val sessionUuid: UUID = sessionUuid

    @field:ColumnInfo(name = "gps_fix")
    override val gpsFix: GpsFixType? = gpsFix

    @field:ColumnInfo(name = "course_degrees")
    override val courseDegrees: Double? = courseDegrees

    @field:ColumnInfo(name = "speed_mps")
    override val speedMetersPerSecond: Double? = speedMetersPerSecond

    /**
     * Set from the constructor parameter inReachTrackingState; the property and column drop the
     * inReach prefix, and pointType below does the same.
     */
    @field:ColumnInfo(name = "tracking_state")
    override val trackingState: TrackingState? = inReachTrackingState

    @field:ColumnInfo(name = "point_type")
    override val pointType: TrackingPointInfo.PointType? = inReachPointType

    /**
     * Compares all thirteen properties, id included, so a point before insert (id 0) and the same
     * point read back with id 7 are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DbInReachTrackPointEntity) return false

        if (id != other.id) return false
        if (deviceUnitId != other.deviceUnitId) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (altitudeMeters != other.altitudeMeters) return false
        if (timestamp != other.timestamp) return false
        if (dataType != other.dataType) return false
        if (sessionUuid != other.sessionUuid) return false
        if (gpsFix != other.gpsFix) return false
        if (courseDegrees != other.courseDegrees) return false
        if (speedMetersPerSecond != other.speedMetersPerSecond) return false
        if (trackingState != other.trackingState) return false
        if (pointType != other.pointType) return false

        return true
    }

    /**
     * Combines the same thirteen values as equals, in the same order, with the multiply-by-31
     * step, using 0 for each null, so equal points hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + deviceUnitId.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (altitudeMeters?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + dataType.hashCode()
        result = 31 * result + sessionUuid.hashCode()
        result = 31 * result + (gpsFix?.hashCode() ?: 0)
        result = 31 * result + (courseDegrees?.hashCode() ?: 0)
        result = 31 * result + (speedMetersPerSecond?.hashCode() ?: 0)
        result = 31 * result + (trackingState?.hashCode() ?: 0)
        result = 31 * result + (pointType?.hashCode() ?: 0)
        return result
    }

    /**
     * The last two labels are inReachTrackingState and inReachPointType, named after the
     * constructor parameters rather than the property names.
     */
    override fun toString(): String =
        "DbInReachTrackPointEntity(" +
            "id=$id, " +
            "deviceUnitId=$deviceUnitId, " +
            "latitude=$latitude, " +
            "longitude=$longitude, " +
            "altitudeMeters=$altitudeMeters, " +
            "timestamp=$timestamp, " +
            "dataType=$dataType, " +
            "sessionUuid=$sessionUuid, " +
            "gpsFix=$gpsFix, " +
            "courseDegrees=$courseDegrees, " +
            "speedMetersPerSecond=$speedMetersPerSecond, " +
            "inReachTrackingState=$trackingState, " +
            "inReachPointType=$pointType" +
            ")"

    internal companion object
}
