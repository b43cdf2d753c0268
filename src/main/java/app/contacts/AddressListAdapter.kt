/*
 * Binds a fixed list of address models into selector rows, one per address. Each bound row shows
 * the raw address text and a type icon, and checks the address against its declared type through
 * the formatter. When that check fails, the row shows an invalid-address group with a message and
 * ignores taps. Otherwise a tap hands the address to the click callback.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SystemContactSelectorItemBinding
import app.permissions.ActivityLauncher
import app.ui.support.setVisibleOrHidden
import ui.messages.contacts.AddressFormatter
import ui.messages.contacts.AddressSelectDialog
import ui.messages.models.AddressModel
import ui.messages.models.getIconResId
import ui.messages.models.getInvalidAddressMessage

class AddressListAdapter(
    private val addresses: List<AddressModel>,
    private val addressFormatter: AddressFormatter,
    private var onClickAddressButton: (AddressModel) -> Unit
) : RecyclerView.Adapter<AddressSelectDialog.AddressViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AddressSelectDialog.AddressViewHolder {
        val binding = SystemContactSelectorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AddressSelectDialog.AddressViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: AddressSelectDialog.AddressViewHolder,
        position: Int
    ) {
        val address = addresses[position]
        holder.nameView.text = address.address
        // True when the formatter rejects the address for its addressType. This one flag drives
        // both the warning group's visibility and the click guard below.
        val hasInvalidPhoneNumber = !addressFormatter.matchesAddressType(address.address, address.addressType)

        holder.invalidGroup.setVisibleOrHidden(hasInvalidPhoneNumber)
        if (hasInvalidPhoneNumber) {
            holder.invalidLabel.text =
                holder.itemView.context.getString(
                    address.getInvalidAddressMessage()
                )
        }
        holder.imageView.setImageDrawable(
            ActivityLauncher.getDrawable(holder.imageView.context, address.getIconResId())
        )
        // The listener is replaced on every bind, so a recycled row only ever reports the address
        // it currently shows.
        holder.itemView.setOnClickListener {
            if (!hasInvalidPhoneNumber) {
                onClickAddressButton(address)
            }
        }
    }

    override fun getItemCount(): Int = addresses.size
}
