/*
 * Shows contacts, social addresses and an empty placeholder in a RecyclerView and reports taps on
 * one event stream. ContactDiffCallback matches items and turns content changes into bit masks.
 * onBindViewHolder merges those masks, and the bind helpers redraw only the flagged parts. Row
 * listeners are attached once at creation and read the position when tapped. Address-button
 * listeners are replaced on every address bind.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.ExploreContactItemBinding
import app.binding.ExploreContactPickItemBinding
import app.binding.MessageSpecialAddressItemBinding
import app.binding.NoItemsPlaceholderBinding
import app.contacts.ContactListHolder.AddressHolder
import app.contacts.ContactListHolder.ContactButtonsHolder
import app.contacts.ContactListHolder.ContactHolder
import app.contacts.ContactListHolder.ContactRowHolder
import app.di.providers.displayName
import app.ui.support.getAdapterPosition as adapterPositionOrNull
import app.ui.support.setVisibleOrHidden
import io.reactivex.subjects.PublishSubject
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel
import ui.messages.models.allAddresses
import ui.messages.models.getFriendlyName
import ui.messages.models.getIconResId
import ui.messages.models.toEmailAddress
import ui.messages.models.toInReachAddress
import ui.messages.models.toPhoneAddress

/**
 * pick selects the button layout (view type 2) over the icon layout (view type 1) for every
 * contact row.
 */
