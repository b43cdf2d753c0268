package app.protocol

import com.garmin.proto.generated.GDICore.FeatureCapabilitiesRequest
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
}
