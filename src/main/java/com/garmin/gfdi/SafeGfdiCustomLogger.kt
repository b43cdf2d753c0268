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
     * Each callback runs in its own coroutine, so the caller returns at once and never waits on
     * the logger. On a multi-threaded dispatcher such as Default, callbacks may run concurrently
     * and reach the logger out of order.
     */
    private val scope = CoroutineScope(coroutineContext + CoroutineName("GfdiCustomLogger"))

    override fun onClose() {
        scope.launch {
            try {
                customLogger.onClose()
            } catch (_: Exception) {}
        }
    }

    override fun onMessageReadFailed(error: String) {
        scope.launch {
            try {
                customLogger.onMessageReadFailed(error)
            } catch (_: Exception) {}
        }
    }

    override fun onWrite(
        transactionId: Int?,
        requestType: Int,
        status: ResponseStatus,
        payload: ByteArray
    ) {
        // The payload array is handed over without a copy. Changes the caller makes after this
        // returns can show up in what the logger receives.
        scope.launch {
            try {
                customLogger.onWrite(transactionId, requestType, status, payload)
            } catch (_: Exception) {}
        }
    }

    override fun onWrite(transactionId: Int?, messageType: Int, payload: ByteArray) {
        scope.launch {
            try {
                customLogger.onWrite(transactionId, messageType, payload)
            } catch (_: Exception) {}
        }
    }

    override fun onRequestRead(transactionId: Int?, messageType: Int, payload: ByteArray) {
        scope.launch {
            try {
                customLogger.onRequestRead(transactionId, messageType, payload)
            } catch (_: Exception) {}
        }
    }

    override fun onResponseRead(
        transactionId: Int?,
        messageType: Int,
        status: ResponseStatus,
        payload: ByteArray
    ) {
        scope.launch {
            try {
                customLogger.onResponseRead(transactionId, messageType, status, payload)
            } catch (_: Exception) {}
        }
    }
}
