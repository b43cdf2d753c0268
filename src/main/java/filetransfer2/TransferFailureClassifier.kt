/*
 * Turns exceptions raised during a file transfer into an AgentResult that pairs a retry status
 * with a CoreTransferException, and picks restart options for errors that can be retried from a
 * fresh start. handleTransferError is the main path: it logs the error, takes a default failure
 * from classifyFailure, refines failure and status by exception type, then lets
 * resolveBlockingStatus escalate the status. getRestartOptions works on its own and reads only the
 * exception and the item's direction.
 */
package filetransfer2

import app.filetransfer2.TransferController
import app.transfer.FileTransfer
import com.garmin.device.filetransfer.DataSourceModifiedException
import com.garmin.device.filetransfer.DataTypeSpecificException
import com.garmin.device.filetransfer.FileTransferException
import com.garmin.device.filetransfer.ItemAccessException
import com.garmin.device.filetransfer.TransferStatusException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.util.CiqNoSlotsException
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.DeviceDataTypeException
import com.garmin.device.filetransfer.core.util.errorCode
import com.garmin.device.filetransfer.core.util.errorUrl
import com.garmin.proto.generated.GDIFileAccess.ItemAccessResult
import com.garmin.proto.generated.GDIFileAccess.TransferStatusRequest.FailureReason
import gfdi.messaging.DeviceInfo
import java.util.concurrent.CancellationException
import locale2.NetworkHelper
import org.slf4j.Logger
import transfer.agent.AgentResult

object TransferFailureClassifier {

  /**
   * Flags for retrying a transfer; both default to false, so an instance means only what its
   * caller sets.
   */
  internal data class RestartOptions(
    val resetOffset: Boolean = false,
    val disableCompression: Boolean = false
  )

  /**
   * Returns FILE_TYPE_BLOCKING_FAILURE only when the status would retry, a failure is known and
   * not already blocking, and the configuration lists file-type blockers for this item on this
   * device; null tells the caller to keep its own status.
   */
  internal fun resolveBlockingStatus(
    helper: TransferController,
    device: DeviceInfo,
    item: FileTransfer,
    status: AgentResultStatus,
    failure: CoreTransferFailure?
  ): AgentResultStatus? = if (
    status.willRetry &&
    failure != null &&
    !failure.blocking &&
    helper.configuration.getFileTypeBlockers(item.metadata, device).isNotEmpty()
  ) {
    AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE
  } else {
    null
  }

  /**
   * Fallback failure used before the exception type is inspected: a FileTransferException,
   * directly or as the cause, gives DEVICE_FAILED_TRANSFER; otherwise phone-to-device transfers
   * give SOURCE_FAILED and every other direction gives DESTINATION_FAILED.
   */
  internal fun classifyFailure(item: FileTransfer, e: Exception): CoreTransferFailure {
    val isFileTransferError =
      e is FileTransferException || e.cause is FileTransferException

    return when {
      isFileTransferError -> CoreTransferFailure.DEVICE_FAILED_TRANSFER
      item.direction == TransferDirection.PHONE_TO_DEVICE -> CoreTransferFailure.SOURCE_FAILED
      else -> CoreTransferFailure.DESTINATION_FAILED
    }
  }

