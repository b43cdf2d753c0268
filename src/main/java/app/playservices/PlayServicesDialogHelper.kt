package app.playservices

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import vl.d_2
import vl.j_2

class PlayServicesDialogHelper(
    private val apiAvailability: d_2,
    private val context: Context
): ErrorDialogHelper {

    override fun showServicesUnavailableDialogIfNecessary(
        activity: AppCompatActivity,
        tag: String,
        startActivityForResultRequestCode: Int,
        fragmentManager: FragmentManager
    ): Boolean {
        val resultCode: Int = apiAvailability.i(context)
        if (apiAvailability.m(resultCode)) {
            apiAvailability.n(activity, resultCode, startActivityForResultRequestCode)
                ?.also { dialog ->
                    if (fragmentManager.findFragmentByTag(tag) == null) {
                        j_2.L0(dialog).K0(fragmentManager, tag)
                        // The only path that returns true, reached only after K0 is called.
                        return true
                    }
                }
        }
        return false
    }

    /**
     * Only a result code of exactly 0 counts as available; every other code returns false.
     */
    override fun isAvailable(): Boolean =
        apiAvailability.i(context) == 0
}
