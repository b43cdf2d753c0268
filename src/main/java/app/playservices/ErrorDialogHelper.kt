/*
 * Declares an availability check and a dialog method. The dialog method's FragmentManager defaults
 * to the activity's supportFragmentManager.
 */
package app.playservices

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

interface ErrorDialogHelper {
    fun isAvailable(): Boolean
    fun showServicesUnavailableDialogIfNecessary(
        activity: AppCompatActivity,
        tag: String,
        startActivityForResultRequestCode: Int,
        fragmentManager: FragmentManager = activity.supportFragmentManager
    ): Boolean
}
