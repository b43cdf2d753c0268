/*
 * Picks the chart's x-axis, distance or time, and builds its localized axis label inside Compose.
 * For distance, the unit in the label is whichever one the user's distance system chooses for the
 * given value.
 */
package app.activitysummary

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.bearing.format.chooseDisplayUnit
import com.garmin.android.apps.explore.R
import ui.settings.units.DistanceSystem
import ui.stringformat.DisplayLengthUnit

sealed class XAxisOption {
    companion object {
        @Composable
        fun XAxisOption.getXAxisPreferredUnitId(distanceSystem: DistanceSystem, value: Float): String {
            return when (this) {
                DistanceXAxis -> {
                    // This when covers every DisplayLengthUnit, so adding a unit to that enum
                    // needs a matching label string here.
                    val stringId = when (distanceSystem.chooseDisplayUnit(value * 1.0)) {
                        DisplayLengthUnit.MILE -> R.string.label_distance_mi
                        DisplayLengthUnit.FOOT -> R.string.label_distance_ft
                        DisplayLengthUnit.METER -> R.string.label_distance_m
                        DisplayLengthUnit.NAUTICAL_MILE -> R.string.label_distance_nm
                        DisplayLengthUnit.KILOMETER -> R.string.label_distance_km
                        DisplayLengthUnit.INCHES -> R.string.label_distance_in
                        DisplayLengthUnit.CENTIMETER -> R.string.label_distance_cm
                        DisplayLengthUnit.MILLIMETER -> R.string.label_distance_mm
                    }

                    // The unit's short label is inserted into the distance axis label format.
                    stringResource(R.string.chart_label_distance, stringResource(stringId))
                }
                // The time axis label carries no unit and ignores both parameters.
                TimeXAxis -> stringResource(R.string.chart_label_time)
            }
        }
    }

    object DistanceXAxis : XAxisOption()
    object TimeXAxis : XAxisOption()
}
