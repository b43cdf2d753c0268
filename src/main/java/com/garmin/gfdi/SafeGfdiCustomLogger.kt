/*
 * Wraps a GfdiListener so that each of its six callbacks returns at once, while the wrapped logger
 * runs later in a new coroutine on a private scope and any Exception it throws is dropped. The
 * caller's thread never waits on the logger or fails because of it. On a multi-threaded dispatcher
 * such as the default, calls may reach the logger concurrently and out of order.
 */
package com.garmin.gfdi

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import gfdi.messaging.GfdiListener
import kotlin.coroutines.CoroutineContext

// Forwards each callback to the wrapped logger on its own scope and ignores anything the logger throws.
open class SafeGfdiCustomLogger(
    private val customLogger: GfdiListener,
    coroutineContext: CoroutineContext = Dispatchers.Default
) : GfdiListener {
    /**
     * Built from the given context plus a name. If that context has no Job, CoroutineScope adds
     * one, and every callback launched here shares it.
     */
    private val scope = CoroutineScope(coroutineContext + CoroutineName("GfdiCustomLogger"))

    override fun onReset() {
        scope.launch {
            try {
                customLogger.onReset()
            } catch (_: Exception) {}
        }
    }

    override fun onStatus(error: String?) {
        scope.launch {
            try {
                customLogger.onStatus(error)
            } catch (_: Exception) {}
        }
    }

    override fun onResponse(
        transactionId: Int?,
        requestType: Int,
        status: ResponseStatus?,
        payload: ByteArray?
    ) {
        // The payload array is passed by reference, so the logger sees any changes the caller
        // makes to it after this returns.
        scope.launch {
            try {
                customLogger.onResponse(transactionId, requestType, status, payload)
            } catch (_: Exception) {}
        }
    }

    override fun onMessage(transactionId: Int?, messageType: Int, payload: ByteArray?) {
        scope.launch {
            try {
                customLogger.onMessage(transactionId, messageType, payload)
            } catch (_: Exception) {}
        }
    }

    override fun onEvent(transactionId: Int?, messageType: Int, payload: ByteArray?) {
        scope.launch {
            try {
                customLogger.onEvent(transactionId, messageType, payload)
            } catch (_: Exception) {}
        }
    }

    override fun onFailure(
        transactionId: Int?,
        messageType: Int,
        status: ResponseStatus?,
        payload: ByteArray?
    ) {
        scope.launch {
            try {
                customLogger.onFailure(transactionId, messageType, status, payload)
            } catch (_: Exception) {}
        }
    }
}
