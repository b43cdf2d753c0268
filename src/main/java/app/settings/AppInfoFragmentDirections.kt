/*
 * Supplies the argument-free navigation action from the app-info screen to beta troubleshooting;
 * the private constructor leaves only the companion factory.
 */
package app.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class AppInfoFragmentDirections private constructor() {
    companion object {
        fun actionAppInfoToBetaTroubleshootingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_appInfo_to_betaTroubleshootingFragment)
    }
}
