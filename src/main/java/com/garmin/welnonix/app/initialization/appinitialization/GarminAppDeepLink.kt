package com.garmin.welnonix.app.initialization.appinitialization

/**
 * Enum containing the Garmin App package identifiers and associated Play Store links.
 *
 */
public enum class GarminAppDeepLink(public val playStoreDeepLink: String) {
    /**
     * Values are bare package identifiers, not full Play Store URLs.
     */
    GARMIN_CONNECT_MOBILE("com.garmin.android.apps.connectmobile"),
    GARMIN_DIVE("com.garmin.android.apps.dive"),
    GARMIN_GOLF("com.garmin.android.apps.golf"),
    GARMIN_TOY_STORE("com.garmin.jaldaren"),
    GARMIN_VIRB("com.garmin.android.apps.virb"),
}
