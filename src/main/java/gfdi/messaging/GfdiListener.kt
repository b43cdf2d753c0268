/*
 * Callbacks for GFDI traffic: events, messages, responses, failures, resets and status text.
 * Transaction ids, statuses and payloads may arrive as null.
 */
package gfdi.messaging

import com.garmin.gfdi.ResponseStatus

interface GfdiListener {
   fun onEvent(transactionId: Int?, messageType: Int, payload: ByteArray?)

   fun onFailure(transactionId: Int?, messageType: Int, status: ResponseStatus?, payload: ByteArray?)

   fun onMessage(transactionId: Int?, messageType: Int, payload: ByteArray?)

   fun onReset()

   fun onResponse(transactionId: Int?, requestType: Int, status: ResponseStatus?, payload: ByteArray?)

   fun onStatus(message: String?)
}
