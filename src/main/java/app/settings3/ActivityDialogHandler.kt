/*
 * Shows two dialogs over a given activity, and each call reports the dialog's dismissal through
 * the supplied callback.
 */
package app.settings3

import androidx.activity.ComponentActivity

interface ActivityDialogHandler {

    fun showFirst(activity: ComponentActivity, dismissListener: () -> Unit)

    fun showSecond(activity: ComponentActivity, dismissListener: () -> Unit)
}
