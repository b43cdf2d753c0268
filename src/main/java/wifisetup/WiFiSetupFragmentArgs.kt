/*
 * Carries the device unit id and device name for the Wi-Fi setup screen. fromBundle rebuilds them
 * from a Bundle and rejects a bundle that lacks either key.
 */
package wifisetup

import android.os.Bundle
import androidx.navigation.NavArgs

data class WiFiSetupFragmentArgs(
    val deviceUnitId: Long,
    val deviceName: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WiFiSetupFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any values are read
            // from it.
            bundle.classLoader = WiFiSetupFragmentArgs::class.java.classLoader
            val __deviceUnitId: Long
            // The key check is needed because getLong returns 0 for a missing key, which could not
            // be told apart from a real id of 0.
            if (bundle.containsKey("deviceUnitId")) {
                __deviceUnitId = bundle.getLong("deviceUnitId")
            } else {
                throw IllegalArgumentException("Required argument \"deviceUnitId\" is missing and does not have an android:defaultValue")
            }
            val __deviceName: String?
            if (bundle.containsKey("deviceName")) {
                __deviceName = bundle.getString("deviceName")
                // A key can be present but hold null, and getString then returns null. This is
                // rejected because deviceName is non-null.
                if (__deviceName == null) {
                    throw IllegalArgumentException("Argument \"deviceName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"deviceName\" is missing and does not have an android:defaultValue")
            }
            return WiFiSetupFragmentArgs(__deviceUnitId, __deviceName)
        }
    }
}
