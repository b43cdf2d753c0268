package util

import android.content.Context
import android.location.LocationManager
import android.os.Build
import androidx.core.location.LocationManagerCompat

/** Platform checks whose form depends on the Android version. */
object SdkVersion {
    /** Whether the device's location services are on (the location manager's answer, or the secure setting before Android 9). */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?.let { LocationManagerCompat.isLocationEnabled(it) } == true

    /** The Android SDK level the app runs on. */
    @JvmStatic
    fun sdkInt(): Int = Build.VERSION.SDK_INT
}
