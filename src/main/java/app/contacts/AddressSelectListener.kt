/*
 * Callback notified with the address model a user selects.
 */
package app.contacts

import ui.messages.models.AddressModel

interface AddressSelectListener {
    fun onAddressSelected(address: AddressModel)
}
