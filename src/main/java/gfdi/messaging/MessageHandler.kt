/*
 * Receives an incoming message by type and answers through the given ResponseAwaiter.
 */
package gfdi.messaging

import java.io.IOException

interface MessageHandler {
   @Throws(IOException::class)
   fun onMessageReceived(messageType: Int, payload: ByteArray, responseAwaiter: ResponseAwaiter)
}
