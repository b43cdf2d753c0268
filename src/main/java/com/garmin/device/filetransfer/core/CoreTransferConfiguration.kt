/*
 * Validates and assembles the agents used for file transfers: upload destinations and download
 * sources. The upload list always ends up holding exactly one CalmeLinReadAgent. A single ad hoc
 * agent among the download sources is shared into the upload list. AggregationConfig turns groups
 * of transfer types into non-overlapping, contiguous priority ranges. getAgents picks a list by
 * direction, and collectFilterOptions gathers the required keys of the agents that allow a file.
 * Failure timing comes from a custom FailureConfig, else this object if it implements
 * FailureConfig, else the interface defaults.
 */
package com.garmin.device.filetransfer.core

import app.adhoc.AgentContract
import app.transfer.analytics.AbstractTransferAnalytics
import android.content.Context
import com.garmin.device.filetransfer.core.TransferType.*
import com.garmin.device.filetransfer.core.agent.adhoc.AdHocTransferAgent
import com.garmin.device.filetransfer.core.agent.xml.CalmeLinReadAgent
import com.garmin.device.filetransfer.core.background.BackgroundTransferScheduler
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.isAllowedByAgent
import com.garmin.device.pairing.initializer.PairingCachedCalmeLin
import gfdi.messaging.DeviceInfo
import app.filetransfer.analytics.FileTransferAnalytics
import device.store.XmlStore
import transfer.agent.AgentHooks
import transfer.agent.TransferAgent
import transfer.agent.TransferHandler
import java.util.Collections

