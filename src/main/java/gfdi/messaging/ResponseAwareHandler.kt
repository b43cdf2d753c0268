/*
 * A MessageHandler that is also told the status response for a message type.
 */
package gfdi.messaging

import com.garmin.gfdi.ResponseStatus

interface ResponseAwareHandler : MessageHandler {
   fun onStatusResponse(messageType: Int, status: ResponseStatus?, payload: ByteArray?)
}
