package app.settings.config

import app.network.NetworkConfiguration
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord

data class SettingsConfiguration(
        val rtsDeviceRecord: RTSDeviceRecord,
        val settingsUIConfiguration: SettingsUIConfiguration,
        val networkConfiguration: NetworkConfiguration,
        val appConsentCountry: String,
        val isWorldWideConfiguration: Boolean
) {
        /** A worldwide build is the one that the Play Store distributes; the regional build comes from the vendor's site. */
        fun isGooglePlayBuild(): Boolean = isWorldWideConfiguration
}
