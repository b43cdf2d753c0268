/*
 * Drives Bluetooth Classic pairing: each classic device the scan finds goes to a setup strategy,
 * and that strategy's callbacks store the device info, flag unexpected product numbers and report
 * success or failure. On failure the device's milestone is marked failed, the device is unpaired
 * from the cache and scan state is reset before the listener hears the error. On success the
 * milestone is marked and the stored device info is passed on. The setup callbacks and the scan
 * callbacks share the stored device info, so milestone updates and unpairing only happen once
 * onDeviceInfoReady has run.
 */
package com.garmin.explore.deviceinteraction.pairing

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.garmin.android.deviceinterface.Milestone
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.BleScannedDevice
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.setup.BluetoothClassicDeviceStrategy
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unitOrDefault
import device.model.DeviceManager
import device.pairing.toTypedUnitId
import devicesetup.callbacks.DeviceSetupCallback
import kotlinx.coroutines.runBlocking
import app.pairing3.BluetoothScanListener
import app.pairing3.PairingConfig
import app.pairing3.PairingListener
import com.garmin.device.pairing.devices.PairableDevice

internal class BtcPairingOperation(
    appContext: Context,
    private val pairingDataDelegate: PairingConfig,
    private val deviceManager: DeviceManager,
    private val deviceDao: GcmCacheDevicesDao,
    private val listener: PairingListener,
    private val expectedPartNumbers: List<String>,
    private val remoteGdiHolder: RemoteGdiHolder,
) : BluetoothScanListener {
    /**
     * Built at construction with the callback object below, so every setup event is routed back
     * into this instance.
     */
    private val deviceStrategy: BluetoothClassicDeviceStrategy =
        BluetoothClassicDeviceStrategy.create(appContext, createListener())

    /**
     * Set by onDeviceInfoReady; while it is still null, milestone updates and unpairing are
     * skipped.
     */
    private var deviceInfo: DeviceInfoDTO? = null
    private var bluetoothDevice: BluetoothDevice? = null

    override fun onClassicDeviceFound(device: BluetoothDevice) {
        bluetoothDevice = device
        // Enables the pairing config before setup starts; onScanComplete and notifySuccess turn it
        // off again.
        pairingDataDelegate.updateEnabled(true)
        deviceStrategy.startWithDevice(device, null)
    }

    override fun onBleDeviceFound(device: BleScannedDevice) {}

    override fun onScanComplete() {
        pairingDataDelegate.updateEnabled(false)
        deviceStrategy.cancel()
        bluetoothDevice = null
    }

    /**
     * Unlike notifyFailure, this also clears the device manager and reports no error to the
     * listener.
     */
    override fun onScanFailed() {
        deviceInfo?.macAddress?.let { macAddress ->
            val milestone = Milestone.FINISHED_WITH_FAILURE
            remoteGdiHolder.updateMilestone(macAddress, milestone).unitOrDefault()
            remoteGdiHolder.setMilestone(macAddress, milestone).unitOrDefault()
        }
        deviceStrategy.cancel()
        if (deviceInfo != null) {
            // runBlocking blocks the calling thread until the cached device is unpaired.
            runBlocking { deviceDao.unpairDeviceSuspend(deviceInfo!!.toTypedUnitId()) }
            deviceManager.clearAll()
        }
        onScanComplete()
    }

    override fun onScanError(error: String) {}

    fun notifySuccess() {
        deviceInfo?.macAddress?.let { macAddress ->
            remoteGdiHolder.updateMilestone(macAddress, Milestone.FINISHED_WITH_SUCCESS).unitOrDefault()
        }
        pairingDataDelegate.updateEnabled(false)
        listener.onDeviceRegistered(deviceInfo)
    }

    private fun notifyFailure(e: PairingException) {
        deviceInfo?.macAddress?.let { macAddress ->
            val milestone = Milestone.FINISHED_WITH_FAILURE
            remoteGdiHolder.updateMilestone(macAddress, milestone).unitOrDefault()
            remoteGdiHolder.setMilestone(macAddress, milestone).unitOrDefault()
        }
        if (deviceInfo != null) {
            runBlocking { deviceDao.unpairDeviceSuspend(deviceInfo!!.toTypedUnitId()) }
        }
        // Cancels setup and forgets the found device before the listener is told of the error.
        onScanComplete()
        listener.onError(e)
    }

    private fun createListener(): DeviceSetupCallback {
        return object : DeviceSetupCallback {
            override fun onDeviceInfoReady(deviceInfo: DeviceInfoDTO, pairableDevice: PairableDevice?) {
                this@BtcPairingOperation.deviceInfo = deviceInfo

                val partNumber = this@BtcPairingOperation.deviceInfo?.productNumber?.toString()

                // The check runs only when expected part numbers are given; a null product number
                // matches none of them, so it is reported as well.
                if (expectedPartNumbers.any() && expectedPartNumbers.none { it.equals(partNumber, ignoreCase = true) }) {
                    listener.onMessage(partNumber)
                }
            }
            override fun onDeviceConnected(device: BluetoothDevice) {}
            override fun onPairingError(error: PairingException) = notifyFailure(error)
            override fun onFailure(
                eventType: DeviceSetupProgressEvent,
                failureType: SetupFailureType?,
                message: String?,
            ) {
                // No setup event is handled here.
            }
            override fun onBonded(device: BluetoothDevice) {}
            override fun onStepChanged(time: Long) {}
            /**
             * Any connection-state change, connected or not, is treated as success.
             */
            override fun onConnectionStateChanged(isConnected: Boolean) = notifySuccess()
        }
    }
}
