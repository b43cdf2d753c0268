/*
 * Synchronizes contacts between a device and the app's local contact store. receiveItemReferences
 * reads the device's reference list, deletes the contacts it marks as deleted, and returns the ids
 * of contacts that are unknown locally or newer on the device. receiveItems merges each incoming
 * contact change into its local record one part at a time (name, phone, email, address), keeping
 * whichever side has the later timestamp. transferCompleted records the outcome in per-device sync
 * state. Deletions and merged parts are stamped with the current transaction id read from
 * transactionDao.
 */
package com.garmin.sync.messages

import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.devicedefs.smart.GixServiceModel.Item
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference
import com.garmin.explore.devicedefs.smart.GixServiceModel.Status
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.garmin.sync.TransactionKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.UUID
import shared.core.diagnostics.tracking.TransferTracker
import shared.core.inreach.data.local.messages.contact.ContactRecord
import shared.core.inreach.data.local.messages.contact.PartState
import device.unit.UnitId
import shared.core.inreach.model.contact.ContactChange
import shared.core.inreach.model.contact.ContactEntry
import shared.core.inreach.model.contact.ContactPayload
import shared.core.inreach.model.contact.ContactUpdate
import app.factory.ContactSyncState
import shared.core.inreach.sync.state.ContactSyncStateStore
import app.devicesync.SyncReceiver
import shared.core.transfer.receiver.SyncReceiver.Result
import shared.core.transfer.receiver.TransferResult

