/*
 * Holds the four row view holders the contact adapter creates, each wrapping a generated view
 * binding whose root becomes the item view. The sealed base lets the adapter return and match them
 * by type. The subclasses expose their views as fields read once at construction, so binding code
 * avoids repeated lookups.
 */
package app.contacts

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.ExploreContactItemBinding
import app.binding.ExploreContactPickItemBinding
import app.binding.MessageSpecialAddressItemBinding
import app.binding.NoItemsPlaceholderBinding

sealed class ContactListHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    class ContactHolder(val binding: ExploreContactItemBinding) : ContactListHolder(binding) {
        val contactName = binding.contactName
        val mobileIcon = binding.mobileIcon
        val emailIcon = binding.emailIcon
        val inReachIcon = binding.inReachIcon
    }

    class ContactButtonsHolder(val binding: ExploreContactPickItemBinding) : ContactListHolder(binding) {
        val contactName = binding.contactName
        val mobileButton = binding.mobileButton
        val emailButton = binding.emailButton
        val inReachButton = binding.inReachButton
        val contactDetailsButton = binding.contactDetailsButton
    }

    class AddressHolder(val binding: MessageSpecialAddressItemBinding) : ContactListHolder(binding) {
        val addressTypeImage = binding.addressTypeImage
        val address = binding.address
    }

    /**
     * Placeholder row with no fields; the adapter binds no data to it.
     */
    class ContactRowHolder(val binding: NoItemsPlaceholderBinding) : ContactListHolder(binding)
}
