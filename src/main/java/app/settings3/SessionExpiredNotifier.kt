package app.settings3

import android.content.Intent
import app.sync3.SyncPerformer
import k4.a_2

class SessionExpiredNotifier(private val localBroadcastManager: a_2) : SyncPerformer {
    override suspend fun performSync() {
        // The intent carries only this action and no extras.
        val accountSessionExpiredIntent = Intent(ACCOUNT_SESSION_EXPIRED_ACTION)
        localBroadcastManager.sendBroadcast(accountSessionExpiredIntent)
    }

    companion object {
        /**
         * A receiver must match exactly this action string.
         */
        private const val ACCOUNT_SESSION_EXPIRED_ACTION = "AccountSessionExpired"
    }
}