open class CoreTransferConfiguration(
    uploadDestinations: List<TransferHandler>,
    val downloadSources: List<TransferAgent>,
    val context: Context?,
    private val isAppVisible: () -> Boolean = { false },
    customFailureConfig: FailureConfig? = null,
    val batchConfig: AggregationConfig = AggregationConfig(),
    open var enableCompression: (FileMetadata)->Boolean = { true },
) {
    companion object {
        val defaultGroups = listOf(
            setOf(USER_INITIATED_HIGHEST, USER_INITIATED_PREFERRED, IMMEDIATE_MESSAGE),
            setOf(USER_INITIATED_GENERAL, AUTOMATIC_PREFERRED, AUTOMATIC_STANDARD),
            setOf(AUTOMATIC_ALLOWED, UTILITY_SILENT)
        )

        /**
         * Uses every default of FailureConfig: 25 files per batch and 300000 ms for timeout, retry
         * interval and failure delay.
         */
        val defaultFailureConfig = object : FailureConfig {}
    }

    /**
     *  Groups of TransferTypes that are aggregated together.
     *  @throws IllegalArgumentException if TransferTypes in aggregation groups have overlapping priorities, or same TransferType is in two groups
     */
    class AggregationConfig(
        transferTypeGroups: Collection<Set<TransferType>> = defaultGroups
    ) {
        val groups: Collection<Set<TransferType>>

        init {
            // An empty collection skips validation and leaves groups empty.
            if (transferTypeGroups.isNotEmpty()) {
                val aggregated = mutableListOf<Set<TransferType>>()
                val priorities = mutableSetOf<TransferType>()
                var last = 0

                // The sort key is the lowest-priority TransferType itself, so groups are compared
                // by that enum constant's declaration order, not by its priority number.
                transferTypeGroups.sortedByDescending {
                    // Descending
                    it.minByOrNull { t -> t.priority }
                }.forEach { transferTypes ->
                    val ordered = transferTypes.sortedBy { t -> t.priority }

                    // Every group's priorities must exceed the highest priority of the group
                    // handled before it. Because last starts at 0, a priority of 0 or less is
                    // rejected even in the first group.
                    if (ordered.any { it.priority <= last }) throw IllegalArgumentException(
                        "TransferTypes in aggregation groups must not overlap priorities. ${ordered.joinToString()}"
                    )

                    val start = ordered.first().priority
                    last = ordered.last().priority
                    // The group widens to every TransferType whose priority lies in the listed
                    // range. For example, listing priorities 2 and 5 also pulls in a type with
                    // priority 3.
                    val group = TransferType.values().filter {
                        it.priority in start..last
                    }.toHashSet()
                    // Rejects a range that contains a type already claimed by an earlier group.
                    if (group.any { priorities.contains(it) }) throw IllegalArgumentException(
                        "One TransferType cannot be in multiple aggregation groups. ${ordered.joinToString()}"
                    )

                    priorities.addAll(group)
                    aggregated.add(group)
                }
                groups = aggregated
            } else {
                groups = transferTypeGroups
            }
        }
    }

    private val failureConfig = customFailureConfig

    // A non-null customFailureConfig wins, then this object if a subclass implements
    // FailureConfig, then defaultFailureConfig.
    fun getFailureConfig(): FailureConfig = failureConfig ?: (this as? FailureConfig ?: defaultFailureConfig)

    open var sourceCheck = SyncOptions.SourceCheck.DEFAULT

    /** How long a default sync waits before listing the device's files or the download sources again. */
    open val checkIntervals = CheckIntervals()

    /** Minimum milliseconds between two listings of the device files (upload) and of the download sources. */
    class CheckIntervals(val uploadInterval: Long = 60_000L, val downloadInterval: Long = 60_000L)

    val uploadDestinations: List<TransferHandler>

    init {
        require (!(uploadDestinations.isEmpty() && downloadSources.isEmpty())) {
            "Must supply at least one upload or download agent"
        }

        val size = uploadDestinations.size
        // Two handlers with equal storage fail the check below.
        val distinct = uploadDestinations.distinctBy { it.storage }
        require (size == distinct.size) { "Upload agents must supply distinct filterOptions" }

        // After this step uploadDestinations always holds exactly one CalmeLinReadAgent, appended
        // when the caller supplied none.
        val result = if (uploadDestinations.none { it is CalmeLinReadAgent }) ArrayList(uploadDestinations).apply {
            // The cached device XML is optional; the agent gets null when it cannot be created
            val cachedCalmeLin = try {
                // Created reflectively, and any Throwable, including a class that can't be
                // instantiated, falls back to null.
                PairingCachedCalmeLin::class.java.newInstance() as XmlStore
            } catch (e: Throwable) {
                null
            }
            add(CalmeLinReadAgent(cachedCalmeLin))
        } else {
            // A caller-supplied CalmeLinReadAgent is kept as is, but only one is allowed.
            val xmlAgents = uploadDestinations.count{ it is CalmeLinReadAgent }
            require(xmlAgents <= 1){ "Cannot define multiple CalmeLinReadAgents" }
            ArrayList(uploadDestinations)
        }

        val adHocAgents = downloadSources.filterIsInstance<AgentContract>()
        // More than one AgentContract among the download sources is rejected. If there are none,
        // the ad hoc checks below are skipped.
        if (adHocAgents.size > 1) throw IllegalArgumentException("Duplicate AdHocTransferAgents in downloadSources")

        if (adHocAgents.size == 1) {
            val adHocDownloadAgent =
                if (adHocAgents.firstOrNull() is AdHocTransferAgent) adHocAgents.firstOrNull() as AdHocTransferAgent
                else throw IllegalArgumentException("Non-file-transfer-core implementation of AdHocTransferServiceFactory not supported")
            // uploadDestinations here is still the constructor parameter, so this looks at the
            // caller's list, not at result.
            val adHocUploadAgents = uploadDestinations.filterIsInstance<AgentContract>()
            val hasDownloadInUpload = adHocUploadAgents.isNotEmpty()
            if (!hasDownloadInUpload)
                // Appending the download agent lets the same instance serve both directions. If
                // the caller already listed ad hoc agents for upload, each must equal that
                // download agent.
                result.add(adHocDownloadAgent as TransferHandler)
            else {
                if (adHocUploadAgents.any { it != adHocDownloadAgent }) throw IllegalArgumentException("Unexpected duplicate AdHocTransferAgent in uploadDestinations")
            }
        }

        // Publishes a read-only view of result. Until this assignment the name inside init refers
        // to the parameter.
        this.uploadDestinations = Collections.unmodifiableList(result)

        // Only a custom config is checked; its failure delay must be above zero.
        if (customFailureConfig != null) require(customFailureConfig.getFailureDelay() > 0) { "if non-null failureDelay must be positive non-zero value" }
    }

    fun findAdHocAgent(): AgentContract? {
        // The download list is searched first, so its ad hoc agent is returned when both lists
        // hold one.
        return downloadSources.filterIsInstance<AgentContract>().firstOrNull() ?:
        uploadDestinations.filterIsInstance<AgentContract>().firstOrNull()
    }

    /**
     *  Download sources for phone-to-device transfers, upload destinations otherwise.
     */
    fun getAgents(direction: TransferDirection): Collection<AgentHooks> {
        // The download list is cast to the wider AgentHooks type without a check. Any direction
        // other than PHONE_TO_DEVICE uses the upload list.
        return if (direction == TransferDirection.PHONE_TO_DEVICE) (downloadSources as Collection<AgentHooks>) else uploadDestinations

    }

    // Unions the required keys of the agents that allow this file. For example, allowed agents
    // returning {"a","b"} and {"b"} give {"a","b"}.
    fun collectFilterOptions(metadata: FileMetadata, device: DeviceInfo): Set<String> {
        return getAgents(metadata.direction)
            .filter { agent ->
                agent.isAllowedByAgent(
                    device,
                    metadata
                )
            }
            .flatMap { agent -> agent.getRequiredKeys(metadata, device) }
            .toSet()
    }

    // Returns null when there is no ad hoc agent or it is not an AdHocTransferAgent.
    fun getAdHocTransferAgent() = findAdHocAgent() as? AdHocTransferAgent

    open fun createDefaultStrategy(): AbstractTransferAnalytics = FileTransferAnalytics()

    /**
     * Hook to change the results of a remote transfer through the provided BatchTransferEventDetails.Builder.
     */
    open fun configureResult(resultBuilder: BatchTransferEventDetails.Builder) {
        // Default behaviour drops non-fatal failures from the reported result; an override
        // replaces this.
        resultBuilder.filterNonFatalFailures()
    }

    /**
     * Hook naming what blocks files of this item's type on the device; a non-empty result turns a
     * retried failure into a blocking one. None by default.
     */
    open fun getFileTypeBlockers(metadata: FileMetadata, device: DeviceInfo): Collection<String> = emptyList()

    /**
     * Returns the context, which must have been supplied to the constructor.
     */
    fun requireContext() = context!!

    // Every member has a default, so an implementer overrides only what it needs.
    interface FailureConfig {
        fun createScheduler(): BackgroundTransferScheduler = BackgroundTransferScheduler(TransferHelper.getInstance())
        fun getMaxFilesPerBatch(device: DeviceInfo, metadata: FileMetadata) = 25
        fun getTimeoutMillis() = 5 * 60 * 1000L

        fun getRetryInterval() = 5 * 60 * 1000L

        fun getFailureDelay() = 5 * 60 * 1000L
    }

    // An exception thrown by the supplied lambda is treated as the app not being visible. The
    // default lambda always returns false.
    fun checkAppVisible() = try { isAppVisible() } catch (e: Throwable) { false }
}
