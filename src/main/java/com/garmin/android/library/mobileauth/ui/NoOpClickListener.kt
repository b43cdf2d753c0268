/*
 * Dialog button listener that does nothing, so the button only closes the dialog.
 */
package com.garmin.android.library.mobileauth.ui

import android.content.DialogInterface

class NoOpClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //no-op
    }
}
