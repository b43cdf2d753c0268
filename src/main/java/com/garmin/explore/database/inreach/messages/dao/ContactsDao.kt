/*
 * Wraps the ContactsOperations DAO to store and read InReachContactEntity explore contacts and
 * ContactEntity phone contacts. Most methods forward one call, while a few combine calls,
 * upserting either by reading existing UUIDs first or by updating when an insert returns -1. Two
 * observers pair a ContactEntity list with the explore list into AllContacts, using
 * Flowable.combineLatest for ongoing updates or Single.zip for one result. Suspend methods need a
 * coroutine; the rest run on the calling thread.
 */
package com.garmin.explore.database.inreach.messages.dao

import app.db.inreach.ContactEntity
import app.db.inreach.InReachContactEntity
import app.sync4.AllContacts
import java.util.UUID
import io.reactivex.Flowable
import io.reactivex.Single

class ContactsDao (private val roomDao: ContactsOperations) {

    /**
     * Reads the stored matches in one query, then updates each contact already present and inserts
     * the rest one by one. For example, given A and B with only A stored, A is updated and B is
     * inserted. Two entries sharing a new UUID both go to insert, because the check uses the list
     * read before the loop.
     */
    public suspend fun addOrUpdateExploreContacts(contacts: List<InReachContactEntity>) {
        val existingContacts = roomDao.getExploreContactsByUuids(contacts.map { it.uuid }.toSet())

        contacts.forEach { contact ->
            if (existingContacts.any { it.uuid == contact.uuid }) {
                roomDao.updateExploreContacts(listOf(contact))
            } else {
                roomDao.insertExploreContact(contact)
            }
        }
    }

    /**
     * Unlike addOrUpdateExploreContacts, this needs no prior read; the update runs only after the
     * insert reports -1.
     */
    public suspend fun saveExploreContact(contact: InReachContactEntity) {
        val insertedId = roomDao.insertExploreContact(contact)
        // -1 means the insert was ignored because the contact already exists
        if (insertedId == -1L) {
            roomDao.updateExploreContacts(listOf(contact))
        }
    }

    /**
     * Emits once both streams have emitted, then again whenever either one emits, pairing the
     * latest two lists.
     */
    public fun observeCombinedContacts(): Flowable<AllContacts> {
        return Flowable.combineLatest(
            roomDao.observeNonExploreContacts(),
            roomDao.observeAllExploreContacts()
        ) { nonExploreContacts: List<ContactEntity>, exploreContacts: List<InReachContactEntity> ->
            AllContacts(nonExploreContacts, exploreContacts)
        }
    }

    /**
     * Returns only explore contacts; phone contacts are not read here.
     */
    public suspend fun getAllContacts(): List<InReachContactEntity> {
        return roomDao.getAllExploreContacts()
    }

    public fun addContacts(contactsEntitiesToAdd: List<InReachContactEntity>) {
        roomDao.insertExploreContacts(contactsEntitiesToAdd)
    }

    /**
     * first is the lowest transaction id and last the highest. Both ends are included. This variant
     * blocks; getContacts below is the suspend form.
     */
    public fun getContactsBlocking(transactionIdRange: LongRange): List<InReachContactEntity> {
        // For 10..20 the query gets minId 10 and maxIdInclusive 20. An empty range such as 5..4
        // passes 5 and 4 as given.
        return roomDao.getExploreContactsInIdRangeSync(
            minId = transactionIdRange.first,
            maxIdInclusive = transactionIdRange.last
        )
    }

    public fun updateContacts(updatedContacts: List<InReachContactEntity>) {
        roomDao.updateExploreContacts(updatedContacts)
    }

    public fun savePhoneContact(contact: ContactEntity) {
        roomDao.insertPhoneContact(contact)
    }

    public suspend fun getContacts(transactionIdRange: LongRange): List<InReachContactEntity> {
        return roomDao.getExploreContactsInIdRange(
            minId = transactionIdRange.first,
            maxIdInclusive = transactionIdRange.last
        )
    }

    public fun observeContacts(): Flowable<List<InReachContactEntity>> {
        return roomDao.observeAllExploreContacts()
    }

    public suspend fun getContactById(uuid: UUID): InReachContactEntity? {
        return roomDao.getExploreContactByUuid(uuid)
    }

