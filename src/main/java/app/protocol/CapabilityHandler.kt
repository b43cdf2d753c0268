package app.protocol

import com.garmin.proto.generated.GDICore.ConnectionReadyNotification
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesRequest
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesResponse
import com.google.protobuf.ExtensionRegistryLite
import gfdi.messaging.DeviceInfo

/** A feature that adds what it asks of the device to the feature-capabilities request of a connection. */
interface CapabilityHandler {
    fun configure(
        connection: DeviceInfo,
        registry: ExtensionRegistryLite,
        request: FeatureCapabilitiesRequest.Builder,
    ) {
    }

    /** The device's answer to the capabilities request; delivered before the handler starts. */
    fun receiveCapabilities(featureCapabilities: FeatureCapabilitiesResponse) {
    }

    /** The device reports it is ready for the features' own requests. */
    fun connectionReady(notification: ConnectionReadyNotification) {
    }

    companion object {
        /**
         * Whether the device took part in the capabilities exchange: a device without the
         * feature-capabilities flag gets the default instance back, never a parsed answer.
         */
        fun isSupported(response: FeatureCapabilitiesResponse?): Boolean =
            response != null && response !== FeatureCapabilitiesResponse.getDefaultInstance()
    }
}