class ContactSyncReceiver(
    private val device: UnitId,
    private val transactionDao: InReachTransactionDao,
    private val contactsDao: ContactsDao,
    private val deleteDao: InReachDeleteDao,
    private val stateStore: ContactSyncStateStore
) : SyncReceiver {

    override suspend fun receiveItemReferences(
        references: List<ItemReference>,
        status: Status
    ): Result {
        // References without a detail are dropped. If none remain, an empty Result is returned and
        // no database reads or deletions happen.
        val details = references.mapNotNull { it.detail() }
        return if (details.isEmpty()) {
            Result(emptyList())
        } else {
            processContactReferencesFromDevice(details)
        }
    }

    override suspend fun receiveItems(items: List<Item>, references: List<ItemReference>, status: Status) {
        // Every part taken from the device in this batch is tagged with this transaction id,
        // narrowed to Int.
        val transactionId = transactionDao.getTransactionId(TransactionKey.CURRENT).toInt()
        // All local contacts are loaded once. Each change is then matched by id with a linear
        // search.
        val localContacts = contactsDao.getAll()

        // Only items whose content is a Contact carrying a Change update contribute. Any other
        // item is skipped without error.
        items.mapNotNull {
            // Map Contact Data Items
            val content = it.content() as? Item.Content.Contact
            val contentUpdate = content?.update() as? ContactUpdate.Change
            contentUpdate?.change()
        }.map { change ->
            val record = localContacts.firstOrNull { it.id == change.id } ?: ContactRecord(
                change.id,
                !(change.isDeleted ?: false)
            )

            // An unknown id gets a new ContactRecord whose second argument is the negated deletion
            // flag, with a null flag counted as not deleted.
            mergeContact(record, change, transactionId)
        }.also { records ->
            contactsDao.upsert(records)
        }
    }

    override suspend fun transferCompleted(transfer: TransferResult) {
        // Tracking runs before the state update, whatever the outcome.
        TransferTracker.track(transfer)
        val now = Date()
        // copy keeps the other fields, so a success leaves any earlier failureDate in place, and a
        // failure keeps the earlier successDate.
        val initialState = stateStore.load(device) ?: ContactSyncState(device)

        // Interrupted and Skipped both map to FAILURE_SKIPPED. Any other non-success result maps
        // to FAILURE_GENERIC.
        when (transfer) {
            is TransferResult.Success -> stateStore.save(
                initialState.copy(
                    successDate = now,
                    result = DeviceSyncResult.SUCCESS
                )
            )
            is TransferResult.Interrupted,
            is TransferResult.Skipped -> stateStore.save(
                initialState.copy(
                    failureDate = now,
                    result = DeviceSyncResult.FAILURE_SKIPPED
                )
            )
            else -> stateStore.save(
                initialState.copy(
                    failureDate = now,
                    result = DeviceSyncResult.FAILURE_GENERIC
                )
            )
        }
    }

    /**
     * Deletes contacts flagged as deleted on the device and builds the item references to request.
     */
    private suspend fun processContactReferencesFromDevice(details: List<ItemReference.Content.Detail>): Result {
        // Local contacts are read on the IO dispatcher here, while receiveItems reads them on the
        // caller's context.
        val appContacts = withContext(Dispatchers.IO) {
            contactsDao.getAll()
        }
        val contacts = details
            .mapNotNull { it.payload() as? ContactPayload.Item }
            .map { it.entry() }

        // Split into active contact payloads from ones needing deletion
        val (delete, changes) = contacts
            .partition { it.isDeleted }

        // Collects the ids of every contact stored in the app.
        val allLocalIds = appContacts.map { it.id }.toSet()

        // Deleted ids go to deleteDao together with the same current transaction id.
        val transactionId = transactionDao.getTransactionId(TransactionKey.CURRENT)
        deleteDao.deleteContacts(delete.map { it.id }, transactionId.toInt())

        // Unknown ids come first, followed by local ids that have at least one newer part on the
        // device. Example: A is unknown, B is local with a newer device name, and C is local with
        // equal times; the result is [A, B].
        val requestIds = (changes.map { it.id }.filter { it !in allLocalIds } + changes.map { entry ->
            appContacts.firstOrNull { it.id == entry.id }
                ?.let { findChangedContactId(it, entry) }
        }.filterNotNull())

        // A single Change is always returned here, even when requestIds is empty.
        return Result(listOf(Result.Change(requestIds.map { ItemReference(it) })))
    }

    private fun mergeContact(record: ContactRecord, change: ContactChange, transactionId: Int): ContactRecord {
        // The device value wins when its timestamp is greater than or equal to the local one. A
        // null device time counts as epoch 0, so with a local time of 5000 the local name is kept.
        // A winning part gets a new PartState with the flag false and this transaction id.
        val nameResult = if ((change.nameTime?.time ?: 0) >= record.nameState.timestamp.time) {
            ContactRecord.Name(change.firstName, change.lastName, change.nickname) to
                    PartState(change.nameTime ?: Date(0), false, transactionId)
        } else {
            record.name to record.nameState
        }

        val phoneResult = if ((change.phoneTime?.time ?: 0) >= record.phoneState.timestamp.time) {
            change.phone to PartState(change.phoneTime ?: Date(0), false, transactionId)
        } else {
            record.phone to record.phoneState
        }

        val emailResult = if ((change.emailTime?.time ?: 0) >= record.emailState.timestamp.time) {
            change.email to PartState(change.emailTime ?: Date(0), false, transactionId)
        } else {
            record.email to record.emailState
        }

        val addressResult = if ((change.addressTime?.time ?: 0) >= record.addressState.timestamp.time) {
            change.address to PartState(change.addressTime ?: Date(0), false, transactionId)
        } else {
            record.address to record.addressState
        }

        return record.copy(
            nameState = nameResult.second,
            name = nameResult.first,
            addressState = addressResult.second,
            address = addressResult.first,
            phoneState = phoneResult.second,
            phone = phoneResult.first,
            emailState = emailResult.second,
            email = emailResult.first
        )
    }

    /**
     * This returns the id only if some device time is strictly later than the local one; null
     * times are ignored. Equal times are therefore not requested here, although mergeContact would
     * take the device value on a tie.
     */
    private fun findChangedContactId(record: ContactRecord, entry: ContactEntry): UUID? = if (
        entry.nameTime?.let { time -> record.nameState.timestamp < time } == true
        || entry.addressTime?.let { time -> record.addressState.timestamp < time } == true
        || entry.phoneTime?.let { time -> record.phoneState.timestamp < time } == true
        || entry.emailTime?.let { time -> record.emailState.timestamp < time } == true
    ) record.id else null
}
