/*
 * Holds one LiveTrack setting key with its nullable WifiSetupStatus value.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.LiveTrackSettingType

data class InReachTrackingSetting(val key: LiveTrackSettingType, val value: WifiSetupStatus?)
