/*
 * Converts routing modes and coordinate systems between the SyncV2 protobuf enums and the app's
 * sync enums, with one extension for each direction. Each when is an exhaustive expression with no
 * else branch, so adding a constant to either enum stops compilation until it is mapped here as
 * well.
 */
package app.sync.convert

import com.garmin.explore.network.protobuf.SyncV2
import com.garmin.sync.RoutingMode
import com.garmin.sync.SyncCoordinateSystem

fun SyncV2.RoutingMode.toRoutingMode() = when (this) {
    SyncV2.RoutingMode.RoutingModeStraight -> RoutingMode.Straight
    SyncV2.RoutingMode.RoutingModeCalculated -> RoutingMode.Calculated
}

fun SyncV2.SpatialReferenceSystem.toCoordinateSystem() = when (this) {
    SyncV2.SpatialReferenceSystem.WGS84 -> SyncCoordinateSystem.WGS84
    SyncV2.SpatialReferenceSystem.GCJ02 -> SyncCoordinateSystem.GCJ02
}

fun RoutingMode.toProtoRoutingMode() = when (this) {
    RoutingMode.Straight -> SyncV2.RoutingMode.RoutingModeStraight
    RoutingMode.Calculated -> SyncV2.RoutingMode.RoutingModeCalculated
}

fun SyncCoordinateSystem.toProtoSpatialReference() = when (this) {
    SyncCoordinateSystem.WGS84 -> SyncV2.SpatialReferenceSystem.WGS84
    SyncCoordinateSystem.GCJ02 -> SyncV2.SpatialReferenceSystem.GCJ02
}
