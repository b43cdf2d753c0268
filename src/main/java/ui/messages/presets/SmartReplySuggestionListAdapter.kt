/*
 * Shows smart reply suggestions as text chips and reports the tapped chip's text to whoever set
 * onSmartReplyClicked. The lists handed to the ListAdapter are diffed with DiffCallback, and each
 * chip's click listener looks up its suggestion when it fires.
 */
package ui.messages.presets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.presets.TextViewHolder
import chat.ChatService.SuggestionState.Suggestion
import com.garmin.android.apps.explore.R

class SmartReplySuggestionListAdapter : ListAdapter<Suggestion, TextViewHolder>(DiffCallback()) {

    /**
     * Defaults to a no-op, so taps before a caller assigns it are ignored.
     */
    var onSmartReplyClicked: ((String) -> Unit) = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val textView = LayoutInflater.from(parent.context)
            .inflate(R.layout.quick_text_smart_reply_chip, parent, false) as TextView

        return TextViewHolder(textView).apply {
            // The listener is attached once per holder, not per bind, so it must resolve the item
            // by adapter position at click time; positions equal to NO_POSITION are skipped.
            textView.setOnClickListener { handleChipClick(it) }
        }
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.textView.text = getItem(position).text
    }

    // - Private functions ----------------------------------------------------

    private fun TextViewHolder.handleChipClick(view: View) {
        (bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION }
            ?.let { position -> getItem(position) })
            ?.let { item -> onSmartReplyClicked(item.text) }
    }

    class DiffCallback : DiffUtil.ItemCallback<Suggestion>() {
        /**
         * Both checks use full equality, so a suggestion that changes in any field counts as a
         * removal plus an insertion rather than an in-place change.
         */
        override fun areItemsTheSame(oldItem: Suggestion, newItem: Suggestion) = (oldItem == newItem)
        override fun areContentsTheSame(oldItem: Suggestion, newItem: Suggestion) = (oldItem == newItem)
    }

}