class ContactAdapter(private val pick: Boolean) :
    ListAdapter<ContactAdapter.ListItem, ContactListHolder>(ContactDiffCallback()) {

    private val clickSubject = PublishSubject.create<AdapterEvent>()
    /**
     * Read-only view of clickSubject, so subscribers cannot emit; as a PublishSubject it delivers
     * only taps made after subscribing.
     */
    val clicks = clickSubject.hide()

    /**
     * Contact is sent by a contact row or its details button; Address by a social row or a
     * pick-layout address button.
     */
    sealed class AdapterEvent {
        data class Contact(val model: ContactItemModel) : AdapterEvent()
        data class Address(val addressModel: AddressModel) : AdapterEvent()
    }

    sealed class ListItem {
        /**
         * changeBits example: a rename alone gives 1, a new email alone gives 2, and both give 3;
         * a change no bit covers gives 0, which rebinds nothing.
         */
        data class Contact(val model: ContactItemModel) : ListItem() {
            // Bit 1: display name changed, bit 2: addresses changed
            fun changeBits(other: Contact) = 0 or
                        (if (model.displayName() != other.model.displayName()) 1 else 0) or
                        (if (model.allAddresses() != other.model.allAddresses()) 1 shl 1 else 0)

            companion object
        }

        data class SocialContact(val model: AddressModel) : ListItem() {
            /**
             * Sets bit 1 when the friendly name or icon differs, and bind redraws name and icon
             * together under that bit.
             */
            fun changeBits(other: SocialContact) = 0 or
                    (if (model.getFriendlyName() != other.model.getFriendlyName() ||
                        model.getIconResId() != other.model.getIconResId()) 1 else 0)

            companion object
        }

        object EmptyItem : ListItem()
    }

    /**
     * Unknown view types throw, so a new ListItem subtype needs a case here and in
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactListHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> ContactHolder(ExploreContactItemBinding.inflate(inflater, parent, false))
                .apply {
                    binding.root.setOnClickListener {
                        // The position is read when tapped so a reused holder reports its current
                        // item; a tap with no position, or on a row that is no longer a Contact,
                        // is dropped.
                        adapterPositionOrNull()?.let {
                            (getItem(it) as? ListItem.Contact)?.let { item ->
                                clickSubject.onNext(AdapterEvent.Contact(item.model))
                            }
                        }
                    }
                }

            2 -> ContactButtonsHolder(
                ExploreContactPickItemBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            ).apply {
                // In the pick layout only the details button reports the whole contact; the
                // address buttons are wired in bindContactButtonsItem.
                contactDetailsButton.setOnClickListener {
                    adapterPositionOrNull()?.let {
                        (getItem(it) as? ListItem.Contact)?.let { item ->
                            clickSubject.onNext(AdapterEvent.Contact(item.model))
                        }
                    }
                }
            }

            3 -> AddressHolder(MessageSpecialAddressItemBinding.inflate(inflater, parent, false)).apply {
                itemView.setOnClickListener {
                    adapterPositionOrNull()?.let {
                        (getItem(it) as? ListItem.SocialContact)?.let { item ->
                            clickSubject.onNext(AdapterEvent.Address(item.model))
                        }
                    }
                }
            }

            4 -> ContactRowHolder(NoItemsPlaceholderBinding.inflate(inflater, parent, false))

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is ListItem.Contact -> if (pick) 2 else 1
            is ListItem.SocialContact -> 3
            is ListItem.EmptyItem -> 4
        }

    /**
     * A full bind passes an empty list, which becomes bits -1, so every part is redrawn.
     */
    override fun onBindViewHolder(holder: ContactListHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: ContactListHolder, position: Int, rawPayloads: MutableList<Any>) {
        val item = getItem(position)
        // Queued payloads are OR-ed, e.g. 1 and 2 merge to 3, so both name and addresses are
        // redrawn.
        val payloads = rawPayloads.takeIf { it.isNotEmpty() }
        // Without payloads every bit is set, so the whole item is bound
        val bits = payloads?.filterIsInstance<Int>()?.reduce(Int::or) ?: -1
        // Item and holder are matched together; any other pairing, such as EmptyItem with
        // ContactRowHolder, binds nothing.
        when {
            item is ListItem.Contact && holder is ContactHolder -> holder.bindContactItem(item, bits)
            item is ListItem.Contact && holder is ContactButtonsHolder -> holder.bindContactButtonsItem(item, bits)
            item is ListItem.SocialContact && holder is AddressHolder -> holder.bindAddressItem(item, bits)
        }
    }

    private fun ContactHolder.bindContactItem(item: ListItem.Contact, bits: Int) {
        if (bits and 1 != 0) {
            contactName.text = item.model.displayName()
        }
        if (bits and 2 != 0) {
            mobileIcon.setVisibleOrHidden(!item.model.mobile.isNullOrBlank())
            emailIcon.setVisibleOrHidden(!item.model.email.isNullOrBlank())
            inReachIcon.setVisibleOrHidden(!item.model.inReach.isNullOrBlank())
        }
    }

    private fun ContactButtonsHolder.bindContactButtonsItem(item: ListItem.Contact, bits: Int) {
        if (bits and 1 != 0) {
            contactName.text = item.model.displayName()
        }
        if (bits and 2 != 0) {
            mobileButton.isEnabled = !item.model.mobile.isNullOrBlank()
            emailButton.isEnabled = !item.model.email.isNullOrBlank()
            inReachButton.isEnabled = !item.model.inReach.isNullOrBlank()
            // Listeners are rebuilt here because they capture this item. Clearing them for blank
            // fields keeps a recycled holder from sending an earlier contact's address. Each !!
            // relies on its converter returning an address whenever the field is non-blank.
            if (item.model.mobile.isNullOrBlank()) {
                mobileButton.setOnClickListener(null)
            } else {
                mobileButton.setOnClickListener {
                    clickSubject.onNext(AdapterEvent.Address(item.model.toPhoneAddress()!!))
                }
            }
            if (item.model.email.isNullOrBlank()) {
                emailButton.setOnClickListener(null)
            } else {
                emailButton.setOnClickListener {
                    clickSubject.onNext(AdapterEvent.Address(item.model.toEmailAddress()!!))
                }
            }
            if (item.model.inReach.isNullOrBlank()) {
                inReachButton.setOnClickListener(null)
            } else {
                inReachButton.setOnClickListener {
                    clickSubject.onNext(AdapterEvent.Address(item.model.toInReachAddress()!!))
                }
            }
        }
    }

    private fun AddressHolder.bindAddressItem(item: ListItem.SocialContact, bits: Int) {
        if (bits and 1 != 0) {
            address.text = item.model.getFriendlyName()
            addressTypeImage.setImageResource(item.model.getIconResId())
        }
    }

    /**
     * Contacts match by uuid and social rows by addressType, so two social rows of one type count
     * as the same item; rows of different kinds never match.
     */
    private class ContactDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(a: ListItem, b: ListItem): Boolean =
            when {
                a is ListItem.Contact && b is ListItem.Contact ->
                    a.model.uuid == b.model.uuid

                a is ListItem.SocialContact && b is ListItem.SocialContact ->
                    a.model.addressType == b.model.addressType

                else -> false
            }

        /**
         * Called only for matched items whose contents differ; the bits arrive as the payload in
         * onBindViewHolder.
         */
        override fun getChangePayload(a: ListItem, b: ListItem): Int? = when {
            a is ListItem.Contact && b is ListItem.Contact -> a.changeBits(b)
            a is ListItem.SocialContact && b is ListItem.SocialContact -> a.changeBits(b)
            else -> -1
        }

        override fun areContentsTheSame(a: ListItem, b: ListItem): Boolean =
            a == b
    }

    companion object
}
