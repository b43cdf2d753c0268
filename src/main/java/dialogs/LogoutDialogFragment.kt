package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

/**
 * Asks the user to confirm signing out. The confirmation calls [Listener.logout] on the target
 * fragment, which must implement [Listener]; cancelling does nothing.
 */
class LogoutDialogFragment : DialogFragment() {

    interface Listener {
        fun logout()
    }

    /** Makes the dialog cancelable by Back and by a touch outside, and returns it for chaining. */
    fun configure(): LogoutDialogFragment = apply { isCancelable = true }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.button_title_sign_out)
            .setPositiveButton(R.string.button_title_sign_out) { _, _ ->
                @Suppress("DEPRECATION")
                (targetFragment as? Listener)?.logout()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
