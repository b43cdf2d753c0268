/*
 * Reconciles locally stored inReach contacts with a remote sync peer through digests, per-part
 * timestamps and transaction ids. A session reads the stored ids and advances CURRENT in
 * getInReachSyncTransactionIds. An incoming digest is loaded from the database on the IO
 * dispatcher and turned into a DigestResult that lists contacts or parts to request and delete
 * records to keep. Requested contacts are read back into a SyncModel, and received contacts are
 * merged part by part, with each accepted part stamped with the session's transaction id. Outgoing
 * digests are built from contacts and deletes whose transaction ids fall in a range, and
 * writeTransactionIdsToDb stores the web and app ids with the hash.
 */
package com.garmin.sync.messages

import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import com.garmin.sync.SyncComponent
import com.garmin.sync.TransactionKey
import com.garmin.sync.library.web.SyncInReachContact
import com.garmin.sync.websync.DatabaseHelper
import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.explore.sync.websync.SyncDigestComparison
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sync.core.web.model.DigestEntry
import app.sync.core.web.model.ContactFlags
import app.sync.core.web.model.SyncModel
import app.sync.core.web.model.SyncDigest
import app.sync.model.SyncChanges
import app.sync.core.web.model.NamePartRequest
import app.sync.core.web.model.EmailPartRequest
import app.sync.core.web.model.PhonePartRequest
import app.sync.core.web.model.InReachPartRequest
import app.sync.core.web.model.TransactionIds
import app.sync.core.change.ContactChange
import app.sync.core.result.ChangeResult
import app.sync.core.result.andThen
import app.sync.core.result.AppDigestSource
import app.sync.core.digest.DigestFetch
import app.sync.core.digest.DigestResult
import app.sync.database.inreach.messages.store.Transactor
import app.sync.database.inreach.messages.store.records.DeleteRecord
import app.sync.database.inreach.messages.store.records.ContactRecord
import app.sync.database.inreach.messages.store.records.PartState
import java.util.Date
import java.util.UUID

/**
 * Holds no state beyond the transactor and three DAOs. The suspend methods switch to the IO
 * dispatcher, while buildDigestResponse, buildAppDigest and the private helpers run on whatever
 * thread calls them.
 */
