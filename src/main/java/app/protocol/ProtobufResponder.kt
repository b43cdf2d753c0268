package app.protocol

import com.garmin.proto.generated.GDISmartProto

/** Answers one protobuf request of the device. */
interface ProtobufResponder {
    suspend fun respond(smart: GDISmartProto.Smart)
}
