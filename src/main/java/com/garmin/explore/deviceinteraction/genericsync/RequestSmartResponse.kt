/*
 * Sends a smart protobuf request through the handler and returns the handler's reply unchanged,
 * which may be null.
 */
package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.explore.deviceinteraction.gdiAdapter.ExploreProtobufHandler
import com.garmin.proto.generated.GDISmartProto

suspend fun ExploreProtobufHandler.requestSmartResponse(smartRequest: GDISmartProto.Smart): GDISmartProto.Smart? {
    return this.sendProtobufRequestAsync(smartRequest)
}
