package com.garmin.device.filetransfer.core.agent

import transfer.agent.TransferAgent
import transfer.agent.TransferHandler
import com.garmin.android.lib.networking.exceptions.NoNetworkException
import com.garmin.device.filetransfer.ItemListingException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.SyncOptions.CacheBehavior
import com.garmin.device.filetransfer.core.SyncOptions.SourceCheck
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.data.TransferSource
import com.garmin.device.filetransfer.core.data.UrlDataSource
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.CoreTransferUtil
import com.garmin.device.filetransfer.core.util.computeTransferPriority
import com.garmin.device.filetransfer.core.util.isFailureReportable
import com.garmin.device.filetransfer.core.util.pickVisibleType
import com.garmin.device.filetransfer.core.util.resolveAgentTransferType
import com.garmin.device.filetransfer.core.util.toFileMetadata
import com.garmin.proto.generated.GDIFileAccess
import com.garmin.util.coroutines.SingleRunner
import app.filetransfer2.TransferController
import gfdi.messaging.DeviceInfo
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import app.filetransfer.FileFilter
import app.filetransfer.FileInfo
import app.filetransfer.ListFilesResult
import org.slf4j.LoggerFactory
import app.transfer2.CoreTransferQueue
import app.transfer.FileTransfer

/**
 * Shared utility for adding items to the pending queue based on data from the transfer agents
 */
