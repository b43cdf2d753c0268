/*
 * Routes file transfers to per-device ad hoc services kept in a map keyed by connection id. A
 * service is created when a device is added, but only if an ItemListener callback was set
 * beforehand. Connect and disconnect events are passed on to that service, and removing the device
 * drops it. File support checks, data delivery, retry decisions and acknowledgement checks all
 * look up the same map, so a device with no service is unsupported and its transfers fail. Listing
 * returns an empty list and acknowledgement does nothing.
 */
package com.garmin.device.filetransfer.core.agent.adhoc

import transfer.agent.AgentResult
import transfer.agent.DeviceHooks
import transfer.agent.ItemListener
import transfer.agent.TransferAgent
import transfer.agent.TransferHandler
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.agent.TransferPriority
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import app.filetransfer2.ConnectionProvider
import app.adhoc.AgentContract
import gfdi.messaging.DeviceInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import app.transfer.HasMetadata
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.io.binary.DataSource2
import app.filetransfer.FileFilter

class AdHocTransferAgent : TransferAgent, TransferHandler, DeviceHooks, AgentContract {

    override val name: String
        get() = "AdHocTransferAgent"

    val logger: Logger = LoggerFactory.getLogger("CFT#$name")

    override val storage = FileFilter(emptySet(), emptySet(), FileFilter.DEFAULT_DATA_TYPES)

    override val priority: TransferPriority
        get() = TransferPriority.SILENT
    override val priorityMap: Map<String, TransferPriority>
        get() = emptyMap()

    /**
     * Shared across callback threads; entries are added in onDeviceAdded and removed in
     * onDeviceRemoved.
     */
    private val services = ConcurrentHashMap<String, AdHocTransferServiceImpl>()
    /**
     * Must be set before onDeviceAdded, otherwise no service is created for that device.
     */
    private val sourceChange = AtomicReference<ItemListener?>(null)

    /**
     * Read lazily inside each service's supplier lambda, so attach may come after a service
     * exists; while it is null, the supplier yields null.
     */
    private var helper: ConnectionProvider? = null

    override fun attach(connectionProvider: ConnectionProvider) {
        helper = connectionProvider
    }

    // Only the first callback that is an ItemListener is kept.
    override fun setCallback(callback: TransferAgent.ErrorListener) {
        // A callback that is not an ItemListener casts to null, so the slot stays empty and a
        // later ItemListener can still fill it.
        sourceChange.compareAndSet(null, callback as? ItemListener)
    }

    override suspend fun listFiles(device: DeviceInfo, preferCache: Boolean): List<Pair<FileMetadata, FileDataSource>> {
        return listOf()
    }

    override fun supportsFile(device: DeviceInfo, metadata: FileMetadata): Boolean {
        // A missing service gives null, which "== true" turns into false.
        return services[device.connectionId]?.hasTransfer(metadata.id) == true
    }

    override suspend fun transferFile(
        device: DeviceInfo,
        metadata: HasMetadata,
        data: DataSource2
    ): AgentResult {
        // A missing service yields AGENT_INTERNAL_ERROR. Anything thrown by deliverData becomes
        // DESTINATION_FAILED, and a Throwable that is not an Exception is passed on as a null
        // cause.
        return try {
            services[device.connectionId]?.let {
                it.deliverData(metadata.metadata.id, data)
                AgentResult.success()
            } ?: AgentResult.fromFailure(CoreTransferFailure.AGENT_INTERNAL_ERROR, "Service not found")
        } catch (unknownError: Throwable) {
            logger.error("Failed to write data", unknownError)
            AgentResult.fromException(
                CoreTransferException(
                    CoreTransferFailure.DESTINATION_FAILED,
                    "Failed to write data",
                    unknownError as? Exception
                )
            )
        }
    }

    override fun onDeviceConnected(device: DeviceInfo) {
        services[device.connectionId]?.let {
            it.onConnected()
        }
    }

    override fun onDeviceDisconnected(device: DeviceInfo) {
        services[device.connectionId]?.onDeviceDisconnected()
    }

    override fun onDeviceAdded(device: DeviceInfo) {
        logger.info("onDeviceAdded(${device.connectionId})")
        // Adding the same connection id again keeps the existing service. When no listener is set,
        // the return inside run exits before putIfAbsent runs.
        services.putIfAbsent(
            device.connectionId,
            sourceChange.get()?.let {
                AdHocTransferServiceImpl(device, it, {
                    helper?.getConnection(device.connectionId)?.transferType
                })
            } ?: run {
                logger.error("Failed to create AdHocService(${device.connectionId}) since DownloadSourceChange unavailable")
                return
            }
        )
    }

    override fun handleFailure(
        device: DeviceInfo,
        metadata: FileMetadata,
        exception: AgentResult?
    ): AgentResult? {
        // A retry is signalled by returning the exception as the result. A null exception, a
        // missing service or a refusal from canRetry falls through to the TransferAgent default.
        exception?.exception?.let {
            services[device.connectionId]?.let { service ->
                if (service.canRetry(metadata.id, it)) {
                    return AgentResult.fromException(it)
                }
            }
        }
        return super<TransferAgent>.handleFailure(device, metadata, exception)
    }

    override suspend fun acknowledgeFile(
        device: DeviceInfo,
        metadata: FileMetadata,
        failure: CoreTransferException?
    ) {
    }

    override fun onDeviceRemoved(device: DeviceInfo) {
        // Later lookups for this connection id miss. The service receives no disconnect call here.
        services.remove(device.connectionId)
        logger.info("onDeviceRemoved(${device.connectionId})")
    }

    override fun canAcknowledge(device: DeviceInfo, metadata: FileMetadata): Boolean {
        // Both conditions must hold, and a missing service makes the result false.
        return metadata.hasAdHocLatency() && services[device.connectionId]?.hasTransfer(metadata.id) == true
    }
}
