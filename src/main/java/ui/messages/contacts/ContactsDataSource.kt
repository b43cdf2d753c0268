/*
 * Reads and writes inReach contacts through three DAOs and converts stored entities to
 * `ContactItemModel`s. Each write is tagged with the id of the current transaction.
 * `deleteContact` passes that id straight to the delete DAO. `saveExploreContact` builds one
 * `PartHistory` from the current date and that id. For each field group (name, phone, email,
 * inReach), the method uses that new history only when the contact is new or the group changed;
 * otherwise it keeps the stored history. The observe methods map DAO streams to models, and the
 * list stream is sorted by display name.
 */
package ui.messages.contacts

import app.db.inreach.InReachContactEntity
import app.db.inreach.PartHistory
import app.di.providers.displayName
import app.messages.mapping.contactToItemModel
import app.settings3.VersionStringComparator
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.sync.TransactionKey
import io.reactivex.Observable
import ui.messages.models.ContactItemModel
import java.util.Date
import java.util.UUID

class ContactsDataSource(
    private val contactsDao: ContactsDao,
    private val inReachDeleteDao: InReachDeleteDao,
    private val inReachTransactionDao: InReachTransactionDao
) {
    /**
     * Reads the current transaction id, narrowed with `toInt`, and hands it to the delete DAO with
     * the contact's UUID.
     */
    suspend fun deleteContact(contactUuid: UUID) {
        val transactionId = inReachTransactionDao.getTransactionId(TransactionKey.CURRENT)
        inReachDeleteDao.deleteContact(contactUuid, transactionId.toInt())
    }

    suspend fun saveExploreContact(contact: ContactItemModel) {
        val transactionId = inReachTransactionDao.getTransactionId(TransactionKey.CURRENT).toInt()

        // One history object is shared by every group changed in this save, so they all carry the
        // same date and transaction id.
        val transactionPartHistory =
            PartHistory(Date(), false, transactionId)

        val namePart = InReachContactEntity.NamePart(
            contact.firstName,
            contact.lastName,
            contact.organization
        )

        // A null result means a new contact; then all four groups take the new history.
        val existingContact =
            contactsDao.getContactById(contact.uuid)

        // Only update the part history if the editable fields have changed.

        val namePartHistory =
            if (existingContact == null || contact.firstName != existingContact.namePart.firstName || contact.lastName != existingContact.namePart.lastName || contact.organization != existingContact.namePart.organization) {
                transactionPartHistory
            } else {
                existingContact.namePartHistory
            }

        // The model's `mobile` is compared against the entity's `phone`, and the result becomes
        // the phone history.
        val phoneHistory = if (existingContact == null || contact.mobile != existingContact.phone) {
            transactionPartHistory
        } else {
            existingContact.phonePartHistory
        }

        val emailHistory = if (existingContact == null || contact.email != existingContact.email) {
            transactionPartHistory
        } else {
            existingContact.emailPartHistory
        }

        val inReachHistory = if (existingContact == null || contact.inReach != existingContact.inReach) {
            transactionPartHistory
        } else {
            existingContact.inreachPartHistory
        }

        // The entity saved combines the model's field values with the four histories chosen above.
        contactsDao.saveExploreContact(
            InReachContactEntity(
                contact.uuid,
                namePart,
                contact.mobile,
                contact.email,
                contact.inReach,
                contact.isEditable,
                namePartHistory,
                phoneHistory,
                emailHistory,
                inReachHistory
            )
        )
    }

    /**
     * @param uuid unique contact identifier.
     * @return an [Observable] of the contact with the given identifier
     */
    fun observeContact(uuid: UUID): Observable<ContactItemModel> {
        // The DAO stream for one contact is mapped to a model and converted to an `Observable`.
        return contactsDao.observeContact(uuid)
            .map(::toContactItemModel)
            .toObservable()
    }

    /**
     * @return an [Observable] of all contacts, sorted by the contact's display name
     */
    fun observeContacts(): Observable<List<ContactItemModel>> {
        return contactsDao.observeContacts()
            .map { inreachContacts ->
                toSortedModels(inreachContacts)
            }
            .toObservable()
    }

    private fun toContactItemModel(inreachContact: InReachContactEntity): ContactItemModel {
        return inreachContact.contactToItemModel()
    }

    /**
     * Order comes from `VersionStringComparator` applied to display names; `sortedWith` is stable,
     * so contacts that compare equal keep the DAO's order.
     */
    private fun toSortedModels(inreachContacts: List<InReachContactEntity>): List<ContactItemModel> {
        return inreachContacts
            .map(::toContactItemModel)
            .sortedWith { contactOne, contactTwo ->
                VersionStringComparator.compare(
                    contactOne.displayName(),
                    contactTwo.displayName()
                )
            }
    }
}
