package ks

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import logging.Logger2

/**
 * Logs what describes the device that the app runs on (maker, model, Android version, screen) when an activity
 * starts it, and again on each configuration change, until the handle that start returns is stopped.
 */
class DeviceInfoLoggingService {

    fun start(activity: Activity): DeviceInfoLoggingHandle {
        val context = activity.applicationContext
        log(context, context.resources.configuration)
        val callbacks = object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) = log(context, newConfig)

            override fun onLowMemory() {}
        }
        context.registerComponentCallbacks(callbacks)
        return DeviceInfoLoggingHandle { context.unregisterComponentCallbacks(callbacks) }
    }

    private fun log(context: Context, configuration: Configuration) {
        val metrics = context.resources.displayMetrics
        Logger2.i(
            "Device: %s %s, Android %s (API %d), screen %dx%d px at %d dpi, font scale %.2f, night mode %s",
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
            metrics.widthPixels,
            metrics.heightPixels,
            metrics.densityDpi,
            configuration.fontScale,
            configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        )
    }

    /** Stops the logging that start began. */
    class DeviceInfoLoggingHandle internal constructor(private val onStop: () -> Unit) {
        fun stop() = onStop()
    }
}
