/*
 * Holds the views of one message thread row, taken once from its binding so the adapter can set
 * them directly.
 */
package app.messages

import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.MessageThreadItemBinding

class MessageThreadViewHolder(binding: MessageThreadItemBinding) : RecyclerView.ViewHolder(binding.root) {
  val messageThreadLayout: ConstraintLayout = binding.contentLayout
  val threadStatusImage: AppCompatImageView = binding.threadStatusImage
  val progressBar: ProgressBar = binding.progressBar
  val threadContacts: TextView = binding.threadContacts
  val threadRecentMessage: TextView = binding.threadRecentMessage
  val threadRecentMessageTime: TextView = binding.threadRecentMessageTime
  val checkbox: CheckBox = binding.checkbox

  /**
   * Stores a Runnable for this row. This class only holds it, and the code that binds the row
   * sets, runs and clears it.
   */
  var pendingRunnable: Runnable? = null
}
