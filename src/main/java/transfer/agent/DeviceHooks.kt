package transfer.agent

import gfdi.messaging.DeviceInfo

/**
 * Device hooks apply to device lifecycle events
 */
interface DeviceHooks : AgentHooks {
    /**
     * Called when a device is connected
     */
    fun onDeviceConnected(device: DeviceInfo)

    /**
     * Called when a device is disconnected
     */
    fun onDeviceDisconnected(device: DeviceInfo)

    /**
     * Called when a transfer with the device starts
     */
    fun onTransferStarted(device: DeviceInfo) {}

    /**
     * Called when a device is added to the transfer manager
     */
    fun onDeviceAdded(device: DeviceInfo) {}

    /**
     * Called when a device is removed from the transfer manager
     */
    fun onDeviceRemoved(device: DeviceInfo) {}

    /**
     * Called when a transfer with the device finishes
     */
    fun onTransferFinished(device: DeviceInfo) {}
}
