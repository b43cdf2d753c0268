/*
 * Suspends while sending a Smart protobuf request to a unit identified by both UnitId and MAC
 * address.
 */
package devicelink

import com.garmin.proto.generated.GDISmartProto
import device.unit.UnitId

interface SmartRequestClient {
    suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartResponse

    /**
     * A reply is empty, missing, or carries a Smart message.
     */
    sealed class SmartResponse {
        object EmptyResponse : SmartResponse()
        object MissingResponse : SmartResponse()
        data class Response(val smart: GDISmartProto.Smart) : SmartResponse()
    }
}
