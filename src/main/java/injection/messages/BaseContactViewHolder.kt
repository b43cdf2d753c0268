/*
 * Defines a sealed pair of RecyclerView view holders for address rows. Each takes the address
 * text, type image and root view from its own generated binding, so adapters can bind either row
 * through the shared abstract properties. Only the contact row also exposes a name view.
 */
package injection.messages

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.MessageAddressItemBinding
import app.binding.MessageSpecialAddressItemBinding

sealed class BaseContactViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
	abstract val root: View
	abstract val addressText: TextView
	abstract val addressImage: AppCompatImageView

	class AddressItemViewHolder(binding: MessageSpecialAddressItemBinding) : BaseContactViewHolder(binding) {
		override val addressText: TextView = binding.address
		override val addressImage = binding.addressTypeImage
		override val root = binding.root
	}

	class ContactItemViewHolder(binding: MessageAddressItemBinding) : BaseContactViewHolder(binding) {
		val contactName = binding.contactName
		override val addressText = binding.address
		override val addressImage = binding.addressTypeImage
		override val root = binding.root
	}
}
