/*
 * Helpers for starting work from a caller's scope: launchAndRespond sends a response in a new
 * coroutine without suspending the caller, and launchSupervised wraps a block in supervisorScope.
 */
package com.garmin.gfdi.util

import com.garmin.gfdi.ResponseStatus
import gfdi.messaging.LogFormatter
import gfdi.messaging.ResponseAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.LoggerFactory
import java.io.IOException

fun ResponseAwaiter.launchAndRespond(
    coroutineScope: CoroutineScope,
    status: ResponseStatus,
    payload: ByteArray = ByteArray(0),
) {
    coroutineScope.launchSupervised {
        try {
            awaitResponse(status, payload)
        } catch (e: IOException) {
            // An IOException while sending is logged and swallowed, so it never fails the launched
            // coroutine; other exceptions still propagate.
            LoggerFactory.getLogger(LogFormatter.formatTag("Responder", this, null)).warn("Failed to send response")
        }
    }
}

/**
 * Starts new coroutine in supervisor scope that is attached to this scope
 */
internal fun CoroutineScope.launchSupervised(block: suspend CoroutineScope.() -> Unit) {
    launch {
        // Children launched inside block fail independently, but an exception thrown by block
        // itself still reaches this scope.
        supervisorScope {
            block()
        }
    }
}
