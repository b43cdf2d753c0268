/*
 * Supplies summaries for the three unit list preferences. The selected entry's text is used first;
 * otherwise the repository's current enum ordinal is looked up in a values array and the label at
 * the same index is returned.
 */
package app.settings4

import android.content.res.Resources
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.units.UnitPreferences
import com.garmin.android.apps.explore.R

class UnitsSummaryProvider(
    private val resources: Resources,
    private val unitsSettingsRepository: UnitPreferences
) : Preference.SummaryProvider<ListPreference> {
    private val emptySummary = ""

    /**
     * The values and labels arrays are parallel: if ordinal 2 becomes "2" and sits at index 2 of
     * the values array, labels[2] is returned. The labels array must be at least as long as the
     * values array.
     */
    private fun lookupLabel(value: String, valuesRes: Int, labelsRes: Int): String {
        val values = resources.getStringArray(valuesRes)
        val foundIx = values.indexOf(value)
        return if (foundIx >= 0) {
            resources.getStringArray(labelsRes)[foundIx]
        } else {
            // An ordinal missing from the values array gives an empty summary instead of failing.
            emptySummary
        }
    }

    override fun provideSummary(preference: ListPreference): CharSequence {
        // A non-empty selected entry always wins over the repository's value.
        if (!preference.entry.isNullOrEmpty()) return preference.entry!!

        // Keys are compared with resource strings on each call; a key matching none of the three
        // gets an empty summary.
        return when (preference.key) {
            resources.getString(R.string.settings_weather_temperature_units_key) ->
                lookupLabel(unitsSettingsRepository.temperature.ordinal.toString(),
                    R.array.settings_weather_temperature_unit_values,
                    R.array.settings_weather_temperature_unit_labels)
            resources.getString(R.string.settings_unit_system_measures_key) ->
                lookupLabel(unitsSettingsRepository.distanceSystem.ordinal.toString(),
                    R.array.settings_unit_system_measures_values,
                    R.array.settings_unit_system_measures_labels)
            resources.getString(R.string.settings_weather_wind_speed_units_key) ->
                lookupLabel(unitsSettingsRepository.windSpeed.ordinal.toString(),
                    R.array.settings_weather_wind_speed_unit_values,
                    R.array.settings_weather_wind_speed_unit_labels)
            else -> emptySummary
        }
    }
}
