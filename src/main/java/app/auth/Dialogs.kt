/*
 * Builds and shows a simple message dialog from an inflated layout. The public builder creates the
 * dialog, the private helper fills in the title, message and button, and the button closes the
 * dialog, which fires any dismiss listener. Back presses and outside touches cannot close it.
 */
package app.auth

import com.garmin.android.apps.explore.R.layout as LayoutIds
import app.resources.ViewIds
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.garmin.android.library.mobileauth.ui.MobileAuthButton
import com.garmin.android.library.mobileauth.ui.MobileAuthTextView

/**
 * Shows a non-cancelable message dialog with an optional title and a button
 * that dismisses it.
 */
internal fun createDialog(ctx: Context, title: String?, msg: String, dismissCallback: DialogInterface.OnDismissListener? = null): AlertDialog {
    // Not cancelable, so back does not close it; only the button does.
    val builder = AlertDialog.Builder(ctx).setCancelable(false)
    val dialog = builder.create()
    // Registered before show, so the button's dismiss reaches it.
    if (dismissCallback != null) {
        dialog.setOnDismissListener(dismissCallback)
    }
    // The dialog exists before its view because the button handler needs it to dismiss.
    val v = createDialogView(dialog, ctx, title, msg)
    dialog.setView(v)
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    return dialog
}

/**
 * Inflated with no parent because setView attaches it to the dialog.
 */
@SuppressLint("InflateParams")
private fun createDialogView(dialog: AlertDialog, ctx: Context, title: String?, msg: String): View {
    val layoutInflater = LayoutInflater.from(ctx)
    val view = layoutInflater.inflate(LayoutIds.message_dialog, null)
    // When title is null the title view is left as the layout defines it, and only the message and
    // button are filled.
    if (title != null) {
        val titleTxt: MobileAuthTextView = view.findViewById(ViewIds.dialog_title)!!
        titleTxt.text = title
        titleTxt.visibility = View.VISIBLE
    }

    val msgTxt: MobileAuthTextView = view.findViewById(ViewIds.dialog_message)!!
    msgTxt.text = msg

    val okBtn: MobileAuthButton = view.findViewById(ViewIds.dialog_button)!!
    okBtn.setOnClickListener { v -> dismissDialog(dialog, v) }
    return view
}

private fun dismissDialog(dialog: AlertDialog, v: View) {
    dialog.dismiss()
}
