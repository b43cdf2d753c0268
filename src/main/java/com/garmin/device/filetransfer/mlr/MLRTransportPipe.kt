/*
 * Every transfer first registers the multi-link service numbered by the transfer uid and waits for
 * its channel, then moves bytes over it. Upload hands the whole source to the channel in one call.
 * Download installs a listener, counts received bytes against the expected size and suspends until
 * that count is reached or the channel fails.
 */
package com.garmin.device.filetransfer.mlr

import app.io.binary.DataSink
import app.io.binary.DataSource2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.guava.await
import multilink.MultiLinkChannel
import multilink.MultiLinkCommunicator
import multilink.MultiLinkListener
import transport.TransportArgs

/**
 * Moves the bytes of a transfer the device has set up over a multi-link channel. The transfer uid
 * names the multi-link service the device opened for it; the channel splits the data into packets.
 * Failures are reported as [MLRTransportException].
 */
object MLRTransportPipe {

    suspend fun upload(
        communicator: MultiLinkCommunicator,
        args: TransportArgs,
        dataSource: DataSource2,
        progress: (Long, Long) -> Unit,
    ) {
        // Opened outside the try, so a failure to open keeps its own message and is not wrapped a
        // second time.
        val channel = open(communicator, args)
        try {
            channel.sendWithProgress(dataSource, progress)
        } catch (e: Exception) {
            throw MLRTransportException("Upload failed for transfer ${args.uid}", e)
        }
    }

    suspend fun download(
        communicator: MultiLinkCommunicator,
        args: TransportArgs,
        dataSink: DataSink,
        progress: (Long, Long) -> Unit,
    ) {
        val channel = open(communicator, args)
        // The listener callbacks and the waiting coroutine share this one result. Only its first
        // completion counts, so a page removal after success changes nothing.
        val done = CompletableDeferred<Unit>()
        var received = 0L
        channel.setListener(object : MultiLinkListener {
            override fun onPageReceived(page: Int, data: ByteArray) {
                if (done.isCompleted) return
                try {
                    dataSink.write(data)
                    received += data.size
                    progress(received, args.expectedSize)
                    // The check is at least, so a last page that overshoots still ends the wait:
                    // with expectedSize 1000, pages of 600 and 600 report 600, then 1200, and
                    // complete.
                    if (received >= args.expectedSize) done.complete(Unit)
                } catch (e: Exception) {
                    done.completeExceptionally(MLRTransportException("Download failed for transfer ${args.uid}", e))
                }
            }

            override fun onPageRemoved(page: Int) {
                done.completeExceptionally(
                    MLRTransportException("Channel closed after $received of ${args.expectedSize} bytes for transfer ${args.uid}"),
                )
            }
        })
        try {
            // With an expected size of zero or less, no page could end the wait, so it completes
            // at once.
            if (args.expectedSize <= 0L) done.complete(Unit)
            done.await()
        } finally {
            // Runs on success, failure and cancellation alike, so the channel stops calling into
            // the sink.
            channel.setListener(null)
        }
    }

    /**
     * The uid, converted with toInt, is the service id. The registration future is awaited, and
     * its failure is rewrapped.
     */
    private suspend fun open(communicator: MultiLinkCommunicator, args: TransportArgs): MultiLinkChannel {
        return try {
            communicator.registerService(args.uid.toInt(), true).await()
        } catch (e: Exception) {
            throw MLRTransportException("No channel for transfer ${args.uid}", e)
        }
    }
}
