package app.protocol

import com.garmin.proto.generated.GDISmartProto

/** Receives the protobuf requests of the device; returns true when it handled (and answers) the request. */
interface ProtobufRequestListener {
    fun onProtobufRequest(smart: GDISmartProto.Smart, responder: ProtobufResponder): Boolean = false
}
