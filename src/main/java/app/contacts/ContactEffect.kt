/*
 * Defines the single effect type, which opens a contact's details view with its item model.
 */
package app.contacts

import ui.messages.models.ContactItemModel

sealed class ContactEffect {
    data class OpenDetailsViewEffect(val contactModel: ContactItemModel): ContactEffect()
}
