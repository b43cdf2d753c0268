/*
 * Decides whether a scanned BLE device should use native pairing by combining Bluetooth bond
 * state, a stored device session, the phone's manufacturer and SDK level, and a server-provided
 * list of phone models. isDeviceBonded compares a MAC address, ignoring case, against the
 * adapter's bonded devices. checkPairingSupport always answers through the callback: directly on
 * most paths, or later from the server fetch's callbacks.
 */
package pairing5

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.text.TextUtils
import com.garmin.device.pairing.devices.BleScannedDevice
import org.json.JSONArray
import org.json.JSONException
import pairing3.PairingInitializer
import pairing3.PairingServerDelegate
import util.ResultCallback

object BleDeviceChecker {
    fun isDeviceBonded(macAddress: String?): Boolean {
        // A null or empty MAC returns false without querying the adapter.
        if (!TextUtils.isEmpty(macAddress)) {
            val bondedDevices = BluetoothAdapter.getDefaultAdapter().bondedDevices
            if (bondedDevices != null && (bondedDevices.size > 0)) {
                for (bondedDevice in bondedDevices) {
                    bondedDevice?.let { d ->
                        if (d.address.equals(macAddress, ignoreCase = true)) {
                            // This device is already bonded
                            return true
                        }
                    }
                }
            }
        }
        // We are not bonded.
        return false
    }

    // Reports through the callback whether native pairing should be used for the device.
    fun checkPairingSupport(bleDevice: BleScannedDevice, callback: ResultCallback<Boolean>, useSessionState: Boolean = true) {
        val isMfrVivo = Build.MANUFACTURER?.uppercase() == "VIVO"
        val isMfrHuawei = Build.MANUFACTURER?.uppercase() == "HUAWEI"

        // Disable native pairing for these product numbers on SDK version 31 (S) or above
        if (("3851" == bleDevice.productNumber || "4017" == bleDevice.productNumber
                    || "4125" == bleDevice.productNumber || "1693" == bleDevice.productNumber)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ) {
            // This check runs before the session lookup, so no stored session can override it.
            callback.accept(false)
            return
        }

        val gdiAdapter = PairingInitializer.gdiAdapter
        // The !! throws if the scanned device has no MAC address.
        val session = gdiAdapter.getDeviceSession(bleDevice.macAddress!!)
        // A stored session decides by itself unless useSessionState is false, and a flagged
        // session means no native pairing.
        if (session != null && useSessionState) {
            callback.accept(!session.isFlagged())
        } else {
            var useNativePairing: Boolean
            // Native pairing is considered only for devices already paired in the adapter or
            // bonded in Bluetooth; any other device gets false.
            useNativePairing = if (gdiAdapter.isMacPaired(bleDevice.macAddress) || isDeviceBonded(bleDevice.macAddress)) {
                // Phones below the minimum SDK version supplied by dataCallback get false.
                if (Build.VERSION.SDK_INT >= PairingInitializer.dataCallback.minSdkVersion()) {
                    // Vivo phones at any SDK level, and Huawei phones below SDK 26, get false; for
                    // example, Huawei on SDK 25 is refused, while on 26 it goes on to the server
                    // check.
                    if (isMfrVivo || (isMfrHuawei && Build.VERSION.SDK_INT < 26)) {
                        false
                    } else {
                        //we check blacklist for all other devices
                        PairingInitializer.serverDelegate.fetchServerToken(object : PairingServerDelegate.ServerCallback<String?> {
                            override fun onResult(response: String?) {
                                try {
                                    if (TextUtils.isEmpty(response))
                                        callback.accept(true) // if the server token is empty never disable native pairing
                                    else {
                                        // Filter based on phone model
                                        val devices =
                                            JSONArray(response)
                                        // a missing model is treated as empty
                                        val buildDevice = Build.MODEL ?: ""
                                        // Each list entry is matched as a substring of the phone
                                        // model, so an entry "SM-G" would exclude model
                                        // "SM-G960F".
                                        for (i in 0 until devices.length()) {
                                            val device: String? = devices.getString(i)
                                            if (device != null && buildDevice.contains(device)) {
                                                // Filter out entire model to not support native pairing
                                                callback.accept(java.lang.Boolean.FALSE)
                                                return
                                            }
                                        }
                                        callback.accept(true)
                                    }
                                } catch (e: JSONException) {
                                    // A list that fails to parse allows native pairing, the same
                                    // outcome as a failed fetch.
                                    callback.accept(true)
                                }
                            }

                            override fun onFailure(e: Throwable) {
                                callback.accept(true)
                            }
                        })
                        // the callback is answered asynchronously
                        return
                    }
                } else {
                    false
                }
            } else {
                false
            }
            // Only the synchronous paths reach this line; the server path has already returned.
            callback.accept(useNativePairing)
        }
    }
}
