/*
 * Events a contact screen reacts to: loading a contact model, picking an address string,
 * dismissing, or navigating back.
 */
package app.contacts

import ui.messages.models.ContactItemModel

sealed class ContactEvent {
    data class LoadDataEvent(
        val contactModel: ContactItemModel
    ) : ContactEvent()

    data class SelectAddressEvent(
        val address: String
    ) : ContactEvent()

    object DismissEvent : ContactEvent()

    object NavigateBackEvent : ContactEvent()
}
