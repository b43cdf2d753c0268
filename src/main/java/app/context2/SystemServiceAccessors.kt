/*
 * Static lookups that fetch four system services from a Context by their Context constants and
 * cast each to its manager type.
 */
package app.context2

import android.app.ActivityManager
import android.content.Context
import android.hardware.SensorManager
import android.location.LocationManager
import android.view.inputmethod.InputMethodManager

object SystemServiceAccessors {
    /**
     * Each cast throws if getSystemService returns null or an object of another type.
     */
    @JvmStatic fun getActivityManager(context: Context): ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    @JvmStatic fun getInputMethodManager(context: Context): InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    @JvmStatic fun getLocationManager(context: Context): LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    @JvmStatic fun getSensorManager(context: Context): SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
}
