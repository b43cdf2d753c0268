package app.context2

import android.app.ActivityManager
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.hardware.SensorManager
import android.location.LocationManager
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager
import coil.ImageLoader

/**
 * A container for commonly used Android system services.
 *
 * This interface provides quick access to various system-level services, such as
 * [LocationManager], [SensorManager], [ContentResolver], and others. Instances are
 * constructed through its [Builder].
 *
 * @property locationManager Manages location services and updates.
 * @property packageManager Provides access to application package information and metadata.
 * @property contentResolver Resolves content providers and manages access to structured data.
 * @property assets Manages access to raw asset files.
 * @property context The context these services belong to.
 * @property resources Accesses app-level resources such as strings, dimensions, and drawables.
 * @property activityManager Provides information about activities, services and processes.
 * @property sensorManager Provides access to hardware sensors like accelerometers and gyroscopes.
 * @property imageLoader The [ImageLoader] instance.
 * @property inputMethodManager Handles software keyboard or input method interactions.
 * @property displayMetrics Provides the display's dimensions and resolution information.
 * @property application The application instance.
 *
 * @see Builder
 */
interface SystemServices {
    /**
     * Every member is a non-null type, so an implementation must supply a value for each one; none
     * is optional.
     */
    val contentResolver: ContentResolver
    val locationManager: LocationManager
    val packageManager: PackageManager
    val assets: AssetManager
    /**
     * Typed only as Context, so callers cannot assume it is the Application or an Activity; use
     * application when that type is needed.
     */
    val context: Context
    val resources: Resources
    val activityManager: ActivityManager
    val sensorManager: SensorManager
    /**
     * Unlike the other members, ImageLoader comes from the imageloader library, not from the
     * Android framework.
     */
    val imageLoader: ImageLoader
    val inputMethodManager: InputMethodManager
    val displayMetrics: DisplayMetrics
    /**
     * Exposed separately from context, since context is not guaranteed to be this same object.
     */
    val application: Application

    /**
     * Builder for constructing a [SystemServices] instance.
     */
    interface Builder {
        /**
         * Sets the application instance for the [SystemServices] instance.
         *
         * @param application the application instance to associate with this [SystemServices]
         *                    instance.
         * @return the current [SystemServices.Builder] instance to allow method chaining.
         */
        fun setApplication(application: Application): Builder

        /**
         * Builds and returns an instance of the [SystemServices] class.
         *
         * @return A fully constructed instance of [SystemServices].
         */
        fun build(): SystemServices
    }
}
