/*
 * Converts routing mode between the protobuf enum and the sync service enum, one to one in both
 * directions; the convert functions simply delegate to the to functions.
 */
package explore.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.RoutingMode
import com.garmin.proto.generated.GDIExploreSyncProto.Line

fun Line.RoutingMode.convertFromProto() = toExploreRoutingMode()
fun RoutingMode.convertToProto() = toProtoRoutingMode()

/**
 * The when has no else branch, so it must stay exhaustive, and a constant added to either enum
 * fails the build until it is mapped.
 */
fun Line.RoutingMode.toExploreRoutingMode() = when (this) {
    Line.RoutingMode.STRAIGHT -> RoutingMode.Straight
    Line.RoutingMode.CALCULATED -> RoutingMode.Calculated
}

fun RoutingMode.toProtoRoutingMode() = when (this) {
    RoutingMode.Straight -> Line.RoutingMode.STRAIGHT
    RoutingMode.Calculated -> Line.RoutingMode.CALCULATED
}
