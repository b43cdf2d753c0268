/*
 * Bridges the web contact sync protocol and the local inReach messages database for contacts. On
 * the outgoing side it reads the contacts and deletes changed within a transaction range and turns
 * them into a digest of per-part edit dates. On the incoming side it compares a web digest with
 * local rows to decide which parts to request, which parts to bump and which deletes to record. It
 * then writes the received parts into stored contacts. Every part decision goes through
 * SyncComparisonFactory, which compares an edit date and a derived flag for each of name, phone,
 * email and inReach. The suspend methods do their database work on Dispatchers.IO.
 */
package com.garmin.explore.sync.messages

import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import com.garmin.explore.sync.library.web.SyncInReachContact
import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.explore.sync.websync.SyncDigestComparison
import com.garmin.sync.SyncComponent
import com.garmin.sync.TransactionKey
import sync.model.ContactAddress
import database3.MessagesDatabaseAccess
import app.db.inreach.DeleteEntity
import app.db.inreach.InReachContactEntity
import app.db.inreach.PartHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sync.model.SyncChanges
import app.sync.model.SyncContactPartsInfo
import app.sync.model.SyncItemStates
import app.sync.model.SyncPartVersion
import app.sync.model.SyncTransactionIds
import app.sync.model.SyncUpdates
import app.factory.ContactSyncState
import app.factory.InReachProcessDigestComplete
import app.sync3.ItemUpdate
import app.sync3.SyncComparisonFactory
import app.sync3.SyncLocalChanges
import app.sync3.chainUpdate
import java.util.Date
import java.util.UUID

/**
 * Holds no state of its own beyond the four database handles, so all sync progress lives in the
 * tables reached through the DAOs.
 */
