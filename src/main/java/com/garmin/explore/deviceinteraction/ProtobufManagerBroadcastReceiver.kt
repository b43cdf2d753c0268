/*
 * Receives protobuf request, cancel, response and failure broadcasts and passes each parsed
 * message to ProtobufManager. onReceive launches on the main scope and first resolves the unit id
 * from the intent. It then looks up that unit's coroutine Job and parses the intent on
 * Dispatchers.Default under that Job. Finally it switches back to Main to call handleReceived.
 * createIntentFilter lists the four actions this receiver should be registered for.
 */
package com.garmin.explore.deviceinteraction

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garmin.connectivity.protobuf.ProtobufIntentResolver
import com.garmin.connectivity.protobuf.jobs.CoroutineContextProvider
import com.garmin.explore.deviceinteraction.gdiAdapter.ProtobufManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProtobufManagerBroadcastReceiver(
    private val manager: ProtobufManager,
    private val resolver: ProtobufIntentResolver,
    private val jobRegistry: CoroutineContextProvider
) : BroadcastReceiver(), CoroutineScope by MainScope() {
    override fun onReceive(context: Context, intent: Intent) {
        // onReceive returns at once; the lookup, parsing and delivery continue in the coroutine
        // afterwards.
        launch {
            val unitId = resolver.getUnitId(intent)
            val deviceJob = unitId?.let { jobRegistry.getJob(it) }

            // Without a unit id or a registered Job, the intent is dropped before any parsing.
            if (unitId == null || deviceJob == null) {
                a1.a.a.a("Could not find job for %s", unitId)
            } else {
                // Putting the device Job in the context makes this block its child, so cancelling
                // that Job stops the parsing and delivery for that device.
                withContext(
                    Dispatchers.Default +
                        deviceJob
                ) {
                    // A null result means nothing is delivered for this intent.
                    val model = resolver.parse(intent, unitId)
                    if (model == null) {
                        // No message could be parsed from this intent.
                        intent.action
                    } else {
                        // handleReceived is called on the main thread, not on the Default
                        // dispatcher used for parsing.
                        withContext(Dispatchers.Main) {
                            manager.handleReceived(model)
                        }
                    }
                }
            }
        }
    }

    fun createIntentFilter(): IntentFilter = IntentFilter().apply {
        addAction("com.garmin.android.gdi.ACTION_PROTOBUF_REQUEST_MESSAGE_RECEIVED")
        addAction("com.garmin.android.gdi.ACTION_PROTOBUF_CANCEL_MESSAGE_RECEIVED")
        addAction("com.garmin.android.gdi.ACTION_PROTOBUF_RESPONSE_MESSAGE_RECEIVED")
        addAction("com.garmin.android.gdi.ACTION_PROTOBUF_REQUEST_FAILED")
    }
}
