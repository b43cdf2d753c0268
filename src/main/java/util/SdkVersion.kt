package util

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

/** Platform checks whose form depends on the Android version. */
object SdkVersion {
    /**
     * Whether the device's location services are on: the location manager says so from Android 9
     * (P), the secure location-mode setting before it.
     */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.isLocationEnabled == true
        } else {
            @Suppress("DEPRECATION")
            Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) !=
                Settings.Secure.LOCATION_MODE_OFF
        }

    /** The Android SDK level the app runs on. */
    @JvmStatic
    fun sdkInt(): Int = Build.VERSION.SDK_INT
}
