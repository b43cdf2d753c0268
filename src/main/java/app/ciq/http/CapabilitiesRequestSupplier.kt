/*
 * Provides a helper that marks ConnectIQ HTTP support in a device feature-capabilities request. It
 * sets service version 2 and attaches the result to the caller's builder.
 */
package app.ciq.http

import app.protocol.CapabilityHandler
import app.protocol.ProtobufRequestListener
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIConnectIQHTTPProto
import jaldaren.proto.JaldaRenProtoUtil

internal class CapabilitiesRequestSupplier:ProtobufRequestListener, CapabilityHandler {
    companion object {
        /**
         * Changes the given builder in place and returns nothing; each call builds a fresh
         * CapabilitiesRequest and hands it to JaldaRenProtoUtil.
         */
        fun applyServiceVersion(capabilitiesRequestBuilder: GDICore.FeatureCapabilitiesRequest.Builder) {
            val jaldaRenRequestCapabilityRequest =
                GDIConnectIQHTTPProto.CapabilitiesRequest.newBuilder()
            jaldaRenRequestCapabilityRequest.setServiceVersion(2)

            JaldaRenProtoUtil.setCapabilitiesRequest(
                capabilitiesRequestBuilder,
                jaldaRenRequestCapabilityRequest
            )
        }

    }
}
