/*
 * Shows a list of AddressModel entries in a RecyclerView and reports taps through onClickAddress.
 * getItemViewType maps address types 4, 5 and 6 to view type 1 and every other type to 0.
 * onCreateViewHolder then inflates the matching holder and wires its click listener.
 * onBindViewHolder fills in the address text and icon, which both holder kinds share, plus the
 * extras for each layout. Diffing compares whole AddressModel values with equality.
 */
package ui.messages.newmessage

import app.permissions.ActivityLauncher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageAddressItemBinding
import app.binding.MessageSpecialAddressItemBinding
import app.ui.support.setVisibleOrHidden
import injection.messages.BaseContactViewHolder
import ui.messages.models.AddressModel
import ui.messages.models.getColorResId
import ui.messages.models.getFriendlyName
import ui.messages.models.getIconResId

class AddressSearchAdapter : ListAdapter<AddressModel, BaseContactViewHolder>(AddressDiffCallback()) {
    /**
     * Receives the tapped item and does nothing by default, so taps are ignored until a caller
     * assigns a handler.
     */
    var onClickAddress: (AddressModel) -> Unit = {}

    override fun onBindViewHolder(holder: BaseContactViewHolder, position: Int) {
        val addressModel = getItem(position)

        if (holder is BaseContactViewHolder.ContactItemViewHolder) {
            // A null contact, or one with neither a first nor a last name, counts as having no
            // name.
            val hasContactName = addressModel.contact?.firstName != null ||
                    addressModel.contact?.lastName != null

            // Visibility is set on every bind because holders are recycled, so a reused row would
            // otherwise keep a previous contact's name state.
            holder.contactName.setVisibleOrHidden(hasContactName)

            if (hasContactName) {
                holder.contactName.text = addressModel.getFriendlyName()
            }
        } else if (holder is BaseContactViewHolder.AddressItemViewHolder) {
            // Only special rows tint the address text, using the color resource the model picks.
            holder.addressText.setTextColor(
                ActivityLauncher.getColor(
                    holder.addressText.context,
                    addressModel.getColorResId()
                )
            )
        }

        // Both holder kinds expose addressText and addressImage through the base type, so this
        // runs for either branch.
        holder.addressText.text = addressModel.address
        holder.addressImage.setImageResource(addressModel.getIconResId())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseContactViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder = when (viewType) {
            // Regular address item
            0 -> {
                BaseContactViewHolder.ContactItemViewHolder(
                    MessageAddressItemBinding.inflate(layoutInflater, parent, false)
                )
            }
            // Special address item
            1 -> {
                BaseContactViewHolder.AddressItemViewHolder(
                    MessageSpecialAddressItemBinding.inflate(layoutInflater, parent, false)
                )
            }
            else -> {
                // Only 0 and 1 come from getItemViewType, so any other value means the two methods
                // disagree.
                throw IllegalStateException("Illegal view type ($viewType)")
            }
        }

        // The listener is attached once per holder and reads the position at click time, so it
        // stays correct after items move.
        viewHolder.root.setOnClickListener {
            val position = viewHolder.bindingAdapterPosition

            // NO_POSITION means the holder no longer maps to an adapter item, so the click is
            // dropped.
            if (position != RecyclerView.NO_POSITION) {
                val item = getItem(position)
                onClickAddress(item)
            }
        }

        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        val addressModel = getItem(position)
        val addressType = addressModel.addressType

        // Address types 4, 5 and 6 use the special item layout
        return when {
            // Example: addressType 5 gives view type 1 and an AddressItemViewHolder, while
            // addressType 3 gives 0 and a ContactItemViewHolder.
            addressType == 4 -> 1
            addressType == 5 -> 1
            addressType == 6 -> 1
            else -> 0
        }
    }

    companion object

    /**
     * Both checks use full equality, so an edited model counts as a different item rather than a
     * changed one.
     */
    class AddressDiffCallback : DiffUtil.ItemCallback<AddressModel>() {
        override fun areItemsTheSame(oldItem: AddressModel, newItem: AddressModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: AddressModel, newItem: AddressModel): Boolean {
            return oldItem == newItem
        }
    }
}
