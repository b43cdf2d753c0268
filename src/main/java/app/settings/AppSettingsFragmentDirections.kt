/*
 * Builds navigation actions from the app settings screen: one to the permissions screen carrying a
 * single boolean argument, one to the notifications screen carrying none. The private constructor
 * leaves only the companion factories.
 */
package app.settings

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class AppSettingsFragmentDirections private constructor() {
    companion object {
        fun actionAppSettingsToAppPermissionsFragment(
            shouldDisplayAllPermissions: Boolean
        ): NavDirections = ActionAppSettingsToAppPermissionsFragment(
            shouldDisplayAllPermissions
        )

        fun actionAppSettingsToAppNotificationsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_appSettings_to_appNotificationsFragment)
    }

    data class ActionAppSettingsToAppPermissionsFragment(
        val shouldDisplayAllPermissions: Boolean = true,
    ) : NavDirections {
        override val actionId: Int = R.id.action_appSettings_to_appPermissionsFragment

        /**
         * Built afresh on each read under the key the destination reads back; the factory always
         * passes an explicit value, so the default of true applies only when the class is
         * constructed directly.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("shouldDisplayAllPermissions", shouldDisplayAllPermissions)
                return result
            }
    }
}
