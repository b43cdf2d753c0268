/*
 * Extension helpers for the file-transfer core. They pass agent results through acknowledgement
 * and failure-rewriting hooks, choose a transfer type from agent priority maps and required keys,
 * and reduce several agent results to one. They also add small accessors over exceptions, devices,
 * files and events. Type resolution runs from the TransferController functions into
 * computeTransferPriority, which filters agents with isAllowedByAgent and then consults priority
 * maps before per-agent resolution. The functions keep no state of their own.
 */
package com.garmin.device.filetransfer.core.util

import app.filetransfer.FileInfo
import app.filetransfer2.resolveTransferType
import app.filetransfer2.ConnectionProvider
import app.filetransfer2.Retained
import app.filetransfer2.TransferController
import app.transfer.events.FileTransferDetails
import app.source.UrlSource
import app.transfer.FileTransfer
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.agent.adhoc.AdHocTransferAgent
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.util.coroutines.StillAliveMonitor
import gfdi.messaging.DeviceInfo
import org.slf4j.Logger
import transfer.agent.AgentHooks
import transfer.agent.AgentResult
import transfer.agent.TransferAgent
import transfer.agent.TransferHandler

/**
 * Asks the agent to acknowledge the file when it says it can, passing along the exception already
 * in the result. A failing acknowledgement changes the result only if the transfer had otherwise
 * succeeded cleanly, so an earlier failure is never masked by the ack error.
 */
suspend fun TransferAgent.ackFile(
  device: DeviceInfo,
  item: FileTransfer,
  agentResult: AgentResult,
  logger: Logger,
): AgentResult {
  var result = agentResult
  try {
    if (canAcknowledge(device, item.metadata)) {
      acknowledgeFile(device, item.metadata, result.exception)
    }
  } catch (e: Exception) {
    logger.warn("Unexpected agent ack failure ${item.id}", e)

    // Only a clean success is replaced; it becomes TREAT_AS_SUCCESS, which still carries the ack
    // exception.
    if (result.status == AgentResultStatus.SUCCESS && result.exception == null) {
      // Exceptions that are not already CoreTransferException are wrapped as AGENT_INTERNAL_ERROR.
      val agentEx =
        e as? CoreTransferException
          ?: CoreTransferException(CoreTransferFailure.AGENT_INTERNAL_ERROR, e)

      result = AgentResult.fromException(agentEx, AgentResultStatus.TREAT_AS_SUCCESS)
    }
  }
  return result
}

/**
 * The hook is consulted only for a result with an exception that is either non-retryable or seen
 * by an AdHocTransferAgent. Returns null when the hook rejects the file, so callers can tell an
 * uninvolved hook apart from an unchanged result. Exceptions thrown by handleFailure are
 * swallowed.
 */
internal fun AgentHooks.modifyAgentResult(
  device: DeviceInfo,
  item: FileTransfer,
  result: AgentResult,
  logger: Logger,
): AgentResult? {
  var agentResult = result
  val exception = result.exception
  val retryable = exception?.failure?.isRetryable
  if ((exception != null) && ((retryable == false) || (this is AdHocTransferAgent))) {
    if (!isAllowedByAgent(device, item.metadata)) return null
    if (item.metadata.hasAdHocLatency() && this !is AdHocTransferAgent) {
      logger.warn("Non-Ad Hoc agent $name may modify Ad Hoc result ${item.id}")
    }
    try {
      val modified = handleFailure(device, item.metadata, result)
      if (modified != null) {
        val modifiedEx = modified.exception
        // Swapping in a different failure that is not reportable is refused: the hook's status is
        // kept, but the original exception is restored.
        if ((modifiedEx != null) && !modifiedEx.isFailureReportable && (exception.failure != modifiedEx.failure)) {
          logger.warn("Ignoring invalid modifyTransferError for ${item.id} exception $modifiedEx")
          agentResult = AgentResult(modified.status, exception)
        } else {
          agentResult = modified
        }
      }
    } catch (ignore: Exception) {
      // Agent errors leave the result unchanged
    }
  }

  return agentResult
}

