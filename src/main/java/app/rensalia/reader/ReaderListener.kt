/*
 * Callbacks MessageReader invokes with parsed responses and requests, per-frame read failures, and
 * one notice when it closes.
 */
package app.rensalia.reader

import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.messages.MessageReadFailure

interface ReaderListener {
    fun onResponse(tag: MessageTag, requestId: Int, status: ResponseStatus, data: ByteArray)
    fun onRequest(tag: MessageTag, type: Int, data: ByteArray)
    fun onReadFailure(failure: MessageReadFailure)
    fun onClosed()
}
