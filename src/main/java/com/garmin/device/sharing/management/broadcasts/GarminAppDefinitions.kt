package com.garmin.device.sharing.management.broadcasts

/**
 * Enumeration of garmin apps and their package names.
 */
internal enum class GarminAppDefinitions(val packageName: String) {
    /**
     * GCM  application.
     */
    GCM("com.garmin.android.apps.connectmobile"),

    /**
     * Golf application.
     */
    GOLF("com.garmin.android.apps.golf"),

    /**
     * Dive application.
     */
    DIVE("com.garmin.android.apps.dive"),

    /**
     * Core sample application.
     */
    SAMPLE("com.garmin.coresample"),

    /**
     * Unlike the other entries, ALL names no single app package.
     */
    ALL("")
}
