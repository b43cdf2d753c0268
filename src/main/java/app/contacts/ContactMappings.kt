/*
 * Converts between the edited-contact and contact-item models and merges an edit into an existing
 * contact.
 */
package app.contacts

import java.util.UUID
import ui.messages.contacts.AddressFormatter
import ui.messages.contacts.EditedContact
import ui.messages.models.ContactItemModel

/**
 * Empty first and last names become null, and each present address passes through the formatter
 * before it is stored.
 */
internal fun EditedContact.toContactItemModel(uuid: UUID, formatter: AddressFormatter) =
    ContactItemModel(
        uuid,
        firstName.takeUnless { it.isNullOrEmpty() },
        lastName.takeUnless { it.isNullOrEmpty() },
        organization,
        email?.let { formatter.formatAddress(it, 2) },
        mobile?.let { formatter.formatAddress(it, 0) },
        inReach?.let { formatter.formatAddress(it, 1) },
        isEditable = true
    )

/**
 * Each address is followed by a null slot. Only the names, organization and the three addresses
 * carry over.
 */
internal fun ContactItemModel.toEditedContact() =
    EditedContact(
        firstName,
        lastName,
        organization,
        inReach,
        null,
        mobile,
        null,
        email,
        null
    )

/**
 * Fields set in the edit win over the contact's. For each address, the slot after it gets the
 * contact's address only when the edit has a different one. For example, edited mobile A over
 * contact mobile B keeps A and fills the slot with B.
 */
fun EditedContact.mergeContact(contact: ContactItemModel) =
    copy(
        firstName ?: contact.firstName,
        lastName ?: contact.lastName,
        organization ?: contact.organization,
        inReach ?: contact.inReach,
        inReach?.takeIf { contact.inReach != it }
            ?.let { contact.inReach },
        mobile ?: contact.mobile,
        mobile?.takeIf { contact.mobile != it }
            ?.let { contact.mobile },
        email ?: contact.email,
        email?.takeIf { contact.email != it }
            ?.let { contact.email }
    )

fun EditedContact.isBlankContact() = inReach.isNullOrBlank() && mobile.isNullOrBlank() && email.isNullOrBlank()
fun EditedContact.hasBlankName() = firstName.isNullOrBlank()
fun EditedContact.hasBlankEmail() = lastName.isNullOrBlank()
