/*
 * Wraps the root of a NoMessagesListItemBinding as a list row with no bound fields.
 */
package app.messages

import androidx.recyclerview.widget.RecyclerView

import app.binding.NoMessagesListItemBinding

class ThreadPlaceholderViewHolder(binding: NoMessagesListItemBinding) : RecyclerView.ViewHolder(binding.root)
