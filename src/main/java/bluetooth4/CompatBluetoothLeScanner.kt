/*
 * Runs BLE scans through Android's scanner but applies the caller's ScanFilters in app code. The
 * platform scan is started with an empty filter list, and a per-callback wrapper forwards only
 * matching results. Each caller callback maps to its wrapper in an identity map guarded by a lock,
 * so stopScan can hand the platform the same object the scan was started with. Exceptions from the
 * platform calls are logged and not rethrown; a failed start is reported to the caller as
 * SCAN_FAILED_INTERNAL_ERROR.
 */
package bluetooth4

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import ble2.Ble
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.IdentityHashMap

/**
 * Wraps a bluetooth LE scanner, filtering scan results itself and suppressing
 * exceptions thrown by the Android stack.
 */
class CompatBluetoothLeScanner(private val scanner: BluetoothLeScanner) {
    private class ScanCallbackWrapper(
        private val callback: ScanCallback,
        private val filters: List<ScanFilter>
    ) : ScanCallback() {
        /**
         * A result with no device or no scan record is always rejected, even when no filters are
         * set. Otherwise, an empty filter list accepts everything, and a non-empty list needs at
         * least one matching filter.
         */
        private fun matchesFilters(result: ScanResult?): Boolean {
            if (result != null && result.device != null && result.scanRecord != null) {
                return if (filters.isEmpty()) {
                    true
                } else {
                    for (filter in filters) {
                        if (filter.matches(result)) {
                            return true
                        }
                    }
                    false
                }
            }
            return false
        }

        override fun onBatchScanResults(results: List<ScanResult>?) {
            if (results == null) {
                return
            }
            val filteredResults: MutableList<ScanResult> = ArrayList()
            for (result in results) {
                if (matchesFilters(result)) {
                    filteredResults.add(result)
                }
            }
            // A batch in which every result was rejected is not forwarded, so the caller never
            // receives an empty list.
            if (filteredResults.isNotEmpty()) {
                callback.onBatchScanResults(filteredResults)
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            if (matchesFilters(result)) {
                callback.onScanResult(callbackType, result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            callback.onScanFailed(errorCode)
        }
    }

    private val lock = Any()
    /**
     * Keys are compared by identity rather than equals, so two callbacks that compare equal still
     * get separate wrappers.
     */
    private val callbackWrappers = IdentityHashMap<ScanCallback, ScanCallbackWrapper>()

    private val logger: Logger = LoggerFactory.getLogger(Ble.createTag("CompatBluetoothLeScanner", this, null))

    fun startScan(filters: List<ScanFilter>, settings: ScanSettings, scanCallback: ScanCallback) {
        val scanCallbackWrapper = ScanCallbackWrapper(scanCallback, filters)
        // The wrapper is registered before the platform call and stays registered even if that
        // call throws, so a later stopScan still finds it.
        synchronized(lock) { callbackWrappers[scanCallback] = scanCallbackWrapper }
        try {
            // Filtering is done by ScanCallbackWrapper
            scanner.startScan(emptyList(), settings, scanCallbackWrapper)
        } catch (e: NullPointerException) {
            logger.warn("Suppressing NPE from Android stack", e)
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        } catch (e: Exception) {
            logger.warn("Suppressing exception from Android stack", e)
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        }
    }

    fun stopScan(scanCallback: ScanCallback) {
        // Because the entry is removed under the lock, a second stopScan for the same callback
        // finds nothing and skips the platform call.
        val scanCallbackWrapper = synchronized(lock) { callbackWrappers.remove(scanCallback) }
        if (scanCallbackWrapper != null) {
            try {
                scanner.stopScan(scanCallbackWrapper)
            } catch (e: NullPointerException) {
                logger.warn("Suppressing NPE from Android stack", e)
            } catch (e: Exception) {
                logger.warn("Suppressing exception from Android stack", e)
            }
        }
    }
}