  internal fun handleTransferError(
    helper: TransferController,
    device: DeviceInfo,
    item: FileTransfer,
    e: Exception,
    logger: Logger
  ): AgentResult {
    // The log line adds the cause's message and, for a CoreTransferException with an error URL,
    // its error code and that URL.
    logger.error(
      StringBuilder("parseException(${item.id}): ${e::class.java.name}: ${e.message}").apply {
        e.cause?.let { cause ->
          append(": ${e.cause?.message}")
        }

        if (e is CoreTransferException) {
          e.errorUrl?.let {
            append("\n(${e.errorCode}) from $it")
          }
        }
      }.toString()
    )

    // failure and status start as defaults that the branches below overwrite; coreException is
    // non-null only when a branch builds its own exception.
    var failure = TransferFailureClassifier.classifyFailure(item, e)
    var status: AgentResultStatus = AgentResultStatus.NON_BLOCKING_FAILURE
    val coreException = when (e) {
      is DataTypeSpecificException -> {
        // Any source or code not matched below becomes a DeviceDataTypeException holding both
        // numbers.
        when (e.source) {
          // CIQ
          1 -> when (e.code) {
            1 ->
              CoreTransferException(
                CoreTransferFailure.NO_SPACE,
                "CIQ No Space failure: ${e.message}",
                e
              )

            2 ->
              CiqNoSlotsException()

            else -> null
          }

          // Software update
          2 -> when (e.code) {
            1 -> {
              // Set here because resolveBlockingStatus only escalates a retrying status when the
              // configuration has file-type blockers.
              status = AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE
              CoreTransferException(
                CoreTransferFailure.DEVICE_DISABLED_ITEM,
                "SW Update disabled: ${e.message}",
                e
              )
            }

            else -> null
          }

          else -> null
        } ?: DeviceDataTypeException(e.source, e.code)
      }

      is ItemAccessException -> null.also {
        // These branches keep coreException null and only change failure and status; results not
        // listed keep the classifyFailure default. For example NO_SPACE yields
        // CoreTransferException(NO_SPACE, e) with NON_BLOCKING_FAILURE unless
        // resolveBlockingStatus escalates it.
        when (e.itemAccessResult) {
          ItemAccessResult.ITEM_TYPE_NOT_SUPPORTED, ItemAccessResult.AMBIGUOUS_DATA_TYPE -> {
            failure = CoreTransferFailure.FILE_NOT_SUPPORTED
            status = AgentResultStatus.NO_RETRY_FAILURE
          }

          ItemAccessResult.NO_SPACE -> {
            failure = CoreTransferFailure.NO_SPACE
          }

          ItemAccessResult.NO_AVAILABLE_RESOURCES, ItemAccessResult.CONFLICTING_PUSH_REQUEST -> {
            failure = CoreTransferFailure.DEVICE_IS_BUSY
          }

          ItemAccessResult.UNKNOWN_ITEM -> {
            failure = CoreTransferFailure.DEVICE_UNKNOWN_ITEM
            status = AgentResultStatus.NO_RETRY_FAILURE
          }

          else -> {}
        }
      }

      is TransferStatusException -> null.also {
        when (e.status) {
          FailureReason.HIGHER_PRIORITY_REQUEST_RECEIVED ->
            failure = CoreTransferFailure.DEVICE_INTERRUPTED

          FailureReason.CANCELLED_BY_CLIENT ->
            failure = CoreTransferFailure.CANCELLED_BY_APP

          FailureReason.CANCELLED_BY_DEVICE ->
            failure = CoreTransferFailure.CANCELLED_BY_DEVICE

          // Reported like a device cancellation, but with NO_RETRY_FAILURE status instead of the
          // non-blocking default.
          FailureReason.ITEM_DELETED -> {
            failure = CoreTransferFailure.CANCELLED_BY_DEVICE
            status = AgentResultStatus.NO_RETRY_FAILURE
          }

          else -> {
            // Any other reason is treated as a lost connection
            failure = CoreTransferFailure.DEVICE_NOT_CONNECTED
          }
        }
      }

      is CancellationException -> if (item.result != null) {
        // An item that already holds a result returns it directly, skipping the status resolution
        // and exception building below.
        return item.result!!
      }
      else {
        // No active transfer for the device's connection is read as a disconnect; otherwise the
        // classifyFailure default stays.
        if (helper.getTransferForConnection(device.connectionId) == null) {
          failure = CoreTransferFailure.DEVICE_CONNECTION_LOST  // Device has disconnected
        }
        null
      }

      else -> {
        val isFatalException =
            e is FileTransferException || e is CoreTransferException
        if (isFatalException) {
          // Fatal exceptions pass through unchanged except in two cases: a FileTransferException
          // with no active transfer becomes DEVICE_CONNECTION_LOST, and RESOURCE_UNAVAILABLE while
          // the network is down is rewrapped as NETWORK_UNAVAILABLE.
          if (e is FileTransferException &&
              helper.getTransferForConnection(device.connectionId) == null) {
            failure = CoreTransferFailure.DEVICE_CONNECTION_LOST  // Device has disconnected
            null
          } else if (e is CoreTransferException &&
              e.failure == CoreTransferFailure.RESOURCE_UNAVAILABLE &&
              !NetworkHelper.isNetworkAvailable(helper.configuration.requireContext())) {
            CoreTransferException(CoreTransferFailure.NETWORK_UNAVAILABLE, e)
          } else {
            null // Pass-through
          }
        } else {
          // Any other exception counts as an internal error and is logged with its stack trace.
          failure = CoreTransferFailure.INTERNAL_ERROR

          logger.error("Task failure $failure for ${item.id}", e)
          null
        }
      }
    }
    // A built exception's failure replaces the local one, so status escalation and the returned
    // exception use the same failure.
    if (coreException != null) {
      failure = coreException.failure
    }
    status = resolveBlockingStatus(helper, device, item, status, failure) ?: status

    // The returned exception is the one built above, else e itself when it is already a
    // CoreTransferException, else a new one wrapping e with the final failure.
    val coreTransferException = coreException ?: ((e as? CoreTransferException)
      ?: CoreTransferException(
        failure,
        e
      ))

    return AgentResult(status, coreTransferException)
  }

  /**
   * Invalid offsets and modified data sources restart from zero; failed compression turns
   * compression off and resets the offset only for device-to-phone transfers; null means no
   * restart option applies.
   */
  internal fun getRestartOptions(item: FileTransfer, e: FileTransferException, logger: Logger): RestartOptions? =
    when {
      e is ItemAccessException && e.itemAccessResult ==
        ItemAccessResult.INVALID_OFFSET -> {
        logger.warn("Invalid offset for ${item.id}, retry from beginning")
        RestartOptions(resetOffset = true)
      }
      e is DataSourceModifiedException -> {
        logger.warn("Data source modified while in progress for ${item.id}, retry from beginning")
        RestartOptions(resetOffset = true)
      }
      e is TransferStatusException &&
        e.status == FailureReason.COMPRESSION_FAILED -> {
        logger.warn("Compression failed for ${item.id}, retry without compression")
        RestartOptions(
          resetOffset = item.direction == TransferDirection.DEVICE_TO_PHONE,
          disableCompression = true
        )
      }
      else -> null  // No options found
    }
}
