/*
 * Sends a smart notification in the same way as a request, through sendProtobufRequestAsync, so a
 * possibly null reply is still returned.
 */
package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.explore.deviceinteraction.gdiAdapter.ExploreProtobufHandler
import com.garmin.proto.generated.GDISmartProto

suspend fun ExploreProtobufHandler.sendNotification(smartRequest: GDISmartProto.Smart): GDISmartProto.Smart? {
    return this.sendProtobufRequestAsync(smartRequest)
}
