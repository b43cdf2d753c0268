package explore.core.sync.device.waypoint

import app.library.entity.PartHistory
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIExploreSyncProto
import com.google.protobuf.ByteString
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Library ids, waypoint parts and line types as the explore sync messages carry them. A uuid
 * travels as 16 bytes, most significant first.
 */
object WaypointProtoMapper {

    fun toByteString(uuid: UUID): ByteString =
        ByteString.copyFrom(
            ByteBuffer.allocate(16)
                .putLong(uuid.mostSignificantBits)
                .putLong(uuid.leastSignificantBits)
                .array()
        )

    /**
     * Null unless the bytes are exactly 16.
     */
    fun toUuid(bytes: ByteString): UUID? =
        if (bytes.size() != 16) null
        else ByteBuffer.wrap(bytes.toByteArray()).let { UUID(it.long, it.long) }

    fun toWaypointId(uuid: UUID, part: GDIExploreSyncProto.WaypointPart): GDIExploreSyncProto.WaypointId =
        GDIExploreSyncProto.WaypointId.newBuilder()
            .setUuid(toByteString(uuid))
            .setPart(part)
            .build()

    /**
     * Whether the waypoint message carries the given part.
     */
    fun hasPart(waypoint: GDIExploreSyncProto.Waypoint, part: GDIExploreSyncProto.WaypointPart): Boolean =
        when (part) {
            GDIExploreSyncProto.WaypointPart.WAYPOINT_PART_DATA -> waypoint.hasDataPart()
            GDIExploreSyncProto.WaypointPart.WAYPOINT_PART_NOTE -> waypoint.hasNotePart()
        }

    fun toProto(type: LineType): GDIExploreSyncProto.LineType =
        when (type) {
            LineType.ROUTE -> GDIExploreSyncProto.LineType.LINE_TYPE_ROUTE
            LineType.TRACK -> GDIExploreSyncProto.LineType.LINE_TYPE_TRACK
            LineType.ACTIVITY -> GDIExploreSyncProto.LineType.LINE_TYPE_ACTIVITY
            LineType.CURRENT_RECORDING -> GDIExploreSyncProto.LineType.LINE_TYPE_CURRENT_RECORDING
            LineType.NAVIGATION -> GDIExploreSyncProto.LineType.LINE_TYPE_NAVIGATION
            LineType.COURSE -> GDIExploreSyncProto.LineType.LINE_TYPE_COURSE
        }

    /**
     * A part history as the stamp the device reads: edit time in UNIX seconds and the derived flag.
     * The builder is returned so that a caller can still mark the part deleted.
     */
    fun toProto(history: PartHistory): GDIExploreSyncProto.VersionStamp.Builder =
        GDIExploreSyncProto.VersionStamp.newBuilder()
            .setEditTime(TimeUnit.MILLISECONDS.toSeconds(history.editDate.time).toInt())
            .setIsDerived(history.derived)

    fun toProto(coordinateSystem: LibraryLineDataProto.CoordinateSystem): GDIDataTypes.CoordinateSystem =
        when (coordinateSystem) {
            LibraryLineDataProto.CoordinateSystem.WGS84 -> GDIDataTypes.CoordinateSystem.WGS84
            LibraryLineDataProto.CoordinateSystem.GCJ02 -> GDIDataTypes.CoordinateSystem.GCJ02
        }

    /**
     * The stat part of a line file, stamped with the line's stat history. Values the file lacks
     * are left out; a file without a stat part gives only the stamp.
     */
    fun toProto(lineData: LibraryLineDataProto.LineData, history: PartHistory): GDIExploreSyncProto.Line.Stat.Builder {
        val stat = GDIExploreSyncProto.Line.Stat.newBuilder().setTiming(toProto(history))
        if (!lineData.hasStatsPart()) {
            return stat
        }
        val part = lineData.statsPart
        if (part.hasDistance()) stat.setDistance(part.distance)
        if (part.hasTotalAscent()) stat.setTotalAscent(part.totalAscent)
        if (part.hasTotalDescent()) stat.setTotalDescent(part.totalDescent)
        if (part.hasTimerTime()) stat.setTimerTime(part.timerTime)
        if (part.hasElapsedTime()) stat.setElapsedTime(part.elapsedTime)
        if (part.hasMovingTime()) stat.setMovingTime(part.movingTime)
        if (part.hasStoppedTime()) stat.setStoppedTime(part.stoppedTime)
        if (part.hasMovingSpeed()) stat.setMovingSpeed(part.movingSpeed)
        if (part.hasMaxSpeed()) stat.setMaxSpeed(part.maxSpeed)
        if (part.hasMaxElevation()) stat.setMaxElevation(part.maxElevation)
        if (part.hasMinElevation()) stat.setMinElevation(part.minElevation)
        if (part.hasCalories()) stat.setCalories(part.calories)
        if (part.hasAverageHeartRate()) stat.setAvgHeartRate(part.averageHeartRate)
        if (part.hasAverageCadence()) stat.setAvgCadence(part.averageCadence)
        if (part.hasAvgSpeed()) stat.setAvgSpeed(part.avgSpeed)
        return stat
    }
}
