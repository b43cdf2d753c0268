/*
 * Holds the views of each row type in the thread contacts list. Each subclass wraps its generated
 * view binding and exposes the needed views as fields, read once at construction, so the adapter
 * binds data without looking views up again. Because the class is sealed, all subclasses are
 * listed here and a when over a holder can be exhaustive.
 */
package ui.messages.thread2

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.ListItemHeaderBinding
import app.binding.MessageListItemBinding
import app.binding.ThreadContactItemBinding
import app.binding.ThreadContactOtherItemBinding

/**
 * Base ViewHolder for all thread contact types
 */
sealed class ListItemViewHolder(
    binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * ViewHolder for the header view
     */
    internal class HeaderViewHolder(binding: ListItemHeaderBinding) : ListItemViewHolder(binding) {
        val headerText: TextView = binding.text
    }

    /**
     * ViewHolder for the message view
     */
    class MessageViewHolder(binding: MessageListItemBinding) : ListItemViewHolder(binding) {
        val messageText: TextView = binding.text
    }

    /**
     * ViewHolder for a contact
     */
    internal class ContactViewHolder(val binding: ThreadContactItemBinding) :
        ListItemViewHolder(binding) {
        /**
         * ContactViewHolder also keeps its binding as a public property, so views not copied into
         * fields stay reachable.
         */
        val friendlyName: TextView = binding.friendlyName
        val phoneAddress: AppCompatTextView = binding.phoneAddress
        val emailAddress: AppCompatTextView = binding.emailAddress
        val inReachAddress: AppCompatTextView = binding.inReachAddress
        val actionButton: AppCompatImageButton = binding.actionButton
    }

    /**
     * Holds views for an address that can be imported as a contact
     */
    internal class AddressViewHolder(val binding: ThreadContactOtherItemBinding) :
        ListItemViewHolder(binding) {
        /**
         * As in ContactViewHolder, the binding stays public alongside these two fields.
         */
        val addressLabel: AppCompatTextView = binding.addressLabel
        val importContactButton: AppCompatImageButton = binding.importContactButton
    }
}
