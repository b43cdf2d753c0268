/*
 * Extends the safe wrapper to protobuf listeners. The inherited callbacks reach the same logger
 * through the parent's scope. The five Smart callbacks launch on a second scope and drop any
 * Throwable, not just Exception. registerExtensions is the only call that runs synchronously.
 */
package com.garmin.gfdi

import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import gfdi.messaging.ProtobufGfdiListener
import kotlin.coroutines.CoroutineContext

class SafeGfdiCustomProtobufLogger(
    private val protobufLogger: ProtobufGfdiListener,
    coroutineContext: CoroutineContext = Dispatchers.Default
) : SafeGfdiCustomLogger(protobufLogger, coroutineContext), ProtobufGfdiListener {
    /**
     * This is a separate scope from the parent's, though built from the same context. Smart
     * callbacks therefore have no ordering relative to the inherited callbacks.
     */
    private val protobufScope = CoroutineScope(coroutineContext + CoroutineName("GfdiCustomProtobufLogger"))


    override fun onSmartRequest(requestId: Int, smart: GDISmartProto.Smart?) {
        // The Smart message may be null and is passed on unchanged.
        protobufScope.launch {
            try {
                protobufLogger.onSmartRequest(requestId, smart)
            } catch (_: Throwable) {}
        }
    }

    override fun onSmartResponse(requestId: Int, smart: GDISmartProto.Smart?) {
        protobufScope.launch {
            try {
                protobufLogger.onSmartResponse(requestId, smart)
            } catch (_: Throwable) {}
        }
    }

    override fun onSmartEvent(requestId: Int, smart: GDISmartProto.Smart?) {
        protobufScope.launch {
            try {
                protobufLogger.onSmartEvent(requestId, smart)
            } catch (_: Throwable) {}
        }
    }

    override fun onSmartStatus(requestId: Int, smart: GDISmartProto.Smart?) {
        protobufScope.launch {
            try {
                protobufLogger.onSmartStatus(requestId, smart)
            } catch (_: Throwable) {}
        }
    }

    override fun onSmartMessage(requestId: Int, smart: GDISmartProto.Smart?) {
        protobufScope.launch {
            try {
                protobufLogger.onSmartMessage(requestId, smart)
            } catch (_: Throwable) {}
        }
    }

    /**
     * Runs on the caller's thread rather than in a coroutine, so whatever the logger registers is
     * in the registry by the time this returns. Anything it throws is swallowed.
     */
    override fun registerExtensions(extensionRegistry: ExtensionRegistryLite?) {
        try {
            protobufLogger.registerExtensions(extensionRegistry)
        } catch (_: Throwable) {}
    }
}
