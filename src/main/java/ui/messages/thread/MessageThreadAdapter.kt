/*
 * Displays a message thread in a RecyclerView, picking one of two bound layouts per item and
 * filling in a time stamp, the message text and status indicators. Callers compute a DiffUtil
 * result against the current list with calculateDiff2 and pass the same new list and that result
 * to updateItems, which swaps the list before dispatching the changes. Partial rebinds arrive as
 * Int bit-flag payloads that pick which of the time, content and status sections bindWithPayloads
 * refreshes; a bind without payloads refreshes all three. Listeners are attached once per view
 * holder and find the current item by adapter position when fired.
 */
package ui.messages.thread

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageIncomingBinding
import app.binding.MessageOutgoingBinding
import app.messages.mapping.isEmergencyCode
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import kotlin.math.absoluteValue
import ui.messages.models.MessageItemModel
import ui.messages.thread2.MessageViewHolder
import ui.stringformat.DateFormatter

class MessageThreadAdapter(
    private val resources: Resources,
    private val dateFormatter: DateFormatter
) : RecyclerView.Adapter<MessageViewHolder>() {

    var onClickMessage: (MessageItemModel) -> Unit = {}
    var onClickDeliveryWarning: (MessageItemModel) -> Unit = {}

    /**
     * Evaluates to -1 while the list is empty.
     */
    val lastIndex get() = (items.size - 1)
    /**
     * Replaced only by updateItems, so the list and the dispatched DiffUtil updates stay in step.
     */
    var items: List<MessageItemModel> = emptyList()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val viewHolder = when (viewType) {
            VIEW_TYPE_INCOMING -> MessageIncomingBinding.inflate(
                layoutInflater, parent, false
            ).let { MessageViewHolder(it) }
            VIEW_TYPE_OUTGOING -> MessageOutgoingBinding.inflate(
                layoutInflater, parent, false
            ).let { MessageViewHolder(it) }
            else -> throw IllegalArgumentException("Unsupported viewType: $viewType")
        }

        // Listeners are set here rather than in onBindViewHolder so recycled holders are not given
        // new lambdas on every bind; messageDeliveryWarning may be null, and then no listener is
        // set.
        with(viewHolder) {
            messageContent.setOnClickListener { onMessageClicked(it) }
            messageContent.setOnLongClickListener { onMessageLongClick(it) }
            messageDeliveryWarning?.setOnClickListener { onDeliveryWarningClicked(it) }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        bindMessage(holder, position)
    }

    /**
     * RecyclerView passes an empty payload list for a full rebind, which bindWithPayloads treats
     * as DIFF_ALL.
     */
    override fun onBindViewHolder(
        holder: MessageViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindWithPayloads(holder, position, payloads)
    }

    private fun bindMessage(holder: MessageViewHolder, position: Int) {
        bindWithPayloads(holder, position, emptyList())
    }

    private fun bindWithPayloads(
        holder: MessageViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Without payloads everything is bound; otherwise the Int payload flags are combined
        val diff = payloads.takeUnless { it.isEmpty() }
            ?.asSequence()
            ?.filterIsInstance<Int>()
            ?.reduce { acc, value -> acc or value }
            ?: DIFF_ALL
        // Example: payloads [1, 4] combine to 5, so the time and status sections are rebound while
        // the content section is left as it was.
        val model = getItem(position)

        // Message time
        if (diff and DIFF_MESSAGE_TIME != 0) {
            // The first item has no predecessor, so lastDate is null and the gap becomes
            // Double.MAX_VALUE, which always shows the time.
            val lastDate = (position - 1).getItemOrNull()?.let { it.receivedDate ?: it.creationDate }
            val nextDate = model.receivedDate ?: model.creationDate

            // Example: consecutive messages 1,200,000 time units apart scale to 1200 seconds, then
            // 20 minutes, which passes the 15-minute threshold, so the time is shown.
            val minuteDiff = if (lastDate != null)
                (nextDate.time * 0.001 - lastDate.time * 0.001).absoluteValue
                    .let { seconds -> seconds * SECONDS_TO_MINUTES }
            else
                Double.MAX_VALUE

            if (minuteDiff >= 15.0) {
                holder.messageTime.text = dateFormatter.formatTimeOrDate(nextDate)
                holder.messageTime.setVisibleOrHidden(true)
            } else {
                holder.messageTime.setVisibleOrHidden(false)
            }
        }

        // Content
        if (diff and DIFF_CONTENT != 0) {
            // Empty or null contents fall back to a formatted preset label; if presetId is also
            // null, the text view is set to null.
            val text = model.contents.takeUnless { it.isNullOrEmpty() } ?:
                model.presetId?.let {
                    resources.getString(R.string.label_preset_message_default_content_format, it.toInt())
                }
            holder.messageContent.text = text
        }

        // Status
        if (diff and DIFF_STATUS != 0) {
            val status = model.status
            // A null status shows the disconnected icon and hides the progress and location
            // indicators.
            holder.deviceDisconnectedIcon.setVisibleOrHidden(status == null)
            holder.messageDeliveryWarning?.setVisibleOrHidden(status == REQUEST_STATUS_FAILED)
            holder.progress.setVisibleOrHidden(status != null && status.isEmergencyCode())
            // The location image needs a non-null status that is not an emergency code and a model
            // with a point.
            holder.locationInfoImage.setVisibleOrHidden(status != null && !status.isEmergencyCode() && model.point != null)
        }
    }

    // - DiffUtil handling ----------------------------------------------------

    fun updateItems(items: List<MessageItemModel>, diffResult: DiffUtil.DiffResult) {
        // The list must be assigned before dispatching, because the adapter callbacks triggered by
        // dispatchUpdatesTo read items for counts and bindings.
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    fun calculateDiff2(otherList: List<MessageItemModel>): DiffUtil.DiffResult {
        // The result is only valid against this snapshot, so updateItems should receive the same
        // otherList and no other update should happen in between.
        val currentList = items
        return DiffUtil.calculateDiff(DiffCallback(currentList, otherList))
    }

    fun getItem(position: Int): MessageItemModel {
        return items[position]
    }

    /**
     * Returns null for an out-of-range position, such as -1 when binding the first item.
     */
    fun Int.getItemOrNull(): MessageItemModel? {
        return items.getOrNull(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val model = getItem(position)
        val type = if (model.category == RECENTS_CATEGORY_CHAT_OUTGOING) {
            VIEW_TYPE_INCOMING
        } else {
            VIEW_TYPE_OUTGOING
        }

        return type
    }

    // - Private functions ----------------------------------------------------

    private fun MessageViewHolder.onMessageLongClick(view: View): Boolean {
        // The popup has to be built for the specific view that was pressed, so the listener
        // captures that view.
        val onMenuItemClickListener: (MenuItem) -> Boolean = { item ->
            onCopyMenuItemSelected(view, item)
        }

        PopupMenu(view.context, view).apply {
            inflate(R.menu.copy_menu)
            setOnMenuItemClickListener(onMenuItemClickListener)
        }.show()

        // Returning true consumes the long press.
        return true
    }

    private fun MessageViewHolder.onCopyMenuItemSelected(view: View, it: MenuItem): Boolean {
        when (it.itemId) {
            R.id.copyText -> {
                // The text copied is whatever messageContent currently shows, including the preset
                // fallback label; if no clipboard service is returned, nothing is copied.
                val clipboardManager = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val label = view.resources.getString(R.string.message_details_label_message)
                clipboardManager?.setPrimaryClip(
                    ClipData.newPlainText(
                        label,
                        messageContent.text
                    )
                )
            }
        }
        // Reports every menu selection as handled, including item IDs other than copyText.
        return true
    }

    private fun MessageViewHolder.onMessageClicked(view: View) {
        // Holders that are no longer bound report NO_POSITION and are skipped, so getItem is never
        // called with -1.
        if (bindingAdapterPosition != RecyclerView.NO_POSITION) onClickMessage(getItem(bindingAdapterPosition))
    }

    private fun MessageViewHolder.onDeliveryWarningClicked(view: View) {
        if (bindingAdapterPosition != RecyclerView.NO_POSITION) onClickDeliveryWarning(getItem(bindingAdapterPosition))
    }

    class DiffCallback(
        private val oldList: List<MessageItemModel>,
        private val newList: List<MessageItemModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].uuid == newList[newItemPosition].uuid
        }

        /**
         * Whatever the model's diff returns is delivered as a payload, but bindWithPayloads uses
         * only Int payloads and ignores any others.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return oldList[oldItemPosition].diff(newList[newItemPosition])
        }
    }
}

/**
 * Each section flag occupies its own bit, so several flags can be combined with `or` and tested
 * with `and`.
 */
private const val DIFF_MESSAGE_TIME = 1 shl 0
private const val DIFF_CONTENT = 1 shl 1
private const val DIFF_STATUS = 1 shl 2
/**
 * All bits set, so every section test in bindWithPayloads passes.
 */
private const val DIFF_ALL = -1

private const val SECONDS_TO_MINUTES = (1.0 / 60.0)

private const val RECENTS_CATEGORY_CHAT_OUTGOING = 1
private const val REQUEST_STATUS_FAILED = 3

/**
 * These values are what getItemViewType returns and what onCreateViewHolder switches on; any other
 * value throws there.
 */
private const val VIEW_TYPE_INCOMING = 0
private const val VIEW_TYPE_OUTGOING = 1
