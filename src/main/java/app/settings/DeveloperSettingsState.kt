/*
 * Immutable snapshot of the developer settings screen, covering map import, sync, map download
 * size limits, saved-tab and live-track override options; every field is required, so adding one
 * means supplying it at each construction.
 */
package app.settings

import app.map.ImportMapsConfiguration
import com.garmin.explore.sync.WebSyncSerializationFormat

data class DeveloperSettingsState(
    val externalMapsConfiguration: ImportMapsConfiguration,
    val syncHistoricalActivities: Boolean,
    val isReduceChatterChecked: Boolean,
    val allowInAppPairingForHandhelds: Boolean,
    val shouldIncludeHuntMapData: Boolean,
    val isMapRefreshPeriodOneDay: Boolean,
    val autoMapDownloadMaxSize: Long,
    val notEnoughSpaceThresholdSize: Long,
    val overrideDeletesExpirationTime: Boolean,
    val webSyncSerializationFormat: WebSyncSerializationFormat,
    val shouldDisplaySavedTab: Boolean,
    val isSavedTabTester: Boolean,
    val overrideWasLiveTrackReleased: Boolean,
    val overrideWasLiveTrackReleasedValue: Boolean,
)
