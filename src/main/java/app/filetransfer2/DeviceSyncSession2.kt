/*
 * A typed sync session for one device connection. It can run requestCalmeLin, reset its sync,
 * queue a background sync that reports the batch event and any exception to a callback, or run a
 * sync and suspend until batch details return.
 */
package app.filetransfer2

import app.transfer.events.FileTransferListener
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.CoreTransferException
import java.util.UUID

interface DeviceSyncSession2 : TypedTransfer {

    /**
     * This is true unless an implementation overrides it.
     */
    val isBackgroundSyncAllowed: Boolean get() = true

    suspend fun requestCalmeLin(
        preferCache: Boolean = true,
        listener: FileTransferListener? = null
    ): Pair<ByteArray?, UUID?>

    fun resetSync()

    fun requestBackgroundSync(
        options: SyncOptions = SyncOptions(),
        callback: ((BatchTransferEvent, CoreTransferException?) -> Unit)? = null
    )

    suspend fun performSync(options: SyncOptions): BatchTransferEventDetails
}
