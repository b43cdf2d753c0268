/*
 * Defines the Room row in inreach_session that links a unit to its session UUID and the time that
 * session was last synced, if ever. Because unit_id is the primary key, the table holds at most
 * one session per unit. Writing another session for the same unit has to replace the existing row.
 */
package di.providers

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import device.unit.UnitId
import java.util.Date
import java.util.UUID

@Entity(tableName = "inreach_session")
class DbInReachTrackingSession internal constructor(
    @field:NonNull
    @field:PrimaryKey
    @field:ColumnInfo(name = "unit_id")
    @get:NonNull
    val unitId: UnitId,
    @field:NonNull
    @field:ColumnInfo(name = "session_uuid")
    @get:NonNull
    val sessionUuid: UUID,
    @field:ColumnInfo(name = "sync_timestamp_millis")
    val syncTimestamp: Date?,
) {
    /**
     * Value equality over all three columns; a null syncTimestamp equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DbInReachTrackingSession) return false

        if (unitId != other.unitId) return false
        if (sessionUuid != other.sessionUuid) return false
        if (syncTimestamp != other.syncTimestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = unitId.hashCode()
        result = 31 * result + sessionUuid.hashCode()
        result = 31 * result + (syncTimestamp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "DbInReachTrackingSession(unitId=$unitId, sessionUuid=$sessionUuid, syncTimestamp=$syncTimestamp)"

    internal companion object
}
