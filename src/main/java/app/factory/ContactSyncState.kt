package app.factory

import app.db.inreach.DeleteEntity
import app.db.inreach.InReachContactEntity
import app.sync.model.SyncUpdates

/**
 * A sealed class representing the state of contact synchronization.
 * Sync can either be for regular Contact or InternalContact items.
 */
sealed class ContactSyncState {
    /**
     * Contact synchronization data.
     *
     * @property currentTransactionId Current transaction ID.
     * @property digest The digest of the contact updates.
     * @property updates A list of updated Contact entities.
     * @property deletes A list of Contact entities to delete.
     */
    data class Contact (
        val currentTransactionId: Long,
        val digest: SyncUpdates.ContactUpdates,
        val updates: List<InReachContactEntity>,
        val deletes: List<DeleteEntity>,
    ) : ContactSyncState()

    /**
     * Internal contact synchronization data.
     *
     * @property digest The digest of the internal contact updates.
     * @property appTransactionHash The app transaction hash.
     */
    data class InternalContact(
        val digest: SyncUpdates.InternalContactUpdates,
        val appTransactionHash: String,
    ) : ContactSyncState()
}
