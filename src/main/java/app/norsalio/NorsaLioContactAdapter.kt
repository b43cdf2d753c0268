/*
 * Lists a place's contact entries, binding each label and value into a row and making the value
 * tappable. DiffUtil treats two entries as the same item when label and value match, and as
 * unchanged only when they are fully equal. A tap builds an intent from the contact type and
 * starts it only if some activity can handle it.
 */
package app.norsalio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.NorsaLioPlaceContactItemBinding
import ui.norsalio.ContactType
import ui.norsalio.NorsaLioPlaceContactModel

internal class NorsaLioContactAdapter :
    ListAdapter<NorsaLioPlaceContactModel, NorsaLioPlaceViewHolder>(ContactDiffCallback()) {
    class ContactDiffCallback : DiffUtil.ItemCallback<NorsaLioPlaceContactModel>() {
        override fun areContentsTheSame(oldItem: NorsaLioPlaceContactModel, newItem: NorsaLioPlaceContactModel): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: NorsaLioPlaceContactModel, newItem: NorsaLioPlaceContactModel): Boolean {
            // Type is ignored here, so two entries with the same label and value but different
            // types count as one item whose contents changed.
            return oldItem.label == newItem.label && oldItem.value == newItem.value
        }
    }

    private fun launchContactIntent(model: NorsaLioPlaceContactModel, ctx: Context, v: View) {
        val intent = when (model.type) {
            ContactType.WEBSITE -> {
                Intent(Intent.ACTION_VIEW, Uri.parse(model.value))
            }
            // Email and fax yield no intent, so tapping them does nothing.
            ContactType.EMAIL, ContactType.FAX -> {
                null
            }
            ContactType.PHONE -> {
                // Example: a value of 12345 becomes tel:12345, which opens the dialer without
                // placing a call.
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.value))
            }
        }
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when no app handles the intent.
        if (intent != null && intent.resolveActivity(ctx.packageManager) != null) {
            ctx.startActivity(intent)
        }
    }

    override fun onBindViewHolder(holder: NorsaLioPlaceViewHolder, position: Int) {
        val item = getItem(position)
        val ctx = holder.binding.root.context
        holder.contactLabel.text = item.label
        holder.contactValue.text = item.value
        // The listener captures this bound item, and rebinding a recycled holder replaces it.
        holder.contactValue.setOnClickListener {
            launchContactIntent(item, ctx, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NorsaLioPlaceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The row is not attached here because RecyclerView adds it itself.
        val binding = NorsaLioPlaceContactItemBinding.inflate(inflater, parent, false)
        return NorsaLioPlaceViewHolder(binding)
    }
}
