/*
 * Holds the button container, icon and address label of a contact chip row, taken from its binding
 * once at creation.
 */
package injection.messages

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.binding.MessageContactChipBinding

class NetworkButtonViewHolder(binding: MessageContactChipBinding) : BindingViewHolder(binding) {
	val button: ViewGroup = binding.button
	val imageView: ImageView = binding.imageView
	val address: TextView = binding.address
}
