package com.garmin.gfdi

import com.garmin.proto.generated.GDICore
import com.google.protobuf.ByteString
import kotlin.coroutines.Continuation
import smart.ExtensionRegistryHolder
import app.protocol.ProtobufExchange

class GuidMismatchHandler (private val messenger: ProtobufExchange, private val continuation: Continuation<Unit>?) {
    /**
     * Sends a GarminGuidOverwriteRequest message to overwrite the value of the device customerGuid
     *
     * @param guid request payload specifying new value of device customerGuid
     * @return a [GDICore.GarminGuidOverwriteResponse] from the device if the operation is successful
     */
    internal suspend fun overWriteGuid(guid: ByteArray): GDICore.GarminGuidOverwriteResponse {
        // The bytes are decoded as UTF-8 only for this check. An empty or whitespace-only GUID is
        // refused before anything is sent to the device.
        if (String(guid, Charsets.UTF_8).isBlank()) {
            throw GfdiException ("blank or empty customer GUID")
        }

        val garminGuidOverwriteRequest = try {
            GDICore.GarminGuidOverwriteRequest.newBuilder()
                .setGarminGuid(ByteString.copyFrom(guid))
        } catch (e: Exception) {
            throw GfdiException ("failed to create GarminGuidOverwriteRequest: ${e.message ?: ""}")
        }

        val builder = ExtensionRegistryHolder.createSmart(
            GDICore.CoreService.newBuilder()
                .setGarminGuidOverwriteRequest(garminGuidOverwriteRequest),
        )

        // A null extraction, or a response without the overwrite field, counts as failure.
        return try {
            // receive the response
            val response = messenger.sendRequest(builder)

            // return the payload if the contents is valid
            ExtensionRegistryHolder.extractCoreService(response)
                ?.takeIf { it.hasGarminGuidOverwriteResponse() }
                ?.garminGuidOverwriteResponse
                ?: throw GfdiException("device failed to return GarminGuidOverwriteResponse")

        } catch (e: Exception) {
            // GfdiExceptions pass through unchanged. Other failures are wrapped, keeping the
            // original as the cause.
            throw if (e is GfdiException) e
            else GfdiException("failed to overwrite customer GUID ", e)
        }
    }
}
