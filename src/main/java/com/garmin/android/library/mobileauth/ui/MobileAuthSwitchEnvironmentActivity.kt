/*
 * Shows an environment picker dialog over this activity and makes the chosen environment the
 * preferred user environment. onCreate registers the activity for authentication events and then
 * shows the dialog. Picking an environment changes the preference, and the activity stays open
 * until a sign-out event or the dialog's dismissal finishes it. onDestroy removes the registration
 * and dismisses the dialog.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import app.auth.EnvironmentPicker
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.ShareLogsActor
import org.slf4j.Logger

class MobileAuthSwitchEnvironmentActivity : Activity(), AuthenticationHelper.MobileAuthCallback {

    val logger: Logger by lazy {
        MobileAuthUtil.getNamedLogger("SwitchEnvironmentActivity")
    }

    /**
     * Held only so onDestroy can dismiss the dialog; it is null before onCreate shows the dialog
     * and again after onDestroy.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the own package may start this activity; an unknown (empty) caller is let through
        if (callingPackage != packageName) {
            // A non-empty foreign caller ends the activity here, before the event listener is
            // registered or the dialog is shown.
            if (!callingPackage.isNullOrEmpty()) {
                logger.error("called from [${callingPackage}], only allowed to be called from [${packageName}]")
                finish()
                return
            }
        }

        logger.debug("onCreate")

        AuthenticationHelper.registerEventListener(this)
        dialog = EnvironmentPicker.createDialog(this, environmentCallback).apply { show() }
    }

    override fun onDestroy() {
        AuthenticationHelper.unregisterEventListener(this)
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    //region EnvironmentDialog.EnvironmentCallback
    private val environmentCallback = object : EnvironmentPicker.Companion.EnvironmentCallback {
        override fun onEnvironmentChanged(environment: GarminEnvironment) {
            AuthenticationHelper.setPreferredUserEnvironment(environment)
        }

        override fun onDismissed() {
            logger.debug("onUserCancelled")
            finish()
        }
    }
    //endregion

    //region AuthEventListener
    override fun onShareLogs(actor: ShareLogsActor) {
    }

    override fun onUserSignedIn(account: GarminAccount, type: AuthenticationHelper.UserSignInType) {
    }

    override fun onUserSignedOut(account: GarminAccount?) {
        finish()
    }

    /**
     * Only logs; the activity is closed by onUserSignedOut, not here.
     */
    override fun onEnvironmentChanged(newEnvironment: GarminEnvironment) {
        logger.debug("environment changed to ${newEnvironment.name}, waiting for 'onUserSignedOut' event...")
    }

    override fun onAccountStateReset() {
    }
    //endregion
}
