package welnonix

import android.content.Context
import com.garmin.explore.deviceinteraction.adapter.connectedFlow
import com.garmin.explore.deviceinteraction.adapter.isConnected
import com.garmin.welnonix.app.constants.DeviceConnectionStatus
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord
import device.model.DeviceManager
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.transform.device.BooleanTransform
import app.transform.device.DeviceState
import app.tunnel.TunnelCallbacks
import device.unit.UnitId

/**
 * Provides connection status monitoring for RTS
 */
internal class RTSDeviceStatusTransform(
    context: Context,
    private val exploreDeviceManager: DeviceManager,
    private val rtsDeviceRecord: RTSDeviceRecord
) : BooleanTransform(context), CoroutineScope {

    /**
     * A coroutine job that is used to listen for a connected device.
     */
    private var connectionJob: Job? = null

    /**
     * Flag indicating the transform is running.
     */
    private var running: Boolean = false

    /**
     * Parent job of the coroutines launched in this scope.
     */
    private val parentJob = SupervisorJob(null)
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Connection request, based on unitId in device record
     */
    private val connectionRequest = UnitId(rtsDeviceRecord.unitId.toInt().toUInt())

    override fun registerForUpdates(receiver: TunnelCallbacks): Boolean {
        // Cancel any earlier collector first, so repeated registration leaves exactly one job
        // sending to a receiver instead of stacking duplicates.
        cancelConnectionJob()
        startDeviceConnectionJob(receiver)
        return true
    }

    override fun unregisterForUpdates(): Boolean {
        cancelConnectionJob()
        return true
    }

    override val deviceState: DeviceState get() {
        // runBlocking holds the calling thread until isConnected returns, because this method must
        // hand back a state synchronously.
        val status = runBlocking {
            if (exploreDeviceManager.isConnected(connectionRequest)) {
                DeviceConnectionStatus.CONNECTED
            } else {
                DeviceConnectionStatus.NOT_CONNECTED
            }
        }
        val name: String = rtsDeviceRecord.displayName
        // A missing image URL becomes an empty string, since DeviceValue takes a non-null String.
        val deviceImageUrl: String = rtsDeviceRecord.imageUrl ?: ""
        val macAddress: String = rtsDeviceRecord.macAddress

        return DeviceState.DeviceValue(name, deviceImageUrl, status, macAddress)
    }

    /**
     * Cancels any running coroutine jobs tracking the device's connection state.
     *
     * Does nothing if there is no coroutine.
     */
    private fun cancelConnectionJob() {
        connectionJob?.cancel()
        // Nulling the field makes a second cancel a no-op.
        connectionJob = null
    }

    override fun isAvailable(): Boolean {
        return running
    }

    /**
     * Start listening for connected devices and emit connection status to tunnel.
     *
     * @param receiver the [TunnelCallbacks] to notify of the device connection status.
     */
    private fun startDeviceConnectionJob(receiver: TunnelCallbacks) {
        // The job is launched in this scope's context, which includes parentJob.
        connectionJob = launch {
            exploreDeviceManager.connectedFlow(connectionRequest).collect { connected ->
                val status = if (connected) DeviceConnectionStatus.CONNECTED else DeviceConnectionStatus.NOT_CONNECTED
                // Every emission of connectedFlow is forwarded as the enum name, for example
                // "CONNECTED" or "NOT_CONNECTED".
                receiver.onMessage(status.name)
            }
        }
    }
}
