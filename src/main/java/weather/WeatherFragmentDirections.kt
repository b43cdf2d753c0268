/*
 * Builds the NavDirections for the weather screen's two navigation actions. Each one pairs an
 * action id with a fresh argument bundle.
 */
package weather

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import ui.settings.SettingPageType

/**
 * The weather screen's ways out: the weather settings page and the forecast request, with the bundle keys that
 * SettingsActivityArgs and WeatherForecastRequestCartFragmentArgs read.
 */
class WeatherFragmentDirections private constructor() {
    /**
     * A plain holder: the NavController reads actionId and arguments from it when it navigates.
     */
    private class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * The page type is stored as a Serializable under "type", the same key
         * SettingsActivity.intent uses.
         */
        fun actionToSettings(type: SettingPageType): NavDirections =
            Directions(R.id.action_weatherDetails_to_settings, Bundle().apply { putSerializable("type", type) })

        fun actionToForecastRequest(
            unitIdLong: Long,
            forecastType: LandForecastType,
            marineEnabled: Boolean,
            location: WeatherLocationOption?
        ): NavDirections = Directions(R.id.action_weatherDetails_to_weatherRequest, Bundle().apply {
            putLong("unitIdLong", unitIdLong)
            putSerializable("forecastType", forecastType)
            putBoolean("marineEnabled", marineEnabled)
            // location may be null. The bundle then holds null under "location", and reading it
            // back gives no location.
            putParcelable("location", location)
        })
    }
}
