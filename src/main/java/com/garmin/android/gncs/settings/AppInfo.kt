package com.garmin.android.gncs.settings

import android.graphics.drawable.Drawable

/**
 * Holds information about an individual application installed on the device.
 *
 * @property packageName The package name (identifier) of the application.
 * @property displayName The localized name of the application.
 * @property icon An image or launcher icon that represents the application.
 * @property enabled A boolean value indicating if Smart Notifications are enabled for the application.
 * */
data class AppInfo(
    @JvmField val packageName: String,
    @JvmField val displayName: String,
    @JvmField val icon: Drawable?,
    @JvmField var enabled: Boolean
)
