/*
 * Serves as a sync step that announces an expired account session by sending a local broadcast
 * with the AccountSessionExpired action. Receivers must register for that exact action string on
 * the same LocalBroadcastManager instance.
 */
package app.settings3

import android.content.Intent
import app.sync3.SyncPerformer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SessionExpiredNotifier(private val localBroadcastManager: LocalBroadcastManager) : SyncPerformer {
    override suspend fun performSync() {
        val accountSessionExpiredIntent = Intent(ACCOUNT_SESSION_EXPIRED_ACTION)
        // sendBroadcast returns at once; registered receivers are invoked later on the main
        // thread.
        localBroadcastManager.sendBroadcast(accountSessionExpiredIntent)
    }

    companion object {
        private const val ACCOUNT_SESSION_EXPIRED_ACTION = "AccountSessionExpired"
    }
}
