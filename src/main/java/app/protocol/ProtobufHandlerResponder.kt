package app.protocol

import com.garmin.gfdi.protobuf.ProtobufHandler
import com.garmin.proto.generated.GDISmartProto

/** Answers one device request: the response goes out as a protobuf response (5044) with the request's id. */
internal class ProtobufHandlerResponder(
    private val handler: ProtobufHandler,
    private val requestId: Int,
) : ProtobufResponder {
    override suspend fun respond(smart: GDISmartProto.Smart) {
        handler.send(5044, requestId, smart)
    }
}
