/*
 * Builds the navigation actions that leave the forecast request option screen. Each factory wraps
 * one action id in an ActionOnlyNavDirections that carries no arguments.
 */
package app.weather2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class ForecastRequestOptionFragmentDirections private constructor() {
    companion object {
        fun actionToSelectFromMap(): NavDirections = ActionOnlyNavDirections(R.id.action_forecastRequestOption_to_selectFromMap)
        fun actionToSelectWaypoint(): NavDirections = ActionOnlyNavDirections(R.id.action_forecastRequestOption_to_selectWaypoint)
    }
}
