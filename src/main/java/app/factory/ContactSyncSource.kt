/*
 * Exposes stored inReach contacts and contact deletions to a device sync session. At construction
 * each live contact becomes a reference with its uuid, a read-only flag and the edit dates of its
 * name, email, phone and inReach parts, and each deletion becomes a reference marked deleted. When
 * syncItems is called, each requested reference is resolved by uuid against the live contacts
 * through findContact. A match is returned as a full contact item, and anything else is rejected.
 * Deleted uuids never resolve, because lookups search only dbContacts.
 */
package app.factory

import app.db.inreach.DeleteEntity
import app.db.inreach.InReachContactEntity
import app.devicesync.SyncSession
import app.devicesync.SyncSession.SyncItemsResult
import app.inreach.model.Contact
import app.inreach.model.ContactReference
import app.inreach.model.ContactSelection
import app.inreach.model.MessageReference
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension.ContactStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.Item.ItemExtension.ContactItemExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension.ContactReferenceExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension.GenericReferenceExtension
import java.util.UUID

internal class ContactSyncSource(
    deletedContacts: List<DeleteEntity>,
    private val dbContacts: List<InReachContactEntity>,
    private val currentTransactionId: Int,
) : SyncSession {

    /**
     * Built once at construction, so items is the same list on every call. Live contact
     * references come first, then deletion references.
     */
    override val items: List<ItemReferenceExtension> = dbContacts.map { dbContactToReference(it) } +
            deletedContacts.map { dbContactToDeletedReference(it) }


    /**
     * No timestamp is passed, unlike the preset and quick text sources, which stamp their status
     * with a modification date.
     */
    override val status: DataTypeStatusExtension = ContactStatusExtension()

    /**
     * The literal false marks the reference as not deleted. Read-only is the inverse of
     * isEditable, so an editable contact is sent as not read-only. The four edit dates go in the
     * positional order name, email, phone, inReach.
     */
    private fun dbContactToReference(dbModel: InReachContactEntity): ContactReferenceExtension {
        val contactReference = ContactReference(
            dbModel.uuid,
            false,
            !dbModel.isEditable,
            dbModel.namePartHistory.editDate,
            dbModel.emailPartHistory.editDate,
            dbModel.phonePartHistory.editDate,
            dbModel.inreachPartHistory.editDate,
        )
        return ContactReferenceExtension(
            MessageReference.ContactReference(contactReference)
        )
    }

    private fun dbContactToDeletedReference(dbModel: DeleteEntity): ContactReferenceExtension {
        // only the uuid and the deleted flag are set, the rest keeps its defaults
        val contactReference = ContactReference(
            dbModel.uuid,
            true,
        )
        return ContactReferenceExtension(
            MessageReference.ContactReference(contactReference)
        )
    }

    /**
     * Searches dbContacts in order, so if two entities share a uuid the first one wins. Returns
     * null when no live contact matches, which includes every uuid that appears only among the
     * deletions.
     */
    fun findContact(referenceUuid: UUID): ContactSelection.Contact? {
        return dbContacts.find { referenceUuid == it.uuid }?.let { dbContactToContact(it) }
    }

    /**
     * Copies every contact part, not only the edit dates, and applies the same read-only inversion
     * as the reference form so that both views agree.
     */
    private fun dbContactToContact(dbModel: InReachContactEntity): ContactSelection.Contact {
        return ContactSelection.Contact(
            Contact(
                dbModel.uuid,
                !dbModel.isEditable,
                dbModel.namePartHistory.editDate,
                dbModel.namePart.firstName,
                dbModel.namePart.lastName,
                dbModel.namePart.organization,
                dbModel.emailPartHistory.editDate,
                dbModel.email,
                dbModel.phonePartHistory.editDate,
                dbModel.phone,
                dbModel.inreachPartHistory.editDate,
                dbModel.inReach,
            )
        )
    }

    /**
     * Pairs each request with its lookup result and keeps the request order. A uuid is read only
     * from GenericReferenceExtension inputs, so any other kind is rejected. For example, three
     * requests where two uuids match live contacts give two ContactItemExtension results and one
     * rejected reference. The result is Success even when the input is empty or every item is
     * rejected.
     */
    override suspend fun syncItems(items: List<ItemReferenceExtension>): SyncItemsResult {
        val chunkResults = items.map {
            val reference = (it as? GenericReferenceExtension)?.referenceUuid
            it to reference?.let(::findContact)
        }
        val secuessfully = chunkResults.mapNotNull { (_, result) ->
            result?.let { ContactItemExtension(it) }
        }
        // The rejected entries are the original reference objects, handed back unchanged.
        val rejected = chunkResults.filter { it.second == null }.map { it.first }
        return SyncItemsResult.Success(secuessfully, rejected)
    }

    override fun close() {
        // nothing to do here
    }
}
