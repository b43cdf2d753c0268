package app.protocol

import com.garmin.proto.generated.GDISmartProto

/** The protobuf (Smart) message channel of one device connection: notifications out, requests with their response. */
interface ProtobufExchange {
    /** Registers a listener for the requests that the device sends. */
    fun setRequestListener(listener: ProtobufRequestListener)

    /** Sends a notification; no response is awaited. */
    suspend fun send(smart: GDISmartProto.Smart)

    /** Sends a request and returns the device's response. */
    suspend fun sendRequest(smart: GDISmartProto.Smart): GDISmartProto.Smart
}
