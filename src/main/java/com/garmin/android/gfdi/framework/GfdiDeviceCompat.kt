/*
 * Exposes GfdiDevice.openStreams to callers that use Java Consumer callbacks. open starts a
 * GlobalScope coroutine, hands the opened device to onSuccess, and sends any Throwable to
 * onFailure.
 */
package com.garmin.android.gfdi.framework

import java.util.function.Consumer
import com.garmin.gfdi.GfdiDevice
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import gfdi.messaging.DeviceSession

@Suppress("unused")
object GfdiDeviceCompat {

    fun open(
        input: InputStream,
        output: OutputStream,
        connectionId: String,
        hostConfig: DeviceSession,
        guidCheck: GfdiDevice.GuidMismatchCheck,
        onSuccess: Consumer<GfdiDevice>,
        onFailure: Consumer<Throwable>
    ) {
        GlobalScope.launch {
            try {
                val device = GfdiDevice.openStreams(
                    input,
                    output,
                    connectionId,
                    hostConfig,
                    guidCheck
                )
                onSuccess.accept(device)
            } catch (e: Throwable) {
                onFailure.accept(e)
            }
        }
    }
}
