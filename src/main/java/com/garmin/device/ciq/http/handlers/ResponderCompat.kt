/*
 * Sends a Smart protobuf response without blocking the caller: respond launches a coroutine in the
 * given scope, which passes the message to the responder and logs a ProtobufException rather than
 * rethrowing it.
 */
package com.garmin.device.ciq.http.handlers

import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.proto.generated.GDISmartProto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import app.protocol.ProtobufResponder

class ResponderCompat(private val responder: ProtobufResponder, private val coroutineScope: CoroutineScope, private val logger: Logger) {
    fun respond(smart: GDISmartProto.Smart) {
        coroutineScope.launch {
            supervisorScope {
                try {
                    // Only ProtobufException is caught here, and any other exception goes on to
                    // the scope's own handling.
                    responder.respond(smart)
                } catch (e: ProtobufException) {
                    logger.error("failed to send protobuf response", e)
                }
            }
        }
    }
}
