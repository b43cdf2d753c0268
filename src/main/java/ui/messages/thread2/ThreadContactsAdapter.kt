/*
 * Shows a thread's participants as a RecyclerView list of four row kinds: headers, messages, known
 * contacts with their phone, email and inReach addresses, and other addresses. User choices are
 * reported through an Rx stream. ContactsDiffCallback decides item identity and, for contact and
 * other-address rows, returns an integer bit set of what changed. The three-argument
 * onBindViewHolder ORs those payloads together, and each bind method rebinds only the flagged
 * parts, with -1 meaning every part. Action buttons and the save popup push ContactsAction values
 * into actionSubject, which callers observe through actionEvents.
 */
package ui.messages.thread2

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.ListItemHeaderBinding
import app.binding.MessageListItemBinding
import app.binding.ThreadContactItemBinding
import app.binding.ThreadContactOtherItemBinding
import app.di.providers.displayName
import app.ui.support.applyDefaultCompoundDrawables
import app.ui.support.setStartDrawable
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintCompoundDrawablesWithMode
import com.garmin.android.apps.explore.R
import io.reactivex.subjects.PublishSubject
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel
import ui.messages.models.getFriendlyName
import ui.messages.models.getIconResId
import ui.messages.models.hasUnresolvedId
import ui.messages.models.isPresetUnknown
import ui.messages.models.isSpecial

class ThreadContactsAdapter : ListAdapter<ThreadContactsAdapter.ListItem, ListItemViewHolder>(ContactsDiffCallback()) {

    private val actionSubject = PublishSubject.create<ContactsAction>()
    /**
     * hide() exposes the subject only as an Observable, so subscribers can receive actions but
     * cannot emit them.
     */
    val actionEvents = actionSubject.hide()

    companion object PayloadFlags {
        const val PAYLOAD_FLAG_BITS = 8
    }

