package device.connection

import app.rensalia.reader.MessageTag
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.core.SendMessageTask

/**
 * An interface describing something that can send messages.
 */
interface MessageChannel {

    /**
     * Closes this channel. The interface leaves it to implementations what happens to sends still
     * suspended in sendMessage.
     */
    fun close()

    /**
     * Sends the message described by [task] and returns the resulting payload.
     */
    suspend fun sendMessage(task: SendMessageTask): ByteArray

    /**
     * Transaction id to use when sending a message.
     */
    val transactionId: MessageTag

    /**
     * Handle a GFDI response message. Returns true if the response was handled.
     */
    fun onResponse(
        transactionId: MessageTag,
        requestType: Int,
        status: ResponseStatus,
        payload: ByteArray
    ): Boolean
}
