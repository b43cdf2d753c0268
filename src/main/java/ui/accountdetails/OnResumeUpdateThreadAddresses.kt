/*
 * Rewrites the addresses of the first three message threads so that they hold unresolved address
 * codes, among them 1 to 3, which onResumeSendNotification reports as resolved.
 */
package ui.accountdetails

import app.db.inreach.Addresses
import app.db.inreach.MessageAddress
import app.db.inreach.UnresolvedAddresses

internal suspend fun DeveloperSettingsFragment.onResumeUpdateThreadAddresses() {
    val threads = messagesDao.getAllThreads()

    // Indexes 0 to 2 are used below, so with fewer than three threads nothing changes.
    if (threads.size < 3) {
        return
    }

    messagesDao.updateThreadAddresses(threads[0].uuid, Addresses(emptySet()), UnresolvedAddresses(setOf(1, 2, 3)))
    messagesDao.updateThreadAddresses(threads[1].uuid, Addresses(emptySet()), UnresolvedAddresses(setOf(1)))
    // Try to resolve it:
    messagesDao.updateThreadAddresses(threads[2].uuid,
        Addresses(setOf(MessageAddress.of(MessageAddress.validate("contact@mail.example")))),
        UnresolvedAddresses(setOf(1, 5)))
}