    // View types: 1 = header, 2 = message, 3 = contact, 4 = other address.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val binding = ListItemHeaderBinding.inflate(inflater, parent, false)
                ListItemViewHolder.HeaderViewHolder(binding)
            }
            2 -> {
                val binding = MessageListItemBinding.inflate(inflater, parent, false)
                ListItemViewHolder.MessageViewHolder(binding)
            }
            3 -> {
                val binding = ThreadContactItemBinding.inflate(inflater, parent, false)
                // Start icons and their tint are set once when the holder is created, since they
                // are the same for every contact row; binding later only changes text and
                // visibility.
                ListItemViewHolder.ContactViewHolder(binding).apply {
                    phoneAddress.setStartDrawable(R.drawable.ic_contacts_detail_phone, R.dimen.contact_chip_icon_size, R.dimen.contact_chip_icon_size)
                    phoneAddress.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
                    emailAddress.setStartDrawable(R.drawable.ic_contacts_detail_email, R.dimen.contact_chip_icon_size, R.dimen.contact_chip_icon_size)
                    emailAddress.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
                    inReachAddress.setStartDrawable(
                        R.drawable.ic_contacts_detail_inreach,
                        R.dimen.contact_chip_icon_size,
                        R.dimen.contact_chip_icon_size
                    )
                    inReachAddress.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
                }
            }
            4 -> {
                val binding = ThreadContactOtherItemBinding.inflate(inflater, parent, false)
                ListItemViewHolder.AddressViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    /**
     * Merges all integer payloads into one set of change flags; without payloads everything is bound (-1).
     */
    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int, payloads: List<Any>) {
        val item = getItem(position)
        // Payload ints are ORed, so payloads 1 and 2 queued for the same row give 3, and both name
        // and addresses are rebound; an empty payload list, as passed by the two-argument
        // overload, gives -1, whose every bit is set.
        val mergedFlags = payloads.takeIf { it.isNotEmpty() }?.filterIsInstance<Int>()?.reduce { acc, int -> acc or int }
            ?: -1
        // A row is bound only when item and holder kinds match; any other pairing binds nothing.
        when {
            item is ListItem.Header && holder is ListItemViewHolder.HeaderViewHolder -> bindHeader(holder, item)
            item is ListItem.Message && holder is ListItemViewHolder.MessageViewHolder -> bindMessage(holder, item)
            item is ListItem.Contact && holder is ListItemViewHolder.ContactViewHolder -> bindContactList(holder, item, mergedFlags)
            item is ListItem.Other && holder is ListItemViewHolder.AddressViewHolder -> bindAddressItem(holder, item, mergedFlags)
        }
    }

    private fun bindHeader(holder: ListItemViewHolder.HeaderViewHolder, item: ListItem.Header) {
        holder.headerText.text = item.title
    }

    private fun bindMessage(holder: ListItemViewHolder.MessageViewHolder, item: ListItem.Message) {
        holder.messageText.text = item.message
    }

    private fun bindContactList(holder: ListItemViewHolder.ContactViewHolder, item: ListItem.Contact, flags: Int) {
        // The first address carries the contact shown in the row; if it has none, the method
        // returns before touching any view.
        val contactModel = item.addressModels.first().contact ?: return
        // 0.inv() is -1, so this holds for any nonzero flag set: a full bind, or a change of only
        // the name or only the addresses.
        if (flags and 0.inv() != 0) {
            // With no Android contact id the button opens contact details; otherwise it offers the
            // save menu for the first address.
            if (contactModel.androidContactId == null) {
                holder.actionButton.setImageResource(R.drawable.ic_app_info)
                holder.actionButton.setOnClickListener { actionSubject.onNext(ContactsAction.ContactDetails(contactModel)) }
            } else {
                holder.actionButton.setImageResource(R.drawable.ic_add_white_24dp)
                holder.actionButton.setOnClickListener { showSaveMenu(it, item.addressModels.first()) }
            }
        }
        // Flag 1: name changed
        if (flags and 1 != 0) {
            holder.friendlyName.text = contactModel.displayName()
        }
        // Flag 2: addresses changed
        if (flags and 2 != 0) {
            // Address types: 0 = phone, 2 = email, 1 = inReach
            val phoneAddress = item.addressModels.firstOrNull { it.addressType == 0 }
            val emailAddress = item.addressModels.firstOrNull { it.addressType == 2 }
            val inReachAddress = item.addressModels.firstOrNull { it.addressType == 1 }
            // Each chip shows the first address of its type and is hidden, with its text cleared
            // to null, when the contact has none of that type.
            holder.phoneAddress.setVisibleOrHidden(phoneAddress != null)
            holder.emailAddress.setVisibleOrHidden(emailAddress != null)
            holder.inReachAddress.setVisibleOrHidden(inReachAddress != null)
            holder.phoneAddress.text = phoneAddress?.address
            holder.emailAddress.text = emailAddress?.address
            holder.inReachAddress.text = inReachAddress?.address
        }
    }

    private fun bindAddressItem(holder: ListItemViewHolder.AddressViewHolder, item: ListItem.Other, flags: Int) {
        // Import is offered only for addresses that are not special, not an unresolved id and not
        // an unknown preset.
        if (flags and 0.inv() != 0) {
            holder.importContactButton.setVisibleOrHidden(
                item.addressModel.isSpecial() == false && item.addressModel.hasUnresolvedId() == false &&
                item.addressModel.isPresetUnknown() == false
            )
            holder.importContactButton.setOnClickListener { showSaveMenu(it, item.addressModel) }
        }
        // Flag 1: address changed
        if (flags and 1 != 0) {
            holder.addressLabel.text = item.addressModel.getFriendlyName()
            holder.addressLabel.setStartDrawable(
                item.addressModel.getIconResId(),
                R.dimen.contact_chip_icon_size,
                R.dimen.contact_chip_icon_size
            )
            // Every non-special label gets the inactive tint here, before the kind-specific
            // styling below.
            if (!item.addressModel.isSpecial()) {
                holder.addressLabel.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
            }
            when {
                // Branches are checked in order, so an address that is special and also has an
                // unresolved id is styled as special.
                item.addressModel.isSpecial() -> { holder.addressLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    holder.addressLabel.applyDefaultCompoundDrawables() }
                item.addressModel.hasUnresolvedId() -> {
                    // The friendly name set above is replaced by a formatted unknown-address label
                    // built from the unresolved id.
                    holder.addressLabel.text = holder.itemView.context.getString(
                        R.string.label_unknown_address_code_format,
                        item.addressModel.unresolvedAddressId.toString()
                    )
                    holder.addressLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    holder.addressLabel.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
                }
                item.addressModel.isPresetUnknown() -> {
                    holder.addressLabel.text = holder.itemView.context.getString(
                        R.string.label_preset_message_format,
                        item.addressModel.presetId
                    )
                    holder.addressLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    holder.addressLabel.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
                }
                else -> {
                    // Clearing the typeface undoes bold left over when this reused holder last
                    // showed a special, unresolved or preset row.
                    holder.addressLabel.setTypeface(null)
                    holder.addressLabel.tintCompoundDrawablesWithMode(R.color.inactive_icon_tint)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // These numbers must match the cases in onCreateViewHolder; no else branch is needed
        // because ListItem is sealed.
        return when (getItem(position)) {
            is ListItem.Header -> 1
            is ListItem.Message -> 2
            is ListItem.Contact -> 3
            is ListItem.Other -> 4
        }
    }

    sealed class ListItem {
        data class Header(val title: String) : ListItem()

        data class Message(val message: String) : ListItem()

        data class Contact(val addressModels: List<AddressModel>) : ListItem() {
            companion object {
                const val FLAG_BITS = 8
            }
            /**
             * Computed once from the first address; as a body property it takes no part in equals,
             * hashCode or copy, so two Contact items are equal exactly when their address lists
             * are.
             */
            val headline = addressModels.first().getFriendlyName()

            /**
             * Bit 1 marks a changed headline and bit 2 a changed address list; if both changed,
             * the result is 3.
             */
            fun diffFlags(other: Contact): Int {
                var result = 0
                if (headline != other.headline) {
                    result = result or 1
                }
                if (addressModels != other.addressModels) {
                    result = result or 2
                }
                return result
            }
        }

        data class Other(val addressModel: AddressModel) : ListItem() {
            companion object {
                const val FLAG_BITS = 8
            }

            /**
             * Bit 1 is set when the address model changed.
             */
            fun diffFlags(other: Other): Int {
                var result = 0
                if (addressModel != other.addressModel) {
                    result = result or 1
                }
                return result
            }
        }
    }

    /**
     * Each action carries the contact model its handler should act on.
     */
    sealed class ContactsAction {
        data class ContactDetails(val contactModel: ContactItemModel) : ContactsAction()
        data class SaveAsNew(val contactModel: ContactItemModel) : ContactsAction()
        data class AddToExistingExploreContact(val contactModel: ContactItemModel) : ContactsAction()
    }

    private fun showSaveMenu(anchor: View, addressModel: AddressModel) {
        val popup = PopupMenu(anchor.context, anchor)
        popup.inflate(R.menu.manage_contacts_save_menu)
        // Both save choices fall back to a ContactItemModel built from the raw address and its
        // type when the address has no contact, so handlers always receive a model.
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.addToExisting -> {
                    actionSubject.onNext(ContactsAction.AddToExistingExploreContact(addressModel.contact ?:
                        ContactItemModel(addressModel.address, addressModel.addressType)))
                }
                R.id.saveAsNew -> {
                    actionSubject.onNext(ContactsAction.SaveAsNew(addressModel.contact ?:
                        ContactItemModel(addressModel.address, addressModel.addressType)))
                }
                else -> { /* no-op */ }
            }
            // Returning true marks every menu click as handled, including ids not matched above.
            true
        }
        popup.show()
    }

    class ContactsDiffCallback: DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                // Headers and messages have no separate id, so only equal items count as the same,
                // and changed text becomes a removal plus an insertion.
                oldItem is ListItem.Header && newItem is ListItem.Header -> oldItem == newItem
                oldItem is ListItem.Message && newItem is ListItem.Message -> oldItem == newItem
                oldItem is ListItem.Contact && newItem is ListItem.Contact -> {
                    // Contact rows match when their first addresses' contact uuids are equal; if
                    // both lack a contact, null equals null and they also match.
                    oldItem.addressModels.firstOrNull()?.contact?.uuid == newItem.addressModels.firstOrNull()?.contact?.uuid
                }
                // Other rows are identified by the raw address string alone, so a changed model
                // with the same address is treated as an update.
                oldItem is ListItem.Other && newItem is ListItem.Other ->
                    oldItem.addressModel.address == newItem.addressModel.address
                else -> false
            }
        }

        /**
         * Reached for items that are the same but whose contents differ: contact and other rows
         * get their change bits, and any other pair gets -1 so the adapter rebinds it fully.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Int? {
            return when {
                oldItem is ListItem.Contact && newItem is ListItem.Contact -> oldItem.diffFlags(newItem)
                oldItem is ListItem.Other && newItem is ListItem.Other -> oldItem.diffFlags(newItem)
                else -> -1 // This indicates a full bind.
            }
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Uses data class equality, which for Contact compares the address lists only.
            return oldItem == newItem
        }
    }
}
