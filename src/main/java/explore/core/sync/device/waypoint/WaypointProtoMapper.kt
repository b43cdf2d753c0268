package explore.core.sync.device.waypoint

import com.garmin.explore.library.datastore.LineType
import com.garmin.proto.generated.GDIExploreSyncProto
import com.google.protobuf.ByteString
import java.nio.ByteBuffer
import java.util.UUID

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
}
