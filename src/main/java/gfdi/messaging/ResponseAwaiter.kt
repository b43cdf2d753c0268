/*
 * Takes a response status and payload for a message; awaitStatus passes an empty byte array as the
 * payload.
 */
package gfdi.messaging

import com.garmin.gfdi.ResponseStatus

interface ResponseAwaiter {
    suspend fun awaitStatus(status: ResponseStatus) {
        this.awaitResponse(status, ByteArray(0));
    }
   suspend fun awaitResponse(status: ResponseStatus, payload: ByteArray)
}
