/*
 * Writes one queued file to a device: it loads the item's data source, sends it with retries over
 * the connection's transfer, then has each configured download source acknowledge it, returning
 * the best of their results. Any failure goes through handleError, each source may modify it, and
 * the results are reduced the same way. The data source stream is closed afterwards in every case.
 */
package com.garmin.device.filetransfer.core.tasks

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.ackFile
import com.garmin.device.filetransfer.core.util.loadWithListener
import com.garmin.device.filetransfer.core.util.modifyAgentResult
import com.garmin.device.filetransfer.core.util.selectBestResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.filetransfer2.TransferController
import app.transfer.FileTransfer
import gfdi.messaging.DeviceInfo
import transfer.agent.AgentResult

class WriteActiveTransfer(
  helper: TransferController,
  coroutineScope: CoroutineScope,
  device: DeviceInfo,
  item: FileTransfer,
  queueDelegate: AbstractActiveTransfer.QueueDelegate,
  notificationDelegate: FileEventNotifier.Delegate
) :
  AbstractActiveTransfer(
    helper,
    coroutineScope,
    device,
    item,
    queueDelegate,
    notificationDelegate
  ) {
  override suspend fun doExecute(progress: (Long, Long) -> Unit): AgentResult {
    return try {
      val listener: () -> Unit = {
        notifier.reportProgress(item)
      }

      // Loading gets a tenth of the controller timeout, e.g. 3000 ms when the timeout is 30000 ms.
      val loadTimeout = controller.timeoutMillis / 10
      try {
        item.dataSource.loadWithListener(listener, loadTimeout)
        // A size of 0 after a load that did not throw triggers one more load, with a 50 ms pause
        // before and after it.
        if (item.dataSource?.size == 0L) {
          logger.warn("Retry load() after unexpected data source size 0 after successful load.")
          delay(50)
          item.dataSource.loadWithListener(listener, loadTimeout)
          delay(50)
        }
      } catch (e: Exception) {
        // A CoreTransferException keeps its own failure; any other exception is wrapped as
        // SOURCE_FAILED.
        throw if (e is CoreTransferException) {
          e
        } else {
          CoreTransferException(CoreTransferFailure.SOURCE_FAILED, "Unable to load data source", e)
        }
      }

      if (item.dataSource?.size == 0L) {
        throw CoreTransferException(CoreTransferFailure.SOURCE_FAILED, "Data source size is 0")
      }

      // A total size of zero or less in the metadata is filled from the item's own total size
      // before writing.
      if (item.metadata.mutableTotalSize <= 0) {
        item.metadata.mutableTotalSize = item.totalSize
      }

      val transfer = controller.getTransferForConnection(device.connectionId)
      transfer.writeWithRetry(item, progress)

      val results = mutableListOf<AgentResult>()
      for (agent in controller.configuration.downloadSources) {
        results.add(agent.ackFile(device, item, AgentResult.success(), logger))
      }
      results.selectBestResult(AgentResult.success())
    } catch (e: Exception) {
      val results = mutableListOf<AgentResult>()
      val failed = handleError(e)
      for (agent in controller.configuration.downloadSources) {
        // Null results are dropped; a source whose modified result still carries a failure
        // acknowledges the file with the original failed result.
        val result: AgentResult? = agent.modifyAgentResult(device, item, failed, logger)
        if (result != null) {
          if (result.failure != null) {
            agent.ackFile(device, item, failed, logger)
          }
          results.add(result)
        }
      }
      return results.selectBestResult(failed)
    } finally {
      // Errors while closing are swallowed, so they cannot replace the result already returned.
      try {
        item.dataSource?.closeStream()
      } catch (_: Exception) {
      }
    }
  }
}