internal class AgentQueueHelper(
    val pending: CoreTransferQueue,
    internal val device: DeviceInfo,
    private val helper: TransferController,
    /**
     * @property coroutineScope Coroutine scope that this helper's work occurs within.
     */
    private val coroutineScope: CoroutineScope
) {
    private val logger = LoggerFactory.getLogger("CFT#AgentQueueHelper@${device.connectionId}")

    /**
     * Keyed by each agent's storage filter. Cleared by resetFileListings to force full listings.
     */
    val transactionIds = ConcurrentHashMap<FileFilter, Int>()
    private val uploadInterval = helper.configuration.checkIntervals.uploadInterval
    private val downloadInterval = helper.configuration.checkIntervals.downloadInterval
    private val runner = SingleRunner()

    /**
     * Getter and setter share the instance lock, so coroutines reading it see the job set by
     * runInBackground.
     */
    @get:Synchronized
    var backgroundJob: Job? = null
        private set
    private var lastUploadCheck: Long? = null
    var lastDownloadCheck: Long? = null
        private set

    /**
     * Immediately fills the pending queue with all IDLE items from download sources
     */
    internal suspend fun queueAllDownloadItems(options: SyncOptions) {
        val downloadItems = HashSet<UUID>()
        var lastCheck: Long? = null
        var requestSucceeded = true

        supervisorScope {
            val fullDeviceDownloadCheck: List<Deferred<Collection<FileTransfer>>> = helper.configuration.downloadSources
                    .map { downloadAgent ->
                        async {
                            createDownloadItems(downloadAgent, options)
                        }
                    }

            // All listings were started together. Results are still enqueued in agent order.
            for (deferredItems in fullDeviceDownloadCheck) {
                try {
                    val agentItems = deferredItems.await()
                    pending.addAll(agentItems)
                    downloadItems += agentItems.map { it.id }
                    // Records the time of the most recent agent that succeeded.
                    lastCheck = helper.clock.elapsedMillis()
                } catch (e: CoreTransferException) {
                    // The message falls back from details, to the cause's message, to the failure
                    // name.
                    reportFailure(e.failure, e.details ?: e.cause?.message ?: e.failure.toString())
                    requestSucceeded = false
                } catch (e: CancellationException) {
                    reportFailure(CoreTransferFailure.SOURCE_LIST_FILES_FAILED, e.message ?: "queueAllDownloadItems cancelled")
                    requestSucceeded = false
                }
            }
        }

        // If we got file listings from all agents, we can remove any unknown files from the pending queue
        if (requestSucceeded && lastCheck != null) {
            pending.removeUnknownDownloads(downloadItems)

            // Listings taken from the cache don't update the baseline time
            if (options.preferCachedSources != CacheBehavior.DOWNLOAD_CACHE_PREFERRED) {
                lastDownloadCheck = lastCheck
            }

            // This runs only after a complete live or cached listing, so every expected download
            // is in the queue.
            cleanupUnexpectedFiles(TransferDirection.PHONE_TO_DEVICE)
        }
    }

    /**
     * Immediately fills the pending queue with all IDLE items from upload agents
     */
    internal suspend fun queueAllUploadItems(options: SyncOptions) {
        // Captured before any listing runs, because the passes below store new tokens in
        // transactionIds. A non-empty map means this listing is incremental and only returns files
        // added since a token, so missing files are not treated as unexpected.
        val isIncrementalListing = transactionIds.any()

        // First check all upload agents looking for just the default data types
        var fullDeviceUploadCheckTime = queueUploadItems(helper.configuration.uploadDestinations.filter { it.storage.dataTypes == FileFilter.DEFAULT_DATA_TYPES }, options)

        // Then check all upload agents looking for their custom data types
        val specificDeviceUploadCheckTime = queueUploadItems(helper.configuration.uploadDestinations.filter { !it.storage.dataTypes.isNullOrEmpty() }, options)

        // The check time only counts if the custom data type check returned one as well
        if (specificDeviceUploadCheckTime == null) {
            fullDeviceUploadCheckTime = null
        }

        val checkTime = fullDeviceUploadCheckTime
        if (checkTime != null) {
            lastUploadCheck = checkTime

            if (!isIncrementalListing) {
                // A full listing is needed so that absent files are truly unexpected.
                cleanupUnexpectedFiles(TransferDirection.DEVICE_TO_PHONE)
            }
        }
    }

    /**
     * Lists the files on the device for [agents] and queues the matching upload items.
     * Returns the time of the check, or null if it failed.
     */
    private suspend fun queueUploadItems(agents: List<TransferHandler>, options: SyncOptions): Long? {
        // An empty agent group has nothing to list, so it counts as a successful check.
        if (agents.isEmpty()) return helper.clock.elapsedMillis()

        val filter = try {
            listFiles(agents)
        } catch (e: Exception) {
            // These two statuses mean the device rejected the data-type filter, so the listing is
            // retried once without it.
            if (e is ItemListingException && e.status in listOf(
                            GDIFileAccess.ItemListResponse.Status.FAIL_TOO_MANY_INCLUDE_TYPES,
                            GDIFileAccess.ItemListResponse.Status.FAIL_INVALID_DATA_TYPE
                    )
            ) {
                try {
                    // Attempt to list all files (without filtering on data types)
                    listFiles(agents, filterDataTypes = false)
                } catch (e: Exception) {
                    reportFailure(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, e.message ?: "listFiles failed")
                    return null
                }
            } else {
                reportFailure(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, e.message ?: "listFiles failed")
                return null
            }
        } ?: return null

        try {
            queueUploadItems(agents, options, filter)
            return helper.clock.elapsedMillis()
        } catch (e: CoreTransferException) {
            reportFailure(e.failure, e.details ?: e.cause?.message ?: e.failure.toString())
            return null
        } catch (e: CancellationException) {
            reportFailure(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, e.message ?: "doPopulateQueue cancelled")
            return null
        }
    }

    /**
     * Adds items to the pending queue based on the files listed on the device.
     * If options is null, will also remove any pre-existing items from the pending queue that are no longer
     * found on the device.
     * @param options options for the sync to perform, or null if we should just attempt to refresh the device's file list
     * @param listFiles contains the list of files on device, as well as the transactionId used for incremental querying of files on device
     */
    private suspend fun queueUploadItems(
        agents: List<TransferHandler>,
        options: SyncOptions?,
        listFiles: ListFilesResult
    ) {
        logger.info("queueUploadItems for ${getUploadLogTag(agents)} - ${listFiles.files.size} files, transactionId=${listFiles.token}")

        try {
            val existingIds = pending.getIdsByDirection(TransferDirection.DEVICE_TO_PHONE)

            // Update the queue for each upload agent
            val agentItems: MutableList<FileTransfer> = mutableListOf()
            val ignoredItems: MutableSet<FileInfo> = mutableSetOf()

            val exceptions = mutableListOf<Exception>()
            for (agent in agents) {
                try {
                    // Clean-up agent internal state as needed
                    agent.finish(device)
                } catch (e: Exception) {
                    exceptions += e
                    continue
                }

                try {
                    // Update the queue based on current device status
                    for (file in listFiles.files) {
                        val metadata = file.toFileMetadata
                        if (agent.supportsFile(device, metadata)) {
                            val visibleType = agent.resolveAgentTransferType(metadata, device)
                            val transferType = visibleType.resolveTransferType(metadata, options)
                            agentItems += FileTransfer.createUpload(
                                metadata = metadata,
                                data = agent.getItemPolicy(device, metadata),
                                transferType = transferType,
                                source = TransferSource.UPLOAD_AGENT,
                                clock = helper.clock,
                                agentRequestedPriority = visibleType
                            )

                            // A file that a later agent supports is taken back out of the ignored
                            // set.
                            ignoredItems.remove(file)
                        } else if (metadata.dataType != "GDXml" && metadata.id !in existingIds) {
                            // We want to tell user when agents are ignoring files unless it could be a non-agent file
                            ignoredItems += file
                        }
                    }

                    // Remember item listing status for incremental update
                    if (options != null && exceptions.isEmpty()) {
                        val filter = agent.storage
                        transactionIds[filter] = listFiles.token
                    }
                } catch (e: Exception) {
                    exceptions += e
                    continue
                }
            }

            // Only report ignored files and remove stale items if there is no error
            if (exceptions.isEmpty()) {

                for (item in ignoredItems) {
                    logger.warn("Skip $item, Not relevant to current upload agents")
                }

                // A null options value marks the incremental refresh. Listed files that no agent
                // claimed are dropped from the queue.
                if (options == null) {
                    // Remove stale items from the pending queue and release them from the agents
                    val removedItems = listFiles.files.filter { file -> agentItems.none { it.id == file.id } }
                    for (item in removedItems) {
                        pending.removeItem(item.id)
                    }
                    // The release runs in its own coroutine, so this method returns before the
                    // agents have released the items.
                    coroutineScope.launch {
                        helper.configuration.uploadDestinations.forEach { agent ->
                            agent.releaseMany(device, removedItems.map { it.toFileMetadata })
                        }
                    }
                }

            } else if (exceptions.size > 1) {
                logger.warn("Multiple agent failures: ${exceptions.joinToString("\n")}")
            }

            // Set the visible priority of user selected requests
            val customType = options?.customTransferType ?: TransferType.UTILITY_SILENT
            // Visible types are only raised for requests with priority 30 or more.
            if (customType.priority >= 30) {
                // If a higher priority is being requested, preemptively update the visible priority of the matching items
                pending.updateMatchingTypes(
                    predicate = { transfer -> transfer.matchesUploadTypes(options?.uploadDataTypes) },
                    updateTypeFunc = { transfer -> transfer.type.pickVisibleType(customType) }
                )
            }

            // Queue the items found on the device
            pending.addAll(agentItems)

            // Items from the agents that succeeded are already queued when the first agent failure
            // is rethrown.
            exceptions.firstOrNull()?.let { throw it }

        } catch (e: Exception) {
            // Other errors are wrapped as AGENT_INTERNAL_ERROR, keeping the original as the cause.
            if (e is CoreTransferException && e.isFailureReportable) {
                throw e
            } else {
                throw CoreTransferException(
                        CoreTransferFailure.AGENT_INTERNAL_ERROR,
                        "UploadAgent item filtering failed: ${e.message}",
                        e
                )
            }
        }
    }

    /**
     * Queues the upload items for files added to the device since the oldest known transactionId.
     */
    internal suspend fun refreshDeviceFileList() {
        // Identify the lowest transactionId
        val oldestTransactionId = transactionIds.values.minOrNull()
        // There are no tokens until a full sync listing has stored one.
        if (oldestTransactionId == null) {
            logger.info("Skip refreshDeviceFileList, queue not yet populated")
            return
        }

        // Get the new files on the device for all upload agents since that time
        try {
            // The oldest token is used so that no agent misses files added after its own listing.
            val listFiles = listFiles(helper.configuration.uploadDestinations, transactionId = oldestTransactionId) ?: return
            queueUploadItems(helper.configuration.uploadDestinations, null, listFiles)

        } catch (e: Exception) {
            logger.warn("Failed refreshDeviceFileList: ${e.message}")
        }
    }

    @Throws(ItemListingException::class)
    private suspend fun listFiles(
        agents: List<TransferHandler>,
        filterDataTypes: Boolean = true,
        transactionId: Int? = null,      // Lists only the files added since this transactionId
    ): ListFilesResult? {
        val categories = mutableListOf<UUID>()
        for (agent in agents) {
            categories.addAll(agent.storage.requestedFlags)
        }

        // A data-type filter is sent only if every agent declares data types. For example, agents
        // with ["a"] and null list with no type filter at all.
        val dataTypes = if (filterDataTypes && agents.all { it.storage.dataTypes != null }) {
            mutableListOf<String>().apply {
                for (agent in agents) {
                    addAll(agent.storage.dataTypes ?: emptyList())
                }
            }
        } else {
            null
        }

        val deviceFilter: FileFilter
        if (transactionId != null) {
            // Polling for new transactions added since that transactionId
            deviceFilter = FileFilter(emptyList(), categories, dataTypes, transactionId)

        } else {
            // Use the oldest transactionId only if every agent has one
            val agentIds = agents.map { transactionIds[it.storage] }
            // One agent without a token forces a full listing for all of them. For example, tokens
            // [12, null] give null, and tokens [12, 7] give 7.
            val agentTransaction = if (agentIds.all { it != null }) {
                agentIds.filterNotNull().minOrNull()
            } else {
                null
            }

            // Also pass the categories of all upload agents
            val userCategories = mutableListOf<UUID>()
            for (agent in helper.configuration.uploadDestinations) {
                userCategories.addAll(agent.storage.requestedFlags)
            }

            deviceFilter = FileFilter(categories, userCategories, dataTypes, agentTransaction)
        }

        logger.info("listFiles($deviceFilter) for ${getUploadLogTag(agents)}")
        val requestSource = helper.getTransferForConnection(device.connectionId)
        return requestSource?.listFiles(deviceFilter)
    }

    /**
     * Resets the current listFiles state allowing a completely new listing of
     * all items on the device.
     */
    fun resetFileListings() {
        logger.debug("reset to get full file listings")
        lastUploadCheck = null
        lastDownloadCheck = null
        transactionIds.clear()
    }

    /**
     * Runs [block] through the single runner and remembers the job as the background job.
     */
    @Synchronized
    private fun runInBackground(block: suspend () -> Unit): Job {
        // Each call overwrites backgroundJob, so it tracks only the most recent run.
        val job = coroutineScope.launch { runner.afterPrevious(block) }
        backgroundJob = job
        return job
    }

    /**
     * Checks the download sources after [delaySeconds], unless a download check completed
     * in the meantime, then invokes [onQueueUpdate].
     */
    internal fun scheduleDownloadQueueCheck(
            delaySeconds: Long = 10,
            onQueueUpdate: () -> Unit = {}
    ) {
        coroutineScope.launch {
            val startTime = helper.clock.elapsedMillis()
            // The delay is in milliseconds, so the default of 10 seconds waits 10000 ms.
            delay(delaySeconds * 1000)

            // wait for any running background work to finish
            backgroundJob?.join()

            // Do nothing if a download check completed after this one was scheduled
            val lastCheck = lastDownloadCheck
            // For example, scheduled at 1000 with a completed check at 1500, this run is skipped.
            if (lastCheck != null && lastCheck > startTime) {
                logger.debug("Skipping scheduled download queue check since one occurred within last ${delaySeconds}s")
                return@launch
            }

            val requestOptions = SyncOptions.defaults(
                    checkDeviceFileList = SourceCheck.BLOCKED,
                    checkDownloadSources = SourceCheck.FORCED
            )

            // This replaces backgroundJob, so later scheduled checks wait for this population.
            populateQueue(requestOptions).join()
            onQueueUpdate()
        }
    }

    /**
     * Cleans up the files of the given direction that are not among the queued items.
     */
    private fun cleanupUnexpectedFiles(direction: TransferDirection) {
        // Get all transfer items in this direction
        val transfers = pending.getItemsByDirection(direction)
        // The files kept are those whose metadata belongs to a queued item in this direction.
        val expectedFiles = transfers.map { it.metadata }

        coroutineScope.launch {
            CoreTransferUtil.deleteUnexpectedFiles(device.unitId, expectedFiles, direction)
        }
    }

    private suspend fun createDownloadItems(agent: TransferAgent, options: SyncOptions): Collection<FileTransfer> {
        logger.info("createDownloadItems() for ${agent.name}")

        try {
            var startedDownloads = 0
            val preferCache = options.preferCachedSources == CacheBehavior.DOWNLOAD_CACHE_PREFERRED
            val sources = agent.listFiles(device, preferCache)
            // Sorting by descending priority means the three URL pre-starts below go to the
            // highest-priority sources.
            return sources.orEmpty().sortedByDescending { (metadata, _) ->
                agent.resolveAgentTransferType(metadata, device).priority
            }.map { (metadata, dataSource) ->
                val visibleType = agent.resolveAgentTransferType(metadata, device)
                val transferType = visibleType.resolveTransferType(metadata, options)
                FileTransfer.createDownload(
                        metadata = metadata,
                        data = dataSource,
                        transferType = transferType,
                        source = TransferSource.DOWNLOAD_AGENT,
                        clock = helper.clock,
                        agentRequestedPriority = visibleType
                ).also {
                    // pre-start up to 3 URL transfers
                    if (dataSource is UrlDataSource && startedDownloads < 3 && dataSource.startDownload()) {
                        startedDownloads++
                    }
                }
            }
        } catch (e: Exception) {
            if (e is CoreTransferException && e.isFailureReportable) {
                throw e
            } else if (e is NoNetworkException) {
                throw CoreTransferException(
                        CoreTransferFailure.NETWORK_UNAVAILABLE,
                        "DownloadAgent listFiles failed: ${e.message}",
                        e
                )
            } else {
                throw CoreTransferException(
                        CoreTransferFailure.SOURCE_LIST_FILES_FAILED,
                        "DownloadAgent listFiles failed: ${e.message}",
                        e
                )
            }
        }
    }

    /**
     * This function coordinates putting new items added to the device, or
     * available for download into the queue.
     *
     * @param requestedOptions Customize the check parameters for this call. They are resolved
     * against the configuration before use.
     */
    internal suspend fun doPopulateQueue(requestedOptions: SyncOptions) {
        // Ensure data filters apply to both upload and download agent data
        val options = requestedOptions.resolveDataTypes(helper.configuration, device)
        logger.info("populateQueue(${options.customTransferType ?: ""}): $options")

        // Clearing the listings makes both checks due and forces full, non-incremental device
        // listings.
        if (options.preferCachedSources == CacheBehavior.NO_CACHE_ALLOWED) {
            resetFileListings()
        }

        // Kick-off query for upload items
        val uploadScan: Job? = if (options.checkDeviceFileList != SourceCheck.BLOCKED) {
            // Tell agents that we are ready to receive any new items
            if (options.flushDeviceFiles) {
                helper.configuration.uploadDestinations.forEach {
                    try {
                        it.beginTransfer(device, options.customTransferType ?: TransferType.AUTOMATIC_ALLOWED)
                    } catch (e: Exception) {
                        logger.error("Failed to request new items from device ${device.connectionId}: ${e.message}")
                    }
                }
            }

            // Without a custom type, 19 is used, which is below the 30 threshold, so retry times
            // are not shifted.
            val typePriority = options.customTransferType?.priority ?: 19

            // For a higher priority request, reset the automatic retry times so that they can be re-tried again
            if (typePriority >= 30) {
                pending.shiftRetryTimes(TransferDirection.DEVICE_TO_PHONE, options.uploadDataTypes)
            }

            // Any setting other than DEFAULT bypasses the interval. With DEFAULT, a 60000 ms
            // interval and a last check at 1000, the check runs again from 61000.
            if (options.checkDeviceFileList != SourceCheck.DEFAULT || isCheckDue(lastUploadCheck, uploadInterval)) {
                // Launched without joining here, so the upload and download scans run at the same
                // time and are joined below.
                coroutineScope.launch { queueAllUploadItems(options) }
            } else {
                logger.debug("populateQueue skip upload check since one occurred recently")
                null
            }
        } else {
            null
        }

        // Kick-off query for download sources
        val cloudScan: Job? = if (options.checkDownloadSources != SourceCheck.BLOCKED) {
            val typePriority = options.customTransferType?.priority ?: 19

            // For a higher priority request, reset the automatic retry times so that they can be re-tried again
            if (typePriority >= 30) {
                pending.shiftRetryTimes(TransferDirection.PHONE_TO_DEVICE, options.downloadDataTypes)
            }

            if (options.checkDownloadSources != SourceCheck.DEFAULT || isCheckDue(lastDownloadCheck, downloadInterval)) {
                coroutineScope.launch { queueAllDownloadItems(options) }
            } else {
                logger.debug("populateQueue skip download check since one occurred recently")
                null
            }
        } else {
            null
        }

        // Wait until populated before returning
        uploadScan?.join()
        cloudScan?.join()

        // Update the visible type priority of matching items
        val customType = options.customTransferType ?: TransferType.UTILITY_SILENT
        if (customType.priority >= 30) {
            pending.updateMatchingTypes(
                predicate = { transfer -> pending.matchesDataTypes(transfer.metadata, options.getDataTypes(transfer.direction)) },
                updateTypeFunc = { transfer -> transfer.type.pickVisibleType(customType) }
            )
        }
    }

    private fun getUploadLogTag(agents: List<TransferHandler>): String {
        // Equal sizes are logged as ALL, which assumes the list contains the configured upload
        // agents.
        return if (helper.configuration.uploadDestinations.size == agents.size) {
            "ALL"
        } else {
            agents.joinToString { it.javaClass.simpleName }
        }
    }

    private fun FileTransfer.matchesUploadTypes(uploadDataTypes: Collection<String>?): Boolean {
        return direction == TransferDirection.DEVICE_TO_PHONE &&
                pending.matchesDataTypes(metadata, uploadDataTypes)
    }

    private fun TransferType.resolveTransferType(
            metadata: FileMetadata,
            options: SyncOptions?
    ): TransferType {
        val matchingTypes = options?.getDataTypes(metadata.direction)
        val customType = options?.customTransferType
        // An explicitly empty data-type collection means no type was selected, so the agent's own
        // type is kept. A null collection still goes to matchesDataTypes.
        return if (customType == null || (matchingTypes != null && matchingTypes.isEmpty())) {
            this
        } else {
            val matchingType = if (pending.matchesDataTypes(metadata, matchingTypes)) {
                customType
            } else {
                null
            }
            // A file that does not match the selected data types passes null here, so only the
            // agent's type is offered.
            this.pickVisibleType(matchingType)
        }
    }

    private fun reportFailure(failure: CoreTransferFailure, message: String) {
        logger.error("$failure - $message")
        pending.addFailure(failure, message)
    }

    @Synchronized
    fun populateQueueFromCache() {
        runInBackground {
            val downloadAgents = helper.configuration.downloadSources
            // Cached entries get their priority from all download agents, not from a single agent.
            val items = CoreTransferUtil.readSourceFileEntries(device.unitId).map { (metadata, dataSource) ->
                val transferType = downloadAgents.computeTransferPriority(metadata, device)
                FileTransfer.createDownload(
                        metadata = metadata,
                        data = dataSource,
                        transferType = transferType,
                        source = TransferSource.CACHE,
                        clock = helper.clock
                )
            }

            pending.addAll(items)
        }
    }

    /**
     * A null value means no check has completed yet, so a check is always due.
     */
    private fun isCheckDue(lastCheck: Long?, interval: Long): Boolean {
        if (lastCheck == null) {
            return true
        }
        // The interval is in the same milliseconds as the clock. A check at 1000 with an interval
        // of 500 is due from 1500.
        return lastCheck + interval <= helper.clock.elapsedMillis()
    }

    /**
     * Populates the queue in the background from the upload agents and download sources.
     */
    @Synchronized
    fun populateQueue(options: SyncOptions? = null): Job {
        // With null options, the default sync options are used.
        return runInBackground {
            doPopulateQueue(options ?: SyncOptions.defaults())
        }
    }

    companion object
}