internal val CoreTransferException.isFailureReportable: Boolean
  get() =
    runCatching { !failure.declaringJavaClass.getField(failure.name).isAnnotationPresent(Retained::class.java) }
      .getOrDefault(defaultValue = true)

/**
 * TransferHandler is checked first, so a hook that is both uses supportsFile. A check that throws
 * counts as allowed, and other hook kinds are always allowed.
 */
internal fun AgentHooks.isAllowedByAgent(
  device: DeviceInfo,
  metadata: FileMetadata,
): Boolean {
  return when {
    this is TransferHandler -> runCatching { supportsFile(device, metadata) }.getOrDefault(defaultValue = true)
    this is TransferAgent -> runCatching { canAcknowledge(device, metadata) }.getOrDefault(defaultValue = true)
    else -> true
  }
}

/**
 * Ad hoc items keep their own type, USER_INITIATED_HIGHEST is kept, and USER_INITIATED_PREFERRED
 * is demoted to AUTOMATIC_PREFERRED. Every other type is recomputed from the agents for the item's
 * direction.
 */
fun TransferController.resolveTransferType(
  item: FileTransfer,
  device: DeviceInfo,
): TransferType =
  if (item.metadata.hasAdHocLatency()) {
    item.type
  } else {
    when (item.type) {
      TransferType.USER_INITIATED_HIGHEST -> item.type
      TransferType.USER_INITIATED_PREFERRED -> TransferType.AUTOMATIC_PREFERRED
      else ->
        configuration
          .getAgents(item.direction)
          .computeTransferPriority(item.metadata, device)
    }
  }

/**
 * isError is evaluated lazily. When it returns false, the message goes to debug if logError is
 * true (the default) and to info otherwise.
 */
internal fun Logger.logMessage(
  msg: String,
  isError: () -> Boolean,
  logError: Boolean = true,
) {
  when {
    isError() -> error(msg)
    logError -> debug(msg)
    else -> info(msg)
  }
}

/**
 * Same routing as logMessage, with warn in place of error.
 */
internal fun Logger.logWarning(
  msg: String,
  isWarning: () -> Boolean,
  logError: Boolean = true,
) {
  when {
    isWarning() -> warn(msg)
    logError -> debug(msg)
    else -> info(msg)
  }
}

/**
 * Nulls are dropped and the rest are sorted by status ordinal ascending, so each "first" below
 * means the lowest ordinal that matches. Example: [null, a SUCCESS result, a result with a failure
 * that will not retry] returns the failing result. When every result is SUCCESS, the stable sort
 * keeps input order, so the last one supplied wins.
 */
internal fun Collection<AgentResult?>.selectBestResult(defaultResult: AgentResult): AgentResult {
  val sorted = filterNotNull().sortedWith { left, right -> compareValues(left.status.ordinal, right.status.ordinal) }
  return when {
    sorted.size == 1 ->
      sorted.single() // if only one, return it.
    sorted.isEmpty() ->
      defaultResult // if no result, return default.
    sorted.firstOrNull { it.status.willRetry } != null ->
      sorted.first { it.status.willRetry } // if any will retry, return that.
    sorted.firstOrNull { it.failure != null } != null ->
      sorted.first { it.failure != null } // if any have a failure, default to that as final cause.
    sorted.firstOrNull { it.status != AgentResultStatus.SUCCESS } != null ->
      sorted.first { it.status != AgentResultStatus.SUCCESS } // if any are not successful return that as the result.
    else ->
      sorted.lastOrNull() // else if all are successful, return the last.
  }
    ?: defaultResult
}

/**
 * The user-visible type replaces this one only if it sorts higher and this type's priority is
 * above 19; otherwise this type stands.
 */
fun TransferType.pickVisibleType(userVisibleType: TransferType?): TransferType =
  when {
    userVisibleType != null && userVisibleType.sortKey > sortKey && priority > 19 ->
      userVisibleType
    else -> this
  }

/**
 * Ad hoc items take their latency's resolution against userVisibleType, falling back to the item's
 * type when there is no latency. Other items use the computed agent priority, lifted by
 * pickVisibleType.
 */
