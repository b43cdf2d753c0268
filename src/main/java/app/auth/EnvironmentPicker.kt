package app.auth

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminEnvironment

/**
 * Environment picker dialog. Allows the user to choose the environment.
 */
internal class EnvironmentPicker {

    companion object {
        /**
         * Creates the environment picker, which is a dialog box.
         * @param ctx The context.
         * @param callback The callback once the environment has been chosen.
         * @return The dialog (which has not been shown yet.)
         */
        fun createDialog(ctx: Context, callback: EnvironmentCallback): AlertDialog {
            // If the current environment is not in the list, selected stays -1 and no item is
            // pre-checked.
            val currentEnv = AuthenticationHelper.getPreferredUserEnvironment()
            val allEnv = AuthenticationHelper.getMobileAuthConfig().supportedEnvironments
            val envNames = arrayOfNulls<String>(allEnv.size)
            var selected = -1
            var i = 0
            // envNames keeps the order of allEnv, so a dialog item id maps back to the same
            // environment.
            while (i < allEnv.size) {
                val env = allEnv.elementAt(i)
                val envName = env.name
                envNames[i] = envName
                if (currentEnv == env) {
                    selected = i
                }
                i++
            }

            // Cancelling with back or an outside tap reports onDismissed. Picking an item does not
            // close the dialog.
            val builder = AlertDialog.Builder(ctx)
                .setTitle("Environment")
                .setCancelable(true)
                .setOnCancelListener { callback.onDismissed() }
                .setSingleChoiceItems(envNames, selected) { dialog: DialogInterface, id: Int ->
                    if (currentEnv.name != envNames[id]) {
                        // Fires only when a different environment is picked. valueOf turns the
                        // stored name back into its constant.
                        callback.onEnvironmentChanged(GarminEnvironment.valueOf(envNames[id]!!))
                    }
                }
            return builder.create()
        }

        interface EnvironmentCallback {
            fun onEnvironmentChanged(environment: GarminEnvironment)
            fun onDismissed()
        }
    }
}
