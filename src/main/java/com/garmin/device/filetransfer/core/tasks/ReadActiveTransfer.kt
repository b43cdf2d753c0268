/*
 * Reads a file from a connected device and then uploads the received data to every configured
 * upload destination at once, returning one combined result. doExecute reads the item unless all
 * its bytes were already transferred, and checks that the sink holds at least the expected size.
 * Any failure in that step goes through processBluetoothTransferError. After a good read, a timer
 * sends a keep-alive status response if uploads run long, and each destination's result and
 * archive flags are collected. The file is then reset if any result asks for it, and the item is
 * archived. The upload jobs are kept in pendingJobs so terminate2 can cancel them.
 */
package com.garmin.device.filetransfer.core.tasks

import app.filetransfer2.TransferController
import app.io.binary.DataSource2
import app.transfer.FileDataSink
import app.transfer.FileTransfer
import com.garmin.device.filetransfer.ItemAccessException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.modifyAgentResult
import com.garmin.device.filetransfer.core.util.selectBestResult
import com.garmin.proto.generated.GDIFileAccess
import filetransfer2.TransferFailureClassifier
import gfdi.messaging.DeviceInfo
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import transfer.agent.AgentResult
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import transfer.agent.TransferHandler

internal class ReadActiveTransfer(
    helper: TransferController,
    coroutineScope: CoroutineScope,
    device: DeviceInfo,
    item: FileTransfer,
    queueDelegate: AbstractActiveTransfer.QueueDelegate,
    notificationDelegate: FileEventNotifier.Delegate,
) : AbstractActiveTransfer(helper, coroutineScope, device, item, queueDelegate, notificationDelegate) {

    companion object {
        /**
         * Delay in milliseconds before the timer task answers the device while uploads are still
         * running.
         */
        private var uploadTimeoutMillis: Long = 25000

        /**
         * Starts one async child per element and hands the deferreds to onStartFunc before
         * waiting, so the caller can record and cancel them. Failures from awaitAll are swallowed
         * and the deferreds are returned.
         */
        suspend fun <T, R> awaitAllAsync(
            list: Collection<T>,
            block: suspend (T) -> R,
            onStartFunc: (List<Deferred<R>>) -> Unit,
        ): List<Deferred<R>> = coroutineScope {
            val tasks = list.map { param -> async { block(param) } }
            onStartFunc(tasks)
            try {
                tasks.awaitAll()
            } catch (_: Throwable) {
                // Failed or cancelled tasks are ignored
            }
            tasks
        }
    }

    private val timer = Timer()
    /**
     * Set by doExecute once uploads start. Until then it is empty, so terminate2 cancels nothing.
     */
    private var pendingJobs = emptyList<Deferred<Unit>>()
    override fun terminate2(failure: CoreTransferFailure) {
        pendingJobs.forEach {
            it.cancel(CancellationException("terminate($failure)"))
        }
    }

    /**
     * Updates the item's flags on the current connection's transfer. A missing connection only
     * logs a warning, and exceptions are logged rather than rethrown, so archiving never changes
     * the returned result.
     */
    private suspend fun archive(flags: Collection<UUID>) {
        try {
            controller.getTransferForConnection(device.connectionId)?.apply {
                updateFlags(item.metadata.id, flags)
            } ?: logger.warn("Unable to archive ${item.metadata} device not connected")
        } catch (e: Exception) {
            logger.error("Failed to archive file ${item.id} with flags $flags", e)
        }
    }

    /**
     * Turns a read failure into an AgentResult with handleError, then lets each destination adjust
     * it. Null adjustments are dropped. Only destinations whose result will not retry contribute
     * their requested flags, so with one retrying and one final result, only the second's flags
     * are archived.
     */
    private suspend fun processBluetoothTransferError(e: Exception): AgentResult {
        val agent = ArrayList<AgentResult>()
        val flags = HashSet<UUID>()
        val errorResult = handleError(e)
        controller.configuration.uploadDestinations.forEach { handler ->
            handler.modifyAgentResult(device, item, errorResult, logger)?.also { result ->
                if (!result.status.willRetry) flags.addAll(handler.storage.requestedFlags)
                agent += result
            }
        }
        val reason = (e as? ItemAccessException)?.itemAccessResult
        // An item the device reports as UNKNOWN_ITEM is never archived, even when flags were
        // collected.
        if (reason == GDIFileAccess.ItemAccessResult.UNKNOWN_ITEM) {
            logger.warn("Skip archive for device unknown item ${item.id}")
        } else if (flags.isNotEmpty()) {
            logger.warn("Item ${item.id} BT error but archiving for ${flags.size}")
            archive(flags)
        }

        return agent.selectBestResult(errorResult)
    }

    /**
     * Returns null when the agent does not support the file, so that destination adds no result
     * and no flags. In every path, including that early return, the data source is closed in
     * finally.
     */
    private suspend fun uploadFile(agent: TransferHandler, dataSink: FileDataSink): AgentResult? {
        val sink = dataSink.dataSource
        val result = try {
            if (!agent.supportsFile(device, item.metadata)) return null
            val r = agent.transferFile(device, item, sink)
            val failure = TransferFailureClassifier.resolveBlockingStatus(controller, device, item, r.status, r.failure)
            // A blocking status from the classifier replaces the agent's own status but keeps its
            // exception.
            failure?.let { AgentResult(it, r.exception) } ?: r
        } catch (e: Exception) {
            // Exceptions that are not already CoreTransferException are wrapped as
            // DESTINATION_FAILED.
            val ce = if (e is CoreTransferException) e else CoreTransferException(CoreTransferFailure.DESTINATION_FAILED, e)
            AgentResult.fromException(ce)
        } finally {
            sink.closeQuietly()
        }
        return agent.modifyAgentResult(device, item, result, logger)
    }

    private fun DataSource2.closeQuietly() = try {
        close()
    } catch (_: Exception) {
    }

    private fun closeStreamQuietly() = try {
        item.sink?.closeStream()
    } catch (_: Exception) {
    }

    override suspend fun doExecute(progress: (current: Long, total: Long) -> Unit): AgentResult {
        val dataSink = try {
            // The device read is skipped when transferredBytes already equals the expected total
            // size.
            if (item.transferredBytes != item.metadata.mutableTotalSize) {
                val transferHandler = controller.getTransferForConnection(device.connectionId)
                transferHandler.readWithConfig(item, progress)
            } else {
                logger.debug("Skipping transfer from device, ${item.metadata} was previously transferred")
            }
            val sink = item.sink ?: throw CoreTransferException(CoreTransferFailure.INTERNAL_ERROR, "No data available for upload: ${item.sink}")
            // Only a short sink is rejected; a sink larger than expected passes.
            if (sink.size < item.metadata.mutableTotalSize) {
                throw CoreTransferException(CoreTransferFailure.DEVICE_FAILED_TRANSFER, "Transferred data was smaller than expected")
            }
            sink
        } catch (e: Exception) {
            // The timer is cancelled here because the return skips the later cancel.
            timer.cancel()
            return processBluetoothTransferError(e)
        } finally {
            // Runs on both success and failure, before any upload starts.
            closeStreamQuietly()
        }

        val archiveFlags = HashSet<UUID>()
        val results = ArrayList<AgentResult>()

        // One-shot task: it cancels the timer itself, then launches the status response. Failures
        // are only logged.
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                scope.launch {
                    try {
                        logger.debug("Upload hasn't completed within 25 seconds. Respond to device anyway to explicitly keep transfer app reservation")
                        transferStatusResponder.respond(controller.getTransferForConnection(device.connectionId), item, true)
                    } catch (e: Exception) {
                        logger.warn("Failed sendTransferStatusResponse ${e.message}")
                    }
                }
            }
        }, uploadTimeoutMillis)

        // Destinations upload concurrently. Each non-null result is appended, and its flags are
        // added when it will not retry.
        awaitAllAsync<TransferHandler, Unit>(controller.configuration.uploadDestinations, { handler ->
            uploadFile(handler, dataSink)?.also { result ->
                if (result.status.willRetry.not()) archiveFlags.addAll(handler.storage.requestedFlags)
                results += result
            }
        }, {
            pendingJobs = it
        })

        if (results.any { it.shouldResetFile() }) {
            logger.warn("Uploaded invalid content: Reset file content to reread file next time")
            // Resetting the sink makes the next attempt reread the file from the device.
            dataSink.reset()
        }

        if (archiveFlags.isNotEmpty()) {
            // The flags form a set, so flags shared by several destinations count once and the two
            // sizes can differ.
            if (results.size > 1 && results.size != archiveFlags.size) logger.info("Item ${item.id} has results for ${results.size} agents but only archiving for ${archiveFlags.size}")
            archive(archiveFlags)
        }
        // Stops a pending keep-alive from being sent after the uploads finish.
        timer.cancel()
        // TREAT_AS_SUCCESS is the fallback passed for when no destination produced a result, for
        // example when none supports the file.
        return results.selectBestResult(AgentResult(AgentResultStatus.TREAT_AS_SUCCESS))
    }
}
