/*
 * Serves the account authenticator as a bound Android service, and every bind returns the binder
 * of one authenticator created with this service.
 */
package com.garmin.android.library.mobileauth

import android.app.Service
import android.content.Intent
import android.os.IBinder
import account2.AccountAuthenticator

class AuthenticatorService : Service() {
    private val authenticator: AccountAuthenticator = AccountAuthenticator(this)

    override fun onBind(intent: Intent?): IBinder {
        return authenticator.iBinder
    }
}
