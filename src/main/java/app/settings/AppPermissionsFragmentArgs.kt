/*
 * Holds the app permissions screen's navigation argument, a single flag that defaults to true;
 * equality, hashing and printing use that flag alone.
 */
package app.settings

import android.os.Bundle
import androidx.navigation.NavArgs

class AppPermissionsFragmentArgs(
    val shouldDisplayAllPermissions: Boolean = true
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): AppPermissionsFragmentArgs {
            bundle.classLoader = AppPermissionsFragmentArgs::class.java.classLoader
            // A bundle without the key yields true, the same as the constructor default, so an
            // omitted argument equals an explicit true.
            val parsedShouldDisplayAllPermissions =
                if (bundle.containsKey("shouldDisplayAllPermissions")) bundle.getBoolean("shouldDisplayAllPermissions") else true
            return AppPermissionsFragmentArgs(
                shouldDisplayAllPermissions = parsedShouldDisplayAllPermissions,
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppPermissionsFragmentArgs) return false

        if (shouldDisplayAllPermissions != other.shouldDisplayAllPermissions) return false

        return true
    }

    override fun hashCode(): Int {
        // Returns 1 for true and 0 for false, consistent with equals comparing only the flag.
        return if (shouldDisplayAllPermissions) 1 else 0
    }

    override fun toString(): String {
        return "AppPermissionsFragmentArgs(shouldDisplayAllPermissions=${shouldDisplayAllPermissions})"
    }
}
