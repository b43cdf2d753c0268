/*
 * Sends one priority reply for a transfer through FileTransferClient and waits up to 25000 ms for
 * it to finish. The priority comes from the queue delegate, and each instance replies at most
 * once.
 */
package com.garmin.device.filetransfer.core.tasks

import app.filetransfer.FileTransferClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.transfer.FileTransfer
import java.util.concurrent.atomic.AtomicBoolean

class TransferStatusResponder(
    private val coroutineScope: CoroutineScope,
    private val queueDelegate: AbstractActiveTransfer.QueueDelegate
) {
    private var job: Job? = null
    private val responding = AtomicBoolean(false)

    suspend fun respond(handler: FileTransferClient?, item: FileTransfer, checkQueue: Boolean) {
        // The flag is set before the handler is checked, so a call with a null handler still uses
        // up the one reply.
        if (responding.compareAndSet(false, true) && handler != null) {
            val build = coroutineScope.launch {
                if (!checkQueue) {
                    handler.setPriority(item.id, null)
                    return@launch
                }

                // The queue's requested priority wins; otherwise an item with priority 40 that
                // should yield is set to 20; otherwise null is sent.
                val queuePriority = queueDelegate.requestedPriority(item)
                if (queuePriority != null) {
                    handler.setPriority(item.id, queuePriority)
                } else if (item.type.priority >= 20 && queueDelegate.shouldYield(20, item.id)) {
                    handler.setPriority(item.id, 20)
                } else {
                    handler.setPriority(item.id, queuePriority)
                }
            }
            job = build

            // The timeout cancels only the wait; the launched job belongs to coroutineScope and
            // keeps running.
            withTimeout(25000L) {
                build.join()
            }
        }
    }

    fun cancel() {
        // responding stays true, so a cancelled responder never replies again.
        job?.cancel()
    }


}
