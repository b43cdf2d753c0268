/*
 * Sends typed messages and suspends for the reply, and registers handlers for incoming message
 * types.
 */
package gfdi.messaging

interface MessageTransport {
   suspend fun sendMessage(messageType: Int, payload: ByteArray?): ByteArray?

   fun getProtocolVersion(): Int

   fun registerHandler(messageType: Int, handler: MessageHandler)
}