class InReachWebDatabaseSyncAdapter(
    private val transactor: Transactor,
    private val contactsDao: ContactsDao,
    private val deleteDao: InReachDeleteDao,
    private val transactionDao: InReachTransactionDao
) {
    // -------------------------------------------------------------------------------------------
    // --- Sync Digest
    // -------------------------------------------------------------------------------------------
    suspend fun preProcessDigestFetchFromDatabase(digest: SyncDigest, transactionId: Long, appTransactionHash: String):
            DigestFetch {
        // Both branches run on the IO dispatcher. The Web branch reads two DAOs, while the App
        // branch only packages the digest with the app hash for the later comparison.
        val fetch = withContext(Dispatchers.IO) {
            when (digest) {
                is SyncDigest.Web -> {
                    // The Set removes duplicate uuids before the lookup.
                    val contactUuids = digest.entries.map { it.uuid }.toSet()
                    val contacts = contactsDao.getContacts(contactUuids)
                    // Deletes are looked up for the digest's deleted uuids and for the uuids it
                    // still lists. This lets buildSyncDigestResponse drop locally deleted contacts
                    // from the entries and skip deletes that are already recorded.
                    val contactDeletes = deleteDao.getDeletesByUuids(
                        digest.deletes + contactUuids,
                        InReachDeleteObjectType.CONTACT
                    )
                    DigestFetch.Web(
                        webTransactionId = transactionId,
                        digest = digest,
                        contacts = contacts,
                        contactDeletes = contactDeletes
                    )
                }
                is SyncDigest.App -> {
                    DigestFetch.App(digest, appTransactionHash)
                }
                else -> {
                    // Any other digest variant is rejected, with no message.
                    throw IllegalArgumentException()
                }
            }
        }

        return fetch
    }

    /**
     * This is not a suspend function and does not switch dispatcher, yet both branches reach the
     * DAOs: a contact read for App, and applyDeletes for Web. Database work therefore runs on the
     * caller's thread. The Web branch compares every SupportedPart value.
     */
    fun buildDigestResponse(data: DigestFetch): DigestResult {
        return when (data) {
            is DigestFetch.Web -> {
                buildSyncDigestResponse(
                    data.digest,
                    data.contacts,
                    data.contactDeletes,
                    SyncInReachContact.SupportedPart.values().toList(),
                    data.webTransactionId
                )
            }
            is DigestFetch.App -> {
                buildAppDigestResponse(data)
            }
        }
    }

    private fun buildAppDigestResponse(data: DigestFetch.App): DigestResult {
        val web = data.digest
        val appTransactionHash = data.transactionHash
        //  a non-empty app hash that differs from the digest's hash requests no contacts
        if((appTransactionHash != "") && (appTransactionHash != web.transactionHash)) {
            return DigestResult(
                SyncChanges.Request(emptyList()),
                newTransactionHash = appTransactionHash
            )
        }

        // entries maps each uuid to one date. A contact is requested when it has no local row or
        // when any of its four part dates is older than that date. Example: an entry date of 10:00
        // and a local phone date of 09:00 requests the contact, even if name, email and inReach
        // are at 11:00.
        val entries = web.entries
        val currentContacts = contactsDao.getReadOnlyContacts(entries.keys)
        // These are digest uuids with no local row, and they are always requested.
        val unmatchedUuids = (entries.keys - currentContacts.map { it.uuid }).toList()
        val remaining = entries.filterNot { entry -> entry.key in unmatchedUuids }
        // firstOrNull returns the local contact only when it is outdated, so up-to-date contacts
        // map to null and are dropped.
        val newerContacts = remaining.mapNotNull { entry ->
            currentContacts.firstOrNull { contact ->
                contact.uuid == entry.key && (
                        (contact.nameState.date < entry.value) ||
                                (contact.phoneState.date < entry.value) ||
                                (contact.emailState.date < entry.value) ||
                                (contact.inReachState.date < entry.value))
            }
        }

        // Unknown contacts come first, then outdated ones, and the app hash is returned as the new
        // hash in this case as well.
        val updatesRequested = unmatchedUuids + newerContacts.map { it.uuid }
        return DigestResult(
            SyncChanges.Request(updatesRequested),
            newTransactionHash = appTransactionHash
        )
    }

    /**
     * Prunes deleted uuids from the entries, then requests all four parts for contacts missing
     * locally and compares present contacts part by part. It also applies the digest's deletes and
     * turns them into new delete records. Example: entries A, B, C and D, digest deletes [C], a
     * local delete record for B and local rows for A only. The result is A compared per part, D
     * requested in full, applyDeletes called for C and a new DeleteRecord for C.
     */
    fun buildSyncDigestResponse(
        talbeTra: SyncDigest.Web,
        contactRecord: List<ContactRecord>,
        contactDeletes: List<DeleteRecord>,
        supportedComponents: List<SyncInReachContact.SupportedPart>,
        updatedWebTransactionId: Long
    ): DigestResult {
        // These are uuids that already have a local contact delete record.
        val webDeleteUuids = contactDeletes.map { it.uuid }
        val records = contactRecord.associateBy { it.uuid }

        //  web sync digest entries without the deleted contacts
        val supportedSyncedDigestItems = talbeTra.entries.associateBy { it.uuid } - webDeleteUuids - talbeTra.deletes

        //  intersection between newly fetched database contacts and web sync digest
        val intersection = supportedSyncedDigestItems.filter { entry -> records.keys.contains(entry.key) }

        // Each contact present on both sides gets one SyncDigestComparison per supported part.
        val comparison = intersection.keys.associateWith { uuid ->
            val entry = supportedSyncedDigestItems.getValue(uuid)
            // getValue cannot miss here, because the intersection keys come from both maps.
            val digestRecord = records.getValue(uuid)
            supportedComponents.associateWith {
                compareDigestPart(it, entry, digestRecord)
            }
        }

        // Digest contacts with no local row cannot be compared, so all four of their parts are
        // requested.
        val talbeTraItemsToRequestAuthoritative: List<ContactFlags<UUID, Boolean>> =
            (supportedSyncedDigestItems.keys - records.keys)
            .map {
                ContactFlags(
                    uuid = it,
                    name = true,
                    inReach = true,
                    phone = true,
                    email = true
                )
            }

        // A part flag is true only when its comparison asks for the remote side's data. A part
        // missing from supportedComponents gives a null lookup and stays false. Contacts with no
        // true flag are filtered out.
        val requestImmediate = comparison.map { (uuid, digestMap) ->
            ContactFlags(
                uuid = uuid,
                name = digestMap[SyncInReachContact.SupportedPart.NAME]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                email = digestMap[SyncInReachContact.SupportedPart.EMAIL]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                phone = digestMap[SyncInReachContact.SupportedPart.PHONE]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                inReach = digestMap[SyncInReachContact.SupportedPart.INREACH]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
            )
        }.filter { flags ->
            flags.name || flags.email ||
                    flags.phone || flags.inReach
        }

        // This database write happens while the response is being built. It runs only when the
        // digest names deletes, and it passes the web transaction id as Int.
        if(talbeTra.deletes.any()) {
            deleteDao.applyDeletes(talbeTra.deletes, updatedWebTransactionId.toInt())
        }

        // Contacts found by comparison come before contacts requested in full.
        val changes = SyncChanges.Contacts(requestImmediate + talbeTraItemsToRequestAuthoritative)
        // Parts whose comparison asks to bump the transaction id become per-part requests. takeIf
        // turns an empty list into null, so mapNotNull skips contacts that have none, and flatten
        // later merges the rest.
        val parts = comparison.mapNotNull { (uuid, map) ->
            map.filter { it.value.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID }
                .keys.map {
                    when (it) {
                        SyncInReachContact.SupportedPart.NAME -> {
                            NamePartRequest(uuid)
                        }
                        SyncInReachContact.SupportedPart.EMAIL -> {
                            EmailPartRequest(uuid)
                        }
                        SyncInReachContact.SupportedPart.PHONE -> {
                            PhonePartRequest(uuid)
                        }
                        SyncInReachContact.SupportedPart.INREACH -> {
                            InReachPartRequest(uuid)
                        }
                    }
                }.takeIf { it.any() }
        }

        // Only digest deletes without an existing local delete record become new records, each
        // stamped with the web transaction id as Int and typed CONTACT.
        val deletes = (talbeTra.deletes - webDeleteUuids).map {
            DeleteRecord(
                uuid = it,
                transactionId = updatedWebTransactionId.toInt(),
                objectType = InReachDeleteObjectType.CONTACT
            )
        }

        return DigestResult(
            changes,
            parts = parts.flatten(),
            deletes = deletes,
            updatedWebTransactionId
        )
    }

    /**
     * For the one part named, passes the remote entry's date and changed flag first and the local
     * part state second to DatabaseHelper.makeDigestComparison.
     */
    private fun compareDigestPart(
        part: SyncInReachContact.SupportedPart,
        entry: ContactFlags<UUID, DigestEntry>,
        digestRecord: ContactRecord
    ): SyncDigestComparison = when (part) {
        SyncInReachContact.SupportedPart.NAME -> DatabaseHelper.makeDigestComparison(
            entry.name.date,
            entry.name.changed,
            digestRecord.nameState.date,
            digestRecord.nameState.changed
        )
        SyncInReachContact.SupportedPart.PHONE -> DatabaseHelper.makeDigestComparison(
            entry.phone.date,
            entry.phone.changed,
            digestRecord.phoneState.date,
            digestRecord.phoneState.changed
        )
        SyncInReachContact.SupportedPart.EMAIL -> DatabaseHelper.makeDigestComparison(
            entry.email.date,
            entry.email.changed,
            digestRecord.emailState.date,
            digestRecord.emailState.changed
        )
        SyncInReachContact.SupportedPart.INREACH -> DatabaseHelper.makeDigestComparison(
            entry.inReach.date,
            entry.inReach.changed,
            digestRecord.inReachState.date,
            digestRecord.inReachState.changed
        )
    }

    // -------------------------------------------------------------------------------------------
    // --- Sync SyncChanges - Response
    // -------------------------------------------------------------------------------------------
    suspend fun getDatabaseItemsForSyncDigestResponse(syncDigestResponse: SyncChanges): SyncModel =
        withContext(Dispatchers.IO) {
            // Only a Contacts request can be served, and any other SyncChanges throws.
            if(syncDigestResponse is SyncChanges.Contacts) {
                val contactRequested = syncDigestResponse.flags
                // Rows are loaded only for requested uuids, so a uuid with no local contact
                // produces no entry in the model.
                val contactRows = contactsDao.getContacts(contactRequested.map { it.uuid }.toSet())
                // If a uuid appears twice, toMap keeps its last flags.
                val contactChangeMap = contactRequested.map { it.uuid to it }.toMap()
                val modelList = buildSyncDataList(contactRows, contactChangeMap)

                return@withContext modelList
            } else {
                throw IllegalArgumentException()
            }
        }

    // -------------------------------------------------------------------------------------------
    // --- Sync Data - Save data changes to database
    // -------------------------------------------------------------------------------------------
    suspend fun saveSyncDataToDatabase(
        syncDataList: SyncModel.Contacts,
        transactionId: Int,
        syncComponent: SyncComponent
    ): Unit = withContext(Dispatchers.IO) {
        // The merge runs on the IO dispatcher, and the database transaction is opened inside it.
        saveContactsSyncDataToDatabase(transactionId, syncDataList, syncComponent)
    }

    /**
     * Wraps each row as a SyncInReachContact, filling a part only where its requested flag is
     * true. A part that was not requested stays null, and a row with no flags entry has all four
     * parts null.
     */
    private fun buildSyncDataList(
        contactRequested: List<ContactRecord>,
        contactChangeMap: Map<UUID, ContactFlags<UUID, Boolean>>
    ):
            SyncModel.Contacts {
        val in_reach_contacts = contactRequested.map { contactRow ->
            SyncInReachContact(
                uuid = contactRow.uuid,
                namePart = contactChangeMap[contactRow.uuid].let {
                    if(it?.name == true) { toNameChange(contactRow) } else { null }
                },
                phonePart = contactChangeMap[contactRow.uuid].let {
                    if(it?.phone == true) { toPhoneChange(contactRow) } else { null }
                },
                emailPart = contactChangeMap[contactRow.uuid].let {
                    if(it?.email == true) { toEmailChange(contactRow) } else { null }
                },
                inReachPart = contactChangeMap[contactRow.uuid].let {
                    if(it?.inReach == true) { toInReachChange(contactRow) } else { null }
                },

            )
        }

        return SyncModel.Contacts(in_reach_contacts)
    }

        /**
         * Carries the stored changed flag and part date together with the three name fields.
         */
        private fun toNameChange(contactRow: ContactRecord): ContactChange.NameChange {
            return ContactChange.NameChange(
                contactRow.name.first,
                contactRow.name.middle,
                contactRow.name.last,
                contactRow.nameState.changed,
                contactRow.nameState.date
            )
        }

        /**
         * The phone, email and inReach converters follow the same shape: the value, then the
         * part's changed flag and date.
         */
        private fun toPhoneChange(contactRow: ContactRecord): ContactChange.PhoneChange {
            return ContactChange.PhoneChange(
                contactRow.phone,
                contactRow.phoneState.changed,
                contactRow.phoneState.date
            )
        }

        private fun toEmailChange(contactRow: ContactRecord): ContactChange.EmailChange {
            return ContactChange.EmailChange(
                contactRow.email,
                contactRow.emailState.changed,
                contactRow.emailState.date
            )
        }

        private fun toInReachChange(contactRow: ContactRecord): ContactChange.InReachChange {
            return ContactChange.InReachChange(
                contactRow.inReach,
                contactRow.inReachState.changed,
                contactRow.inReachState.date
            )
        }


    // -------------------------------------------------------------------------------------------
    // --- Sync SyncChanges - Send to database
    // -------------------------------------------------------------------------------------------
    private fun saveContactsSyncDataToDatabase(transactionId: Int,
                                     syncDataList: SyncModel.Contacts,
                                     component: SyncComponent
                                     ) {
        // If the list holds the same uuid twice, the later entry wins.
        val changeMap = syncDataList.contacts.map{ it.uuid to it }.toMap()
        val changeUuids = changeMap.keys.toSet()
        // The merge function is built before the transaction opens, and it only reads changeMap.
        val mapSyncChanges = applyContactChanges(changeMap, transactionId)

        // Lookup, insert and update all happen inside one transaction.
        transactor.runInTransaction {
            // INTERNAL_CONTACTS loads rows through getReadOnlyContacts, and every other component
            // loads them through getContacts.
            val detachedSources = component .let {
                when(it) {
                    SyncComponent.INTERNAL_CONTACTS -> contactsDao.getReadOnlyContacts(changeUuids)
                    else -> contactsDao.getContacts(changeUuids)
                }
            }

            val detachedRecords = detachedSources.map { it.uuid }
            // contacts not yet in the database are created empty before the changes are applied
            val appendedRecords = (changeUuids - detachedRecords).toList()
            // New rows get false as the second constructor argument for INTERNAL_CONTACTS and true
            // otherwise. A new row whose parts are all ignored maps to null and is never inserted.
            val appendedSourcesMapped = appendedRecords.mapNotNull { uuid ->
                ContactRecord(uuid, component .let {
                    when(it) {
                        SyncComponent.INTERNAL_CONTACTS -> false
                        else -> true
                    }
                }).let(mapSyncChanges)
            }

            // Existing rows with no accepted part map to null and are left out of the update.
            val detachedSourcesMapped = detachedSources.mapNotNull { source ->
                mapSyncChanges(source)
            }

            // The insert and update lists are disjoint, because appended uuids are exactly those
            // with no loaded row.
            contactsDao.insertContacts(appendedSourcesMapped)
            contactsDao.updateContacts(detachedSourcesMapped)
        }
    }

    /**
     * Returns a closure over changeMap that merges the parts in the order name, phone, email,
     * inReach. andThen passes each step's record to the next step.
     */
    private fun applyContactChanges(
        changeMap: Map<UUID, SyncInReachContact>,
        transactionId: Int
    ): (ContactRecord) -> (ContactRecord?) {
        // A record whose uuid is not in changeMap gets four null changes.
        return { record: ContactRecord ->
            val contactChange = changeMap[record.uuid]
            // the record is returned only if one of its parts was changed
            applyChange(record, contactChange?.namePart, transactionId)
                .andThen { o: ContactRecord -> applyChange(o, contactChange?.phonePart, transactionId) }
                .andThen { o: ContactRecord -> applyChange(o, contactChange?.emailPart, transactionId) }
                .andThen { o: ContactRecord -> applyChange(o, contactChange?.inReachPart, transactionId) }
                .takeIf { it.changed }?.value
        }
    }

    /**
     * Compares the incoming part's timestamp and changed flag with the stored part state through
     * DatabaseHelper.makeDataComparison. UPDATE yields the rewritten record marked changed, and
     * IGNORE yields the untouched record marked unchanged. A null change falls into else and also
     * leaves the record unchanged.
     */
    private fun applyChange(
        record: ContactRecord,
        change: ContactChange?,
        transactionId: Int
    ): ChangeResult<ContactRecord> {
        return when (change) {
            is ContactChange.NameChange -> {
                val requiredChange = DatabaseHelper.makeDataComparison(change.timeStamp, change.changed,
                    record.nameState.date,
                    record.nameState.changed)
                return when (requiredChange.action) {
                    SyncDataComparision.Action.UPDATE -> ChangeResult(
                        applyNameChange(record, change.timeStamp, change.changed, transactionId, change),
                        true
                    )
                    SyncDataComparision.Action.IGNORE -> ChangeResult(record, false)
                }
            }
            is ContactChange.EmailChange -> {
                val requiredChange = DatabaseHelper.makeDataComparison(change.timeStamp, change.changed,
                    record.emailState.date,
                    record.emailState.changed)
                return when (requiredChange.action) {
                    SyncDataComparision.Action.UPDATE -> ChangeResult(
                        applyEmailChange(record, change.timeStamp, change.changed, transactionId, change),
                        true
                    )
                    SyncDataComparision.Action.IGNORE -> ChangeResult(record, false)
                }
            }
            is ContactChange.PhoneChange -> {
                val requiredChange = DatabaseHelper.makeDataComparison(change.timeStamp, change.changed,
                    record.phoneState.date,
                    record.phoneState.changed)
                return when (requiredChange.action) {
                    SyncDataComparision.Action.UPDATE -> ChangeResult(
                        applyPhoneChange(record, change.timeStamp, change.changed, transactionId, change),
                        true
                    )
                    SyncDataComparision.Action.IGNORE -> ChangeResult(record, false)
                }
            }
            is ContactChange.InReachChange -> {
                val requiredChange = DatabaseHelper.makeDataComparison(change.timeStamp, change.changed,
                    record.inReachState.date,
                    record.inReachState.changed)
                return when (requiredChange.action) {
                    SyncDataComparision.Action.UPDATE -> ChangeResult(
                        applyInReachChange(record, change.timeStamp, change.changed, transactionId, change),
                        true
                    )
                    SyncDataComparision.Action.IGNORE -> ChangeResult(record, false)
                }
            }
            else -> ChangeResult(record, false)
        }
    }

    /**
     * Replaces all three name fields together and stamps a new PartState with the incoming
     * timestamp, flag and this session's transaction id. partDate later uses that id to decide
     * whether the part is inside a transactionRange.
     */
    private fun applyNameChange(
        record: ContactRecord,
        timeStamp: Date,
        changed: Boolean,
        transactionId: Int,
        a: ContactChange.NameChange
    ): ContactRecord {
        val recordState = PartState(timeStamp, changed, transactionId)
        return record.copy(
            name = ContactRecord.NameParts(a.first, a.middle, a.last),
            nameState = recordState
        )
    }

    /**
     * Follows the same pattern as the name part, for the phone value and its state.
     */
    private fun applyPhoneChange(
        record: ContactRecord,
        timeStamp: Date,
        changed: Boolean,
        transactionId: Int,
        a: ContactChange.PhoneChange
    ): ContactRecord {
        val recordState = PartState(timeStamp, changed, transactionId)
        return record.copy(phone = a.value, phoneState = recordState)
    }

    /**
     * Follows the same pattern as the name part, for the email value and its state.
     */
    private fun applyEmailChange(
        record: ContactRecord,
        timeStamp: Date,
        changed: Boolean,
        transactionId: Int,
        a: ContactChange.EmailChange
    ): ContactRecord {
        val recordState = PartState(timeStamp, changed, transactionId)
        return record.copy(email = a.value, emailState = recordState)
    }

    /**
     * Follows the same pattern as the name part, for the inReach value and its state.
     */
    private fun applyInReachChange(
        record: ContactRecord,
        timeStamp: Date,
        changed: Boolean,
        transactionId: Int,
        a: ContactChange.InReachChange
    ): ContactRecord {
        val recordState = PartState(timeStamp, changed, transactionId)
        return record.copy(inReach = a.value, inReachState = recordState)
    }

    // -------------------------------------------------------------------------------------------
    // --- Sync Digest - App specific
    // -------------------------------------------------------------------------------------------
    suspend fun createAppDigestPrepareDatabase(
        component: SyncComponent,
        transactionRange: LongRange
    ):
            AppDigestSource {
        // Only CONTACT is accepted. Its contacts in range and its delete list are read inside one
        // transaction.
        val databaseResult = withContext(Dispatchers.IO) {
            when (component) {
                SyncComponent.CONTACT -> {
                    val contactRow = transactor.runInTransaction {
                        val contactRows = contactsDao.getContactsInRange(transactionRange)
                        // Deletes are fetched for all transaction ids, and buildAppDigest filters
                        // them by range.
                        val contactDeletes = deleteDao.getDeletesByType(InReachDeleteObjectType.CONTACT)

                        AppDigestSource.Contacts(
                            deletes = contactDeletes,
                            digest = contactRows
                        )
                    }

                    return@withContext contactRow
                } else -> { throw IllegalArgumentException("Cannot process this sync component " +
                        "$component in this adapter") }
            }
        }

        return databaseResult
    }

    /**
     * Turns the prepared source into a Web digest for the given range. Any source other than
     * Contacts throws.
     */
    fun buildAppDigest(source: AppDigestSource, transactionRange: LongRange): SyncDigest {
        if (source !is AppDigestSource.Contacts) {
            throw IllegalArgumentException("Wrong type to be computed here.")
        }
        // only contacts with at least one part written in the transaction range
        val entries = source.digest
            .map { toDigestEntry(it, transactionRange) }
            .filter {
                // A contact that was read but has every part outside the range, or every date at
                // zero time, is dropped.
                it.name.date != null || it.email.date != null ||
                        it.phone.date != null || it.inReach.date != null
            }
        // The range is checked here because the deletes were read without it, and the object type
        // is checked again.
        val deletes = source.deletes
            .filter { it.transactionId in transactionRange && it.objectType == InReachDeleteObjectType.CONTACT }
            .map { it.uuid }
        return SyncDigest.Web(entries, deletes)
    }

    /**
     * Each part's date is kept only when partDate accepts it, and the changed flag is always
     * copied.
     */
    fun toDigestEntry(record: ContactRecord, transactionRange: LongRange): ContactFlags<UUID, DigestEntry> {
        return ContactFlags(
            uuid = record.uuid,
            name = DigestEntry(partDate(record.nameState, transactionRange), record.nameState.changed),
            inReach = DigestEntry(partDate(record.inReachState, transactionRange), record.inReachState.changed),
            phone = DigestEntry(partDate(record.phoneState, transactionRange), record.phoneState.changed),
            email = DigestEntry(partDate(record.emailState, transactionRange), record.emailState.changed)
        )
    }

    // the part's date if it was written in the transaction range and is set, else null
    fun partDate(state: PartState, transactionRange: LongRange): Date? {
        // Example: with a range of 5..9, a part written in transaction 7 with a non-zero date
        // keeps its date. A part written in transaction 10, or one whose date has zero time, gives
        // null.
        val date = state.date
        return if (state.transactionId in transactionRange && state.date.time != 0L) date else null
    }

    // -------------------------------------------------------------------------------------------
    // --- Session Initiation
    // -------------------------------------------------------------------------------------------
    suspend fun getInReachSyncTransactionIds(): TransactionIds {
        // Reads the three ids and the hash, and advances CURRENT, inside one transaction. The
        // CURRENT value returned is the one read before the increment, and a missing key becomes
        // 0.
        return withContext(Dispatchers.IO) {
            return@withContext transactor.runInTransaction {
                val transactions = transactionDao.getTransactionIds(
                    TransactionKey.WEB,
                    TransactionKey.APP_FOR_WEB,
                    TransactionKey.CURRENT
                )

                // Within this class, this is the only place CURRENT changes.
                transactionDao.incrementTransactionId(TransactionKey.CURRENT)

                TransactionIds(
                    webFullSyncTransactionId = transactions[TransactionKey.WEB] ?: 0L,
                    appSyncTransactionId = transactions[TransactionKey.APP_FOR_WEB] ?: 0L,
                    currentTransactionId = transactions[TransactionKey.CURRENT] ?: 0L,
                    transactionHash = transactionDao.getTransactionHash()
                )
            }
        }
    }
    /**
     * Stores the app and web ids together with the hash. CURRENT is left as it is.
     */
    suspend fun writeTransactionIdsToDb(appTransactionId: Long, webTransactionId: Long, transactionHash: String) {
        withContext(Dispatchers.IO) {
            val transactionIds = mapOf(
                TransactionKey.APP_FOR_WEB to appTransactionId,
                TransactionKey.WEB to webTransactionId
            )
            transactionDao.setTransactionIds(transactionIds, transactionHash)
        }
    }
}