fun TransferController.resolveUserVisibleTransferType(
  it: FileTransfer,
  device: DeviceInfo,
  userVisibleType: TransferType,
): TransferType {
  val type =
    if (it.metadata.hasAdHocLatency()) {
      it.metadata.getAdHocLatency()
        ?.let { latency -> latency.resolveTransferType(userVisibleType) }
        ?: it.type
    } else {
      configuration
        .getAgents(it.direction)
        .computeTransferPriority(it.metadata, device)
        .pickVisibleType(userVisibleType)
    }
  // Never lower the item's own transfer type
  return if (type.sortKey > it.type.sortKey) type else it.type
}

/**
 * Throws IllegalArgumentException if any hook does not match the direction: phone-to-device needs
 * TransferAgent and device-to-phone needs TransferHandler. If no agent allows the file, the result
 * is UTILITY_SILENT.
 */
fun Collection<AgentHooks>.computeTransferPriority(
  metadata: FileMetadata,
  deviceInfo: DeviceInfo,
): TransferType {
  require(!(metadata.direction == TransferDirection.PHONE_TO_DEVICE && any { it !is TransferAgent })) {
    "Download file priority requested from non-DownloadSourceAgent"
  }
  require(!(metadata.direction == TransferDirection.DEVICE_TO_PHONE && any { it !is TransferHandler })) {
    "Upload file priority requested from non-UploadDestinationAgent"
  }

  val filteredAgents =
    filter { agent -> agent.isAllowedByAgent(deviceInfo, metadata) }

  // An explicit priorityMap entry for the data type in any allowed agent takes precedence over
  // every agent's required-key resolution; the highest sortKey among such entries wins.
  val dataTypePriorityMap =
    filteredAgents.mapNotNull { it.priorityMap[metadata.dataType]?.toTransferType() }
  val maxDataTypePriorityMap = dataTypePriorityMap.maxByOrNull { it.sortKey }
  if (maxDataTypePriorityMap != null) {
    return maxDataTypePriorityMap
  }

  val agentPriorities = filteredAgents.map { it.resolveAgentTransferType(metadata, deviceInfo) }
  val maxAgentPriority = agentPriorities.maxByOrNull { it.sortKey }

  return maxAgentPriority ?: TransferType.UTILITY_SILENT
}

/**
 * Starts from the data type's priority and only ever raises it, to the highest priority among the
 * required keys. Example: if the data type maps to a low sortKey and one required key maps to a
 * higher one, the higher type is returned.
 */
fun AgentHooks.resolveAgentTransferType(
  metadata: FileMetadata,
  device: DeviceInfo,
): TransferType {
  var priority = getPriorityType(metadata.dataType)
  getRequiredKeys(metadata, device).forEach {
    val requiredPriority = getPriorityType(it)
    if (priority.sortKey < requiredPriority.sortKey) priority = requiredPriority
  }
  return priority
}

/**
 * A data type missing from priorityMap falls back to the agent's default priority.
 */
private fun AgentHooks.getPriorityType(dataType: String): TransferType =
  (priorityMap[dataType] ?: priority).toTransferType()

/**
 * Returns the first batch group containing the type, or a singleton set, so a type is always
 * compatible with itself.
 */
fun TransferController.getCompatibleTypes(type: TransferType): Collection<TransferType> {
  val compat = configuration.batchConfig

  return compat.groups.firstOrNull { type in it } ?: setOf(type)
}

/**
 * The search starts at the cause, not at this exception, and returns null when there is no cause
 * or no match.
 */
fun <T : Throwable> CoreTransferException.findCauseOfType(clazz: Class<T>): T? {
  var throwable: Throwable? = cause
  do {
    if (clazz.isInstance(throwable)) {
      @Suppress("UNCHECKED_CAST")
      return throwable as T
    }
    throwable = throwable?.cause
  } while (throwable != null)
  return null
}

/**
 * Looks at this exception, then its direct cause, then recurses into a cause that is itself a
 * CoreTransferException; returns null if none is a UrlSource.
 */
