/*
 * Scans for Bluetooth LE devices through the platform scanner and reports each parsed device to a
 * single DiscoveryCallback. startScan stores the criteria and callback, gets or creates a cached
 * scanner, and starts a native scan using the criteria's filters and scan mode. Each raw result is
 * handed to the injected parse function on an IO coroutine, and only non-null devices reach
 * onDeviceFound. stopScan stops the scan and clears the callback, so later results and failures
 * are dropped.
 */
package com.garmin.device.discovery.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import bluetooth4.CompatBluetoothLeScanner
import com.garmin.device.discovery.DiscoveryFailure
import discovery2.DiscoveryCriteria
import discovery.DiscoveryCallback
import discovery.DiscoveryDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging.GloggerApi
import scanning.DeviceScanner

/**
 * parseScanResultFunc returns null for any result that should not be reported as a device.
 */
class DiscoveryScanner(val parseScanResultFunc: (ScanResult, DiscoveryCriteria) -> DiscoveryDevice?) :
    DeviceScanner {
    companion object {
        private val logger = GloggerApi.getLogger("DISC#DiscoveryScanner")
    }

    /**
     * Criteria and callback are stored before the scanner lookup, so they are set even when no
     * scanner is available.
     */
    override fun startScan(criteria: DiscoveryCriteria, callback: DiscoveryCallback) {
        logger.debug("startScan")
        this.criteria = criteria
        this.callback = callback
        getScanner()?.let { scanner ->
            val filters = criteria.nativeFilters
            val scanSettings = ScanSettings.Builder()
                .setScanMode(criteria.scanMode)
                .build()
            scanner.startScan(filters, scanSettings, scannerCallback)
        } ?: run {
            // When no scanner can be obtained, the failure is reported synchronously and no native
            // scan is started.
            callback.onDiscoveryFailed(DiscoveryFailure.DISCOVERY_PRE_REQS_NOT_MET_BT)
        }
    }

    override fun stopScan() {
        logger.debug("stopScan")
        getScanner()?.let { scanner ->
            scanner.stopScan(scannerCallback)
        }
        // Results and failures both read callback through a null-safe call, so once it is cleared,
        // queued coroutines and late platform callbacks deliver nothing.
        callback = null
    }

    /**
     * Set once by getScanner and reused by every later start and stop.
     */
    private var leScanner: CompatBluetoothLeScanner? = null

    private var callback: DiscoveryCallback? = null
    private var criteria: DiscoveryCriteria? = null

    /**
     * One long-lived instance is used so that stopScan passes the same callback object that
     * startScan registered.
     */
    private val scannerCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            val error = DiscoveryFailure.fromOsErrorCode(errorCode)
            logger.error("onScanFailed: Error: $error - $errorCode")
            callback?.onDiscoveryFailed(error)
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            result ?: return
            // Parsing runs on an IO thread rather than the scan callback thread, and onDeviceFound
            // is invoked on that IO thread. The callback is read inside the coroutine, so a
            // stopScan before it runs suppresses delivery.
            GlobalScope.launch(Dispatchers.IO) {
                callback?.let {
                    val scanCriteria = criteria ?: return@launch
                    val device = parseScanResultFunc(result, scanCriteria) ?: return@launch
                    it.onDeviceFound(device)
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent callers create at most one wrapper. When the adapter or its
     * LE scanner is missing, nothing is cached, so the next call tries again.
     */
    @Synchronized
    fun getScanner(): CompatBluetoothLeScanner? {
        return leScanner ?: let {
            val adapter = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner
            adapter?.let {
                CompatBluetoothLeScanner(adapter).apply {
                    leScanner = this
                }
            } ?: let {
                logger.warn("Unable to getScanner")
                null
            }
        }
    }
}
