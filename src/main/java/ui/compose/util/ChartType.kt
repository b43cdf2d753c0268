/*
 * Lists chart kinds and maps each one, through exhaustive when tables, to two string resource ids:
 * a title from getLabelRes and a chart label from getChartLabelRes.
 */
package ui.compose.util

import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

enum class ChartType {
    ELEVATION,
    PACE,
    HEART_RATE,
    HR_ZONES,
    SPEED;

    @StringRes
    fun getLabelRes(): Int = when (this) {
        ELEVATION -> R.string.info_field_title_elevation;
        PACE -> R.string.label_pace;
        HEART_RATE -> R.string.label_heart_rate;
        HR_ZONES -> R.string.label_heart_rate_zones;
        SPEED -> R.string.message_details_label_speed;
    }

    @StringRes
    fun getChartLabelRes(): Int = when (this) {
        ELEVATION -> R.string.chart_label_elevation;
        PACE -> R.string.chart_label_pace;
        // HEART_RATE and HR_ZONES both get chart_label_time, so their chart labels are identical.
        HEART_RATE -> R.string.chart_label_time;
        HR_ZONES -> R.string.chart_label_time;
        SPEED -> R.string.chart_label_speed;
    }
}
