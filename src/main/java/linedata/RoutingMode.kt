/*
 * Maps routing modes between the protobuf enum and LineFileModel.RoutingMode. The public
 * toModelMode and toProtoMode only delegate to the when-based functions below. Those match each of
 * the two constants by name and stop compiling if either enum gains an unmapped constant.
 */
package linedata

import com.garmin.explore.library.datastore.LineFileModel
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.RoutingMode

fun RoutingMode.toModelMode(): LineFileModel.RoutingMode {
    return this.protoToModelMode()
}

fun LineFileModel.RoutingMode.toProtoMode(): RoutingMode {
    return this.modelToProtoMode()
}

fun RoutingMode.protoToModelMode(): LineFileModel.RoutingMode = when(this) {
    RoutingMode.Calculated -> LineFileModel.RoutingMode.Calculated
    RoutingMode.Straight -> LineFileModel.RoutingMode.Straight
}

fun LineFileModel.RoutingMode.modelToProtoMode(): RoutingMode = when(this) {
    LineFileModel.RoutingMode.Straight -> RoutingMode.Straight
    LineFileModel.RoutingMode.Calculated -> RoutingMode.Calculated
}