class InReachWebDatabaseSyncAdapter(
    private val messagesDatabase: MessagesDatabaseAccess,
    private val contactsDao: ContactsDao,
    private val deleteDao: InReachDeleteDao,
    private val transactionDao: InReachTransactionDao
) {
    suspend fun writeTransactionIdsToDb(
        appTransactionId: Long,
        webTransactionId: Long,
        transactionHash: String
    ) {
        withContext(Dispatchers.IO) {
            // Both ids are stored in one call together with the hash, so the WEB and APP_FOR_WEB
            // entries and the hash are saved as a set.
            val transactionIds = mapOf(
                TransactionKey.APP_FOR_WEB to appTransactionId,
                TransactionKey.WEB to webTransactionId
            )
            transactionDao.saveTransactionIds(transactionIds, transactionHash)
        }
    }

    suspend fun createAppDigestPrepareDatabase(
        component: SyncComponent,
        transactionRange: LongRange
    ): SyncLocalChanges {
        return withContext(Dispatchers.IO) {
            when (component) {
                // The changed contacts and the pending deletes are read inside one database
                // transaction, so the digest sees a consistent snapshot of both.
                SyncComponent.CONTACT -> messagesDatabase.runInTransaction {
                    val contactsChanged =
                        contactsDao.getContactsBlocking(
                            transactionRange
                        )

                    // All contact deletes are loaded here, whatever their transaction id;
                    // createSyncDigest later keeps only those inside transactionRange.
                    val localDeletes = deleteDao.getDeletes(
                        InReachDeleteObjectType.CONTACT
                    )
                    SyncLocalChanges.LocalDeletesAndContacts(
                        localDeletes,
                        contactsChanged
                    )
                }

                else -> throw IllegalArgumentException("Cannot process this sync component $component in this adapter")
            }
        }
    }

    suspend fun getDatabaseItemsForSyncDigestResponse(
        syncDigestResponse: SyncItemStates
    ): SyncChanges {
        return withContext(Dispatchers.IO) {
            when (syncDigestResponse) {
                is SyncItemStates.ContactItemStates -> {
                    // Only contacts that exist locally are returned, so a requested id with no
                    // local row gets no entry in the resulting ContactChanges.
                    val contacts = contactsDao.getContactsSync(
                        syncDigestResponse.items.map { it.id }.toSet()
                    )
                    // Indexes the requested part flags by uuid so that createContactChanges can
                    // look up each local contact's flags directly.
                    val contactItemStates =
                        syncDigestResponse.items.associateBy { it.id }
                    return@withContext createContactChanges(contacts, contactItemStates)
                }

                else -> throw IllegalArgumentException()
            }
        }
    }

    // Only the parts the web side asked for are sent back
    private fun createContactChanges(
        localContacts: List<InReachContactEntity>,
        requestedPartsById: Map<UUID, SyncContactPartsInfo<UUID, Boolean>>
    ): SyncChanges.ContactChanges {
        return SyncChanges.ContactChanges(
            localContacts.map { contact ->
                val uuid = contact.uuid
                // A part is filled only when its flag is exactly true. A contact missing from the
                // map therefore yields a SyncInReachContact with all four parts null.
                SyncInReachContact(
                    uuid,
                    if (requestedPartsById[uuid]?.name == true) contact.nameAddress() else null,
                    if (requestedPartsById[uuid]?.phone == true) contact.phoneAddress() else null,
                    if (requestedPartsById[uuid]?.email == true) contact.emailAddress() else null,
                    if (requestedPartsById[uuid]?.inreach == true) contact.inReachAddress() else null
                )
            }
        )
    }

    /**
     * Packs the stored name fields together with the name part's derived flag and edit date, so
     * the receiver can run the same comparison on them.
     */
    private fun InReachContactEntity.nameAddress() =
        ContactAddress.NameAddress(
            namePart.firstName,
            namePart.lastName,
            namePart.organization,
            namePartHistory.derived,
            namePartHistory.editDate
        )

    private fun InReachContactEntity.emailAddress() =
        ContactAddress.EmailAddress(
            email,
            emailPartHistory.derived,
            emailPartHistory.editDate
        )

    private fun InReachContactEntity.inReachAddress() =
        ContactAddress.InReachAddress(
            inReach,
            inreachPartHistory.derived,
            inreachPartHistory.editDate
        )

    private fun InReachContactEntity.phoneAddress() = ContactAddress.PhoneAddress(
        phone,
        phonePartHistory.derived,
        phonePartHistory.editDate
    )

    suspend fun getInReachSyncTransactionIds(): SyncTransactionIds {
        return withContext(Dispatchers.IO) {
            // The three stored ids are read before CURRENT is initialized. All three reads, the
            // initialization and the hash read run in one database transaction.
            messagesDatabase.runInTransaction {
                val transactionIds =
                    transactionDao.getTransactionIds(
                        TransactionKey.WEB,
                        TransactionKey.APP_FOR_WEB,
                        TransactionKey.CURRENT
                    )
                transactionDao.initializeTransaction(TransactionKey.CURRENT)
                val hash = transactionDao.getTransactionHash()

                // Any key with no stored value becomes 0L. On a first sync, for example, webMin,
                // appMin and appMax are all 0 unless CURRENT already exists.
                SyncTransactionIds(
                    webMin = transactionIds[TransactionKey.WEB] ?: 0L,
                    appMin = transactionIds[TransactionKey.APP_FOR_WEB] ?: 0L,
                    appMax = transactionIds[TransactionKey.CURRENT] ?: 0L,
                    transactionHash = hash
                )
            }
        }
    }

    suspend fun saveSyncDataToDatabase(
        syncDataList: SyncChanges.ContactChanges,
        transactionId: Int,
        syncComponent: SyncComponent
    ) {
        withContext(Dispatchers.IO) {
            // Takes the whole contact list at once; the per-contact work and the database writes
            // happen inside saveContactsSyncDataToDatabase.
            saveContactsSyncDataToDatabase(
                transactionId,
                syncDataList,
                syncComponent
            )
        }
    }

    /**
     * Decides for one incoming part whether it replaces the matching local part. A null part, or
     * an action of IGNORE, returns this entity unchanged with isUpdated false. An action of UPDATE
     * returns a copy that carries the remote values and a new PartHistory stamped with
     * transactionId.
     */
    private fun InReachContactEntity.chainPartUpdate(
        part: ContactAddress?,
        transactionId: Int
    ): ItemUpdate<InReachContactEntity> {
        return when (part) {
            is ContactAddress.NameAddress -> {
                // Remote timestamp and derived flag come first, then the local history's values;
                // the four branches below keep this argument order.
                when (SyncComparisonFactory.createDataComparison(
                    part.timeStamp,
                    part.derived,
                    namePartHistory.editDate,
                    namePartHistory.derived
                ).action) {
                    SyncDataComparision.Action.UPDATE -> ItemUpdate(
                        item = updateName(part.timeStamp, part.derived, transactionId, part),
                        isUpdated = true
                    )

                    SyncDataComparision.Action.IGNORE -> ItemUpdate(item = this, isUpdated = false)
                }
            }

            is ContactAddress.EmailAddress -> {
                when (SyncComparisonFactory.createDataComparison(
                    part.timeStamp,
                    part.derived,
                    emailPartHistory.editDate,
                    emailPartHistory.derived
                ).action) {
                    SyncDataComparision.Action.UPDATE -> ItemUpdate(
                        item = updateEmail(part.timeStamp, part.derived, transactionId, part),
                        isUpdated = true
                    )

                    SyncDataComparision.Action.IGNORE -> ItemUpdate(item = this, isUpdated = false)
                }
            }

            is ContactAddress.PhoneAddress -> {
                when (SyncComparisonFactory.createDataComparison(
                    part.timeStamp,
                    part.derived,
                    phonePartHistory.editDate,
                    phonePartHistory.derived
                ).action) {
                    SyncDataComparision.Action.UPDATE -> ItemUpdate(
                        item = updatePhone(part.timeStamp, part.derived, transactionId, part),
                        isUpdated = true
                    )

                    SyncDataComparision.Action.IGNORE -> ItemUpdate(item = this, isUpdated = false)
                }
            }

            is ContactAddress.InReachAddress -> {
                when (SyncComparisonFactory.createDataComparison(
                    part.timeStamp,
                    part.derived,
                    inreachPartHistory.editDate,
                    inreachPartHistory.derived
                ).action) {
                    SyncDataComparision.Action.UPDATE -> ItemUpdate(
                        item = updateInReach(part.timeStamp, part.derived, transactionId, part),
                        isUpdated = true
                    )

                    SyncDataComparision.Action.IGNORE -> ItemUpdate(item = this, isUpdated = false)
                }
            }

            else -> ItemUpdate(item = this, isUpdated = false)
        }
    }

    /**
     * Collects, off the main thread, the local rows that processDigest needs. This keeps
     * processDigest itself synchronous.
     */
    suspend fun preProcessDigestFetchFromDatabase(
        digest: SyncUpdates,
        transactionId: Long,
        appTransactionHash: String
    ): ContactSyncState {
        return withContext(Dispatchers.IO) {
            when (digest) {
                is SyncUpdates.ContactUpdates -> {
                    // Local deletes are looked up for both the web-deleted ids and the web-updated
                    // ids. buildDigestResponse can then skip updates for contacts already deleted
                    // locally and avoid recording the same delete twice.
                    val updatedIds = digest.updates.map { it.id }.toSet()
                    val localContacts = contactsDao.getContactsSync(updatedIds)
                    val localDeletes = deleteDao.getDeletesForUuids(
                        digest.deletes + updatedIds,
                        InReachDeleteObjectType.CONTACT
                    )
                    ContactSyncState.Contact(transactionId, digest, localContacts, localDeletes)
                }

                is SyncUpdates.InternalContactUpdates -> ContactSyncState.InternalContact(digest, appTransactionHash)

                else -> throw IllegalArgumentException()
            }
        }
    }

    /**
     * Routes by state type. For web contacts, every SupportedPart value is compared, so adding a
     * part to that enum brings it into the comparison, as long as compareDigestPart handles it.
     */
    fun processDigest(input: ContactSyncState): InReachProcessDigestComplete {
        return when (input) {
            is ContactSyncState.InternalContact -> processDigestFromDatabase(input)
            is ContactSyncState.Contact -> buildDigestResponse(
                input.digest,
                input.updates,
                input.deletes,
                SyncInReachContact.SupportedPart.values().toList(),
                input.currentTransactionId
            )
        }
    }

    /**
     * Builds the reply to a web digest and records web deletes. Example: the web updates A, B and
     * C and deletes C, and B has a local delete. Then only A is considered. If A exists locally,
     * each part is compared and only the parts whose action is REQUEST_THEIRS are asked for. If A
     * is unknown locally, all four parts are asked for.
     */
    private fun buildDigestResponse(
        digest: SyncUpdates.ContactUpdates,
        localContacts: List<InReachContactEntity>,
        localDeletes: List<DeleteEntity>,
        supportedParts: List<SyncInReachContact.SupportedPart>,
        currentTransactionId: Long
    ): InReachProcessDigestComplete {
        val localUuids = localDeletes.map { it.uuid }
        val localContactsMap = localContacts.associateBy { it.uuid }
        val updatesMap = digest.updates.associateBy { it.id }
        // Updates for items deleted on either side are skipped
        val appKnownUpdates = updatesMap - localUuids - digest.deletes
        // These are contacts present on both sides, so they get a part-by-part comparison; the
        // rest of appKnownUpdates is unknown locally.
        val appSideOnlyDetailedItems =
            appKnownUpdates.filterKeys {
                localContactsMap.keys.contains(it)
            }
        val detailedComparison = appSideOnlyDetailedItems.keys.associateWith {
            val digestUpdate = appKnownUpdates.getValue(it)
            val localContact = localContactsMap.getValue(it)
            supportedParts.associateWith { contactField ->
                compareDigestPart(
                    contactField,
                    digestUpdate,
                    localContact
                )
            }
        }
        // Contacts unknown locally are requested in full
        val webSideOnlyItems = (appKnownUpdates.keys - localContactsMap.keys).map {
            SyncContactPartsInfo(
                id = it,
                name = true,
                inreach = true,
                phone = true,
                email = true
            )
        }

        // A contact where no part needs the web's copy is dropped by the filter, so it is not
        // asked for at all.
        val requestedUpdates =
            detailedComparison.map { digestEntries ->
                SyncContactPartsInfo(
                    id = digestEntries.key,
                    name = digestEntries.value[SyncInReachContact.SupportedPart.NAME]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                    inreach = digestEntries.value[SyncInReachContact.SupportedPart.INREACH]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                    phone = digestEntries.value[SyncInReachContact.SupportedPart.PHONE]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                    email = digestEntries.value[SyncInReachContact.SupportedPart.EMAIL]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
                )
            }.filter { it.name || it.email || it.phone || it.inreach }

        // Writes to the database as a side effect of building the response; it runs only when the
        // web reported deletes, and uses the current transaction id.
        if (digest.deletes.isNotEmpty()) {
            deleteDao.deleteInTransaction(
                digest.deletes,
                currentTransactionId.toInt()
            )
        }
        val contactChanges = SyncItemStates.ContactItemStates(requestedUpdates + webSideOnlyItems)
        // Each contact with a part marked BUMP_TRANSACTION_ID becomes one entry that flags its
        // bumped parts. Example: a uuid with NAME and EMAIL bumped gives name and email true.
        val transactionIds =
            detailedComparison.map { entries ->
                entries.key to entries.value.filterValues {
                    it.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID
                }.keys
            }.filter { it.second.isNotEmpty() }.map { (uuid, parts) ->
                SyncContactPartsInfo(
                    id = uuid,
                    name = SyncInReachContact.SupportedPart.NAME in parts,
                    inreach = SyncInReachContact.SupportedPart.INREACH in parts,
                    phone = SyncInReachContact.SupportedPart.PHONE in parts,
                    email = SyncInReachContact.SupportedPart.EMAIL in parts
                )
            }

        // Only web deletes with no matching local delete record become new DeleteEntity rows, so a
        // contact deleted on both sides is not recorded twice.
        val idsToDelete =
            (digest.deletes - localUuids).map {
                DeleteEntity(
                    uuid = it,
                    transactionId = currentTransactionId.toInt(),
                    objectType = InReachDeleteObjectType.CONTACT
                )
            }
        // The caller gets the part requests, the parts to bump and the new delete rows; this
        // method does not apply the bumps itself.
        return InReachProcessDigestComplete(
            syncDigestResponse = contactChanges,
            bumpParts = transactionIds,
            deletes = idsToDelete,
            transactionId = currentTransactionId
        )
    }

    /**
     * Handles the internal contacts digest, in which updates maps a uuid to a date.
     */
    private fun processDigestFromDatabase(input: ContactSyncState.InternalContact): InReachProcessDigestComplete {
        // If the stored app hash is non-empty and does not match the digest's hash, nothing is
        // requested, and the stored hash is returned in place of the comparison.
        if (input.appTransactionHash != "" && input.appTransactionHash != input.digest.transactionHash) {
            return InReachProcessDigestComplete(
                syncDigestResponse = SyncItemStates.InternalContactItemStates(listOf()),
                transactionHash = input.appTransactionHash
            )
        }

        val deletedOnDatabaseSide = input.digest.updates
        val existingContacts =
            contactsDao.getContactsWithId(deletedOnDatabaseSide.keys)
        // Uuids with no local row are requested.
        val deletesToRequest =
            (deletedOnDatabaseSide.keys - existingContacts.map { it.uuid }).toList()
        // Contacts edited before the delete date are requested as well
        val localDatabase = deletedOnDatabaseSide.filterKeys { !deletesToRequest.contains(it) }.map { (uuid, editDate) ->
            existingContacts.firstOrNull {
                it.uuid == uuid && (
                    it.namePartHistory.editDate < editDate ||
                        it.phonePartHistory.editDate < editDate ||
                        it.emailPartHistory.editDate < editDate ||
                        it.inreachPartHistory.editDate < editDate
                    )
            }
        }.filterNotNull().map { it.uuid }

        val syncChanged =
            SyncItemStates.InternalContactItemStates(
                deletesToRequest + localDatabase
            )
        return InReachProcessDigestComplete(
            syncDigestResponse = syncChanged,
            transactionHash = input.appTransactionHash
        )
    }

    /**
     * The when covers every SupportedPart with no else branch, so adding a new part to the enum
     * will not compile until a branch is added here.
     */
    private fun compareDigestPart(
        supportedPart: SyncInReachContact.SupportedPart,
        digestUpdate: SyncContactPartsInfo<UUID, SyncPartVersion>,
        localContact: InReachContactEntity
    ): SyncDigestComparison {
        return when (supportedPart) {
            SyncInReachContact.SupportedPart.NAME -> {
                SyncComparisonFactory.createDigestComparison(
                    digestUpdate.name.editDate,
                    digestUpdate.name.derived,
                    localContact.namePartHistory.editDate,
                    localContact.namePartHistory.derived
                )
            }

            SyncInReachContact.SupportedPart.PHONE -> {
                SyncComparisonFactory.createDigestComparison(
                    digestUpdate.phone.editDate,
                    digestUpdate.phone.derived,
                    localContact.phonePartHistory.editDate,
                    localContact.phonePartHistory.derived
                )
            }

            SyncInReachContact.SupportedPart.EMAIL -> {
                SyncComparisonFactory.createDigestComparison(
                    digestUpdate.email.editDate,
                    digestUpdate.email.derived,
                    localContact.emailPartHistory.editDate,
                    localContact.emailPartHistory.derived
                )
            }

            SyncInReachContact.SupportedPart.INREACH -> {
                SyncComparisonFactory.createDigestComparison(
                    digestUpdate.inreach.editDate,
                    digestUpdate.inreach.derived,
                    localContact.inreachPartHistory.editDate,
                    localContact.inreachPartHistory.derived
                )
            }
        }
    }

    /**
     * Turns the local changes read by createAppDigestPrepareDatabase into the digest sent to the
     * web. Only SyncLocalChanges.LocalDeletesAndContacts is accepted.
     */
    fun createSyncDigest(
        info: SyncLocalChanges,
        transactionRange: LongRange
    ): SyncUpdates {
        return when (info) {
            is SyncLocalChanges.LocalDeletesAndContacts -> {
                val updates = info.localContacts.map { contact ->
                    digestEntry(contact, transactionRange)
                }.filter {
                    // A contact is kept if at least one part has a non-null edit date, which means
                    // at least one part changed inside the range. Example: if only the phone's
                    // transactionId falls in the range, the entry is sent with just the phone date
                    // set.
                    when {
                        it.name.editDate != null -> true
                        it.email.editDate != null -> true
                        it.phone.editDate != null -> true
                        it.inreach.editDate != null -> true
                        else -> false
                    }
                }
                // Inclusive range: for 5..9, deletes with transactionId 5 and 9 are both sent.
                val deletes = info.localDeletes.filter {
                    transactionRange.first <= it.transactionId && it.transactionId <= transactionRange.last &&
                        it.objectType == InReachDeleteObjectType.CONTACT
                }.map { it.uuid }
                SyncUpdates.ContactUpdates(
                    updates = updates,
                    deletes = deletes
                )
            }

            else -> throw IllegalArgumentException("Wrong type to be computed here.")
        }
    }

    /**
     * Each part's derived flag is sent whatever the range. Only the edit date is nulled for parts
     * outside the range, so the web can tell which parts changed.
     */
    private fun digestEntry(
        contact: InReachContactEntity,
        transactionRange: LongRange
    ) = SyncContactPartsInfo(
        id = contact.uuid,
        name = SyncPartVersion(
            editDate = partEditDate(contact.namePartHistory, transactionRange),
            derived = contact.namePartHistory.derived
        ),
        inreach = SyncPartVersion(
            editDate = partEditDate(
                contact.inreachPartHistory,
                transactionRange
            ),
            derived = contact.inreachPartHistory.derived
        ),
        email = SyncPartVersion(
            editDate = partEditDate(
                contact.emailPartHistory,
                transactionRange
            ),
            derived = contact.emailPartHistory.derived
        ),
        phone = SyncPartVersion(
            editDate = partEditDate(
                contact.phonePartHistory,
                transactionRange
            ),
            derived = contact.phonePartHistory.derived
        )
    )

    // Edit date of a part changed within the range, null otherwise
    private fun partEditDate(
        partHistory: PartHistory,
        transactionRange: LongRange
    ) = when {
        // Both range ends are inclusive, and an edit date at epoch zero counts as no edit.
        // Example: for range 5..9, a part with transactionId 7 and a real date gives that date.
        // The same part with time 0, or a part with transactionId 10, gives null.
        transactionRange.first <= partHistory.transactionId && partHistory.transactionId <= transactionRange.last &&
                partHistory.editDate.time != 0L -> partHistory.editDate
        else -> null
    }

    private fun saveContactsSyncDataToDatabase(
        transactionId: Int,
        syncDataList: SyncChanges.ContactChanges,
        syncComponent: SyncComponent
    ) {
        // If the list holds the same uuid more than once, associateBy keeps the last entry for
        // that uuid.
        val remoteContactMap =
            syncDataList.changes.associateBy { it.uuid }
        val remoteContactIds =
            remoteContactMap.keys.toSet()
        val changer = applyContactChanges(remoteContactMap, transactionId)
        // For INTERNAL_CONTACTS, local rows are looked up through getContactsWithId and new rows
        // are created with the entity's second argument false; other components use
        // getContactsSync and true.
        val readOnlyContacts = syncComponent == SyncComponent.INTERNAL_CONTACTS
        // The lookups, inserts and updates run in one database transaction, so a failure part way
        // through leaves no partial set of contacts written.
        messagesDatabase.runInTransaction {
            val contactsModifiedByRemote = if (readOnlyContacts) {
                contactsDao.getContactsWithId(remoteContactIds)
            } else {
                contactsDao.getContactsSync(remoteContactIds)
            }
            // Uuids with no local row start as new entities, which then go through the same part
            // merge. A new contact whose parts all compare as IGNORE is not inserted.
            val remoteContactsToInsert =
                (remoteContactIds - contactsModifiedByRemote.map { it.uuid })
                    .mapNotNull { changer(InReachContactEntity(it, !readOnlyContacts)) }
            // Existing contacts with no changed part are left out, so updateContacts only touches
            // rows whose content changed.
            val contactsToUpsert = contactsModifiedByRemote.mapNotNull(changer)
            contactsDao.addContacts(remoteContactsToInsert)
            contactsDao.updateContacts(contactsToUpsert)
        }
    }

    /**
     * Returns a function so that the same merge rules serve both new and existing entities. The
     * function looks up the incoming change by the entity's uuid.
     */
    private fun applyContactChanges(
        changesByUuid: Map<UUID, SyncInReachContact>,
        transactionId: Int
    ): (InReachContactEntity) -> (InReachContactEntity?) {
        return { contact ->
            val change = changesByUuid[contact.uuid]
            // Parts are applied in the order name, phone, email, inReach, and each step works on
            // the entity produced by the step before it. An entity with no incoming change has
            // every part null, so every step leaves it as it is.
            val updated = contact.chainPartUpdate(change?.namePart, transactionId)
                .chainUpdate { it.chainPartUpdate(change?.phonePart, transactionId) }
                .chainUpdate { it.chainPartUpdate(change?.emailPart, transactionId) }
                .chainUpdate { it.chainPartUpdate(change?.inReachPart, transactionId) }
            // Null tells both callers to skip the entity, through their mapNotNull.
            if (updated.isUpdated) updated.item else null
        }
    }

    /**
     * Replaces the whole name part, meaning first name, last name and organization, with the
     * remote values. The history is reset to the remote edit date and derived flag under the local
     * transactionId, which is the id partEditDate later checks against a range.
     */
    private fun InReachContactEntity.updateName(
        editDate: Date,
        derived: Boolean,
        transactionId: Int,
        remoteChanges: ContactAddress.NameAddress
    ) =
        copy(
            namePartHistory = PartHistory(
                editDate = editDate,
                derived = derived,
                transactionId = transactionId
            ),
            namePart = InReachContactEntity.NamePart(
                remoteChanges.firstName,
                remoteChanges.lastName,
                remoteChanges.organization
            )
        )

    /**
     * Replaces the email value and stamps the email history with the remote date and flag under
     * the local transactionId.
     */
    private fun InReachContactEntity.updateEmail(
        editDate: Date,
        derived: Boolean,
        transactionId: Int,
        remotePart: ContactAddress.EmailAddress
    ) =
        copy(
            emailPartHistory = PartHistory(
                editDate = editDate,
                derived = derived,
                transactionId = transactionId
            ),
            email = remotePart.email
        )

    /**
     * Takes the phone value from the remote smsNumber field and stamps the phone history the same
     * way as the other parts.
     */
    private fun InReachContactEntity.updatePhone(
        editDate: Date,
        derived: Boolean,
        transactionId: Int,
        remotePart: ContactAddress.PhoneAddress
    ) =
        copy(
            phonePartHistory = PartHistory(
                editDate = editDate,
                derived = derived,
                transactionId = transactionId
            ),
            phone = remotePart.smsNumber
        )

    /**
     * Replaces the inReach value with the remote inReachAddress and stamps the inReach history
     * under the local transactionId.
     */
    private fun InReachContactEntity.updateInReach(
        editDate: Date,
        derived: Boolean,
        transactionId: Int,
        remotePart: ContactAddress.InReachAddress
    ) =
        copy(
            inreachPartHistory = PartHistory(
                editDate = editDate,
                derived = derived,
                transactionId = transactionId
            ),
            inReach = remotePart.inReachAddress
        )
}