    /**
     * Takes the same input as getContactsSync but is backed by a different DAO query,
     * getExploreContactsByUuidsSync.
     */
    public fun getContactsWithId(uuids: Set<UUID>): List<InReachContactEntity> {
        return roomDao.getExploreContactsByUuidsSync(uuids)
    }

    public fun getContactsSync(uuids: Set<UUID>): List<InReachContactEntity> {
        return roomDao.findExploreContactsByUuids(uuids)
    }

    public fun observeContact(uuid: UUID): Flowable<InReachContactEntity> {
        return roomDao.observeExploreContactByUuid(uuid)
    }

    public fun findContactByRawAddress(rawAddress: String): ContactEntity? {
        return roomDao.findPhoneContactByRawAddress(rawAddress)
    }

    /**
     * Same pairing as observeCombinedContacts, but built from the Single sources.
     */
    public fun observeZippedContacts(): Single<AllContacts> {
        // Emits one AllContacts after both Singles succeed; an error from either one fails the
        // result.
        return Single.zip(
            roomDao.observePhoneContacts(),
            roomDao.observeExploreContactsSingle()
        ) { nonExploreContacts: List<ContactEntity>, exploreContacts: List<InReachContactEntity> ->
            AllContacts(nonExploreContacts, exploreContacts)
        }
    }

    /**
     * Only when insertPhoneContactId returns -1 is insertPhoneContact called with the same entity,
     * so that second call's handling of an existing row decides the outcome.
     */
    public fun insertContactIfAbsent(contact: ContactEntity) {
        val insertedId = insertContactReturningId(contact)
        if (insertedId == -1L) {
            roomDao.insertPhoneContact(contact)
        }
    }

    // Reuses the UUID already stored for this phone contact, if there is one.
    public fun insertContact(phoneContact: ContactEntity): ContactEntity {
        val contactUuid = roomDao.findUuidByPhoneContactId(phoneContact.androidContactId)
        val adjustedContact = phoneContact.copy(contactUuid = contactUuid ?: phoneContact.contactUuid)
        insertContactIfAbsent(adjustedContact)
        return adjustedContact
    }

    public fun insertContactReturningId(contact: ContactEntity): Long {
        return roomDao.insertPhoneContactId(contact)
    }

    /**
     * This is the DAO surface the wrapper needs, and RoomMessagesDatabase.contactsDao returns this
     * interface.
     */
    interface ContactsOperations {
        fun observeNonExploreContacts(): Flowable<List<ContactEntity>>

        fun observeExploreContactsSingle(): Single<List<InReachContactEntity>>

        fun observeAllExploreContacts(): Flowable<List<InReachContactEntity>>

        fun observePhoneContacts(): Single<List<ContactEntity>>

        fun insertExploreContacts(contacts: List<InReachContactEntity>)

        suspend fun getAllExploreContacts(): List<InReachContactEntity>

        fun findUuidByPhoneContactId(phoneContactId: Long?): UUID?

        fun insertPhoneContactId(contact: ContactEntity): Long

        fun findPhoneContactByRawAddress(rawAddress: String): ContactEntity?

        suspend fun deleteExploreContact(contact: InReachContactEntity)

        fun observeExploreContactByUuid(contactUuid: UUID): Flowable<InReachContactEntity>

        fun updateExploreContacts(contacts: List<InReachContactEntity>)

        fun findExploreContactsByUuids(uuids: Set<UUID>): List<InReachContactEntity>

        fun getExploreContactsByUuidsSync(uuids: Set<UUID>): List<InReachContactEntity>

        suspend fun getExploreContactByUuid(contactUuid: UUID): InReachContactEntity?

        fun insertPhoneContact(contact: ContactEntity)

        /**
         * Both bounds are inclusive, matching LongRange first and last.
         */
        fun getExploreContactsInIdRangeSync(
            minId: Long,
            maxIdInclusive: Long,
        ): List<InReachContactEntity>

        /**
         * This is the batch lookup that addOrUpdateExploreContacts runs before choosing between
         * insert and update.
         */
        suspend fun getExploreContactsByUuids(uuids: Set<UUID>): List<InReachContactEntity>

        suspend fun getExploreContactsInIdRange(
            minId: Long,
            maxIdInclusive: Long,
        ): List<InReachContactEntity>

        suspend fun insertExploreContact(contact: InReachContactEntity): Long
    }
}
