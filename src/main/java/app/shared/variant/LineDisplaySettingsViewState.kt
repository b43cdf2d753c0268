/*
 * Holds the immutable state that the line display settings screen renders. Its defaults describe
 * the main view with an empty list before anything loads. Two derived properties read viewType and
 * playback: one tells whether line filtering applies, and the other picks the title resource.
 */
package app.shared.variant

import app.map.LineDisplaySettings
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import ui.map.mapsettings.MapSettingsAdapterItemModel
import ui.map.mapsettings.linefilters.LineDisplaySettingViewType

data class LineDisplaySettingsViewState(
    val viewType: LineDisplaySettingViewType = LineDisplaySettingViewType.MAIN,
    val list: List<MapSettingsAdapterItemModel> = emptyList(),
    val lineDisplaySettings: LineDisplaySettings = LineDisplaySettings(),
    val showBackButton: Boolean = false,
    val selectedMapType: String = "",
    val playback: Boolean = false,
    val activityType: Activity = Activity.DEFAULT
) {
    val isLineFilterable: Boolean
        get() = viewType.isLineFilterOrMain

    val titleResId: Int
        get() = when(viewType) {
            // In MAIN the title depends on playback, so playback true gives
            // label_playback_settings, while LINE_FILTER ignores it. This when has no else branch,
            // so each new viewType value needs a branch here.
            LineDisplaySettingViewType.MAIN -> if (playback) {
                R.string.label_playback_settings
            } else {
                R.string.label_line_display_settings
            }
            LineDisplaySettingViewType.LINE_FILTER -> R.string.label_filter_by_line
        }
}