val CoreTransferException.errorCode: Int?
  get() =
    (this as? UrlSource)?.id
      ?: (cause as? UrlSource)?.id
      ?: (cause as? CoreTransferException)?.errorCode

/**
 * Uses the same lookup order as errorCode, but reads the url.
 */
internal val CoreTransferException.errorUrl: String?
  get() =
    (this as? UrlSource)?.url
      ?: (cause as? UrlSource)?.url
      ?: (cause as? CoreTransferException)?.errorUrl

internal val DeviceInfo.hasSpecialConfigFlag: Boolean
  get() = configurationFlags.contains(90)

/**
 * Combines name and connection id, so the same device name on two connections gives two keys.
 */
val DeviceInfo.deviceKey: String
  get() = "$deviceName/$connectionId"

/**
 * The direction is always DEVICE_TO_PHONE.
 */
val FileInfo.toFileMetadata: FileMetadata
  get() = FileMetadata(id, dataType, TransferDirection.DEVICE_TO_PHONE, size, flags)

/**
 * REJECTED counts when a provider is given and the device's connection has a transfer type.
 * Without a provider, it counts only if the failure is SKIPPED.
 */
fun BatchTransferEventDetails.isStartedOrSkipped(helper: ConnectionProvider?): Boolean =
  when (event) {
    BatchTransferEvent.STARTED -> true
    BatchTransferEvent.REJECTED ->
      if (helper != null) {
        helper.getConnection(device.connectionId)?.transferType != null
      } else {
        details?.failure == CoreTransferFailure.SKIPPED
      }
    else -> false
  }

internal val String.asFitTypeDescription: String
  get() {
    val fileType = this

    val typeStr = when (fileType) {
      "FIT_TYPE_2" -> "SETTINGS"
      "FIT_TYPE_4" -> "ACTIVITY"
      "FIT_TYPE_5" -> "WORKOUTS"
      "FIT_TYPE_6" -> "COURSES"
      "FIT_TYPE_7" -> "SCHEDULES"
      "FIT_TYPE_11" -> "GOALS"
      "FIT_TYPE_20" -> "ACTIVITY_SUMMARY"
      "FIT_TYPE_32" -> "MONITORING_B"
      "FIT_TYPE_34" -> "SEGMENTS"
      "FIT_TYPE_39" -> "TRUE_UP"
      "FIT_TYPE_41" -> "SETTINGS_CHANGE"
      "FIT_TYPE_44" -> "BIOMETRIC"
      "FIT_TYPE_49" -> "SLEEP_DATA"
      "FIT_TYPE_57" -> "SPORT_BACKUPS"
      else -> fileType
    }

    // The identity check is true only when the else branch returned the input itself. So unmapped
    // names pass through unchanged, while "FIT_TYPE_4" becomes "ACTIVITY(4)".
    return if (fileType === typeStr) typeStr else "$typeStr(${fileType.replace("FIT_TYPE_", "")})"
  }

/**
 * Does nothing for a null source. Otherwise load runs inside a StillAliveMonitor built from the
 * listener, the interval and 1,000 times the interval.
 */
suspend fun FileDataSource?.loadWithListener(listener: () -> Unit, intervalMillis: Long) {
  this?.also { source ->
    StillAliveMonitor<Unit>(listener, intervalMillis, 1_000 * intervalMillis).run {
      source.load()
    }
  }
}

/**
 * Only SKIPPED events whose failure is ARCHIVED_BY_DEVICE qualify.
 */
internal val FileTransferDetails.isArchivedByDevice: Boolean
  get() = event == FileTransferEvent.SKIPPED && details?.failure == CoreTransferFailure.ARCHIVED_BY_DEVICE

/**
 * Three failures count as a disconnect: not connected, connection lost, and device removed.
 */
internal val CoreTransferException.isDeviceDisconnected: Boolean
  get() =
    when (failure) {
      CoreTransferFailure.DEVICE_NOT_CONNECTED,
      CoreTransferFailure.DEVICE_CONNECTION_LOST,
      CoreTransferFailure.DEVICE_REMOVED,
      -> true

      else -> false
    }
