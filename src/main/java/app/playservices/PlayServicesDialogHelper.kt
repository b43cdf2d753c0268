/*
 * Uses GoogleApiAvailability to report whether Play services is usable. When the error is one the
 * user can resolve, it shows the error dialog in a SupportErrorDialogFragment under the given tag.
 * Both methods check availability for the constructor's context, not for the passed activity.
 */
package app.playservices

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.SupportErrorDialogFragment

class PlayServicesDialogHelper(
    private val apiAvailability: GoogleApiAvailability,
    private val context: Context
): ErrorDialogHelper {

    override fun showServicesUnavailableDialogIfNecessary(
        activity: AppCompatActivity,
        tag: String,
        startActivityForResultRequestCode: Int,
        fragmentManager: FragmentManager
    ): Boolean {
        val resultCode: Int = apiAvailability.isGooglePlayServicesAvailable(context)
        // Errors the user cannot resolve, and a null dialog from getErrorDialog, fall through to
        // false.
        if (apiAvailability.isUserResolvableError(resultCode)) {
            apiAvailability.getErrorDialog(activity, resultCode, startActivityForResultRequestCode)
                ?.also { dialog ->
                    if (fragmentManager.findFragmentByTag(tag) == null) {
                        SupportErrorDialogFragment.newInstance(dialog).show(fragmentManager, tag)
                        // The only path that returns true, reached only after show is called.
                        return true
                    }
                }
        }
        // Also reached when a fragment with this tag already exists, so repeated calls do not
        // stack dialogs.
        return false
    }

    /**
     * Only result code 0 counts as available; any other code gives false.
     */
    override fun isAvailable(): Boolean =
        apiAvailability.isGooglePlayServicesAvailable(context) == 0
}
