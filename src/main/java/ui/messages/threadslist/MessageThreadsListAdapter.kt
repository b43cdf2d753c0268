package ui.messages.threadslist

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageThreadItemBinding
import app.binding.NoMessagesListItemBinding
import app.devicefeatures.toUnitId
import app.messages.AddressChipFormatter
import app.messages.MessageThreadViewHolder
import app.messages.ThreadPlaceholderViewHolder
import app.messages.mapping.isEmergencyCode
import app.permissions.ActivityLauncher
import app.ui.support.getAdapterPosition as adapterPositionOrNull
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit
import ui.messages.models.MessageListItem
import ui.messages.models.MessageListItem.MessageThreadListItemModel
import ui.stringformat.DateFormatter

/**
 * The message threads list adapter.
 */
class MessageThreadsListAdapter(
    private val dateFormatter: DateFormatter,
    private val addressListTextHelper: AddressChipFormatter
) : ListAdapter<MessageListItem, RecyclerView.ViewHolder>(MessageItemDiffCallback()) {

    /**
     * Source of the item click events.
     */
    private val clickSubject = PublishSubject.create<ItemEvent>()

    /**
     * Source of the item click events assigned to the adapter.
     */
    val clicks = clickSubject.hide()

    /**
     * Called when a [MessageThreadListItemModel] is clicked.
     */
    private fun onItemClick(holder: MessageThreadViewHolder, view: View) {
        // A holder that has no adapter position produces no click event.
        holder.adapterPositionOrNull()?.let { position ->
            getItem(position)?.let {
                // The cast holds because only thread items use view type 0, the only type bound to
                // MessageThreadViewHolder.
                clickSubject.onNext(ItemEvent.ItemClick(it as MessageThreadListItemModel))
            }
        }
    }

    /**
     * Called when a [MessageThreadListItemModel] is long clicked.
     */
    private fun onItemLongClick(
        holder: MessageThreadViewHolder,
        itemModel: MessageThreadListItemModel,
        view: View
    ): Boolean {
        // takeIf turns the position into null for items that are not selectable, so they emit no
        // long-click event.
        holder.adapterPositionOrNull()
            // Not long selectable
            .takeIf { itemModel.selectable }
            ?.let { position ->
                getItem(position)?.let {
                    clickSubject.onNext(ItemEvent.ItemLongClick(it as MessageThreadListItemModel))
                }
            }
        // Returns true even when no event is emitted, so the long press is always consumed.
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // These view type numbers must match the values returned by getItemViewType.
            0 -> MessageThreadViewHolder(MessageThreadItemBinding.inflate(inflater, parent, false))
            1 -> ThreadPlaceholderViewHolder(NoMessagesListItemBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Unrecognized message item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty payload list takes the DEFAULT_DIFF_FIELDS path below, so a plain bind is a
        // full rebind.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        rawPayloads: List<Any>
    ) {
        // Merge payloads
        val changeFlags = when {
            // Non-empty payloads are ORed together, e.g. 1 and 8 give 9, which rebinds contacts
            // and the status image only.
            rawPayloads.isEmpty() -> DEFAULT_DIFF_FIELDS
            else -> rawPayloads.asSequence().filterIsInstance<Int>().reduce { acc, i -> acc or i }
        }
        when (val item = getItem(position)) {
            is MessageThreadListItemModel -> bindChanges(
                holder as MessageThreadViewHolder,
                item,
                changeFlags
            )
            MessageListItem.EmptyItem -> Unit
        }
    }

    /**
     * Fills the [MessageListItem] data to the [MessageThreadViewHolder].
     */
    fun bindChanges(
        holder: MessageThreadViewHolder,
        model: MessageThreadListItemModel,
        changes: Int
    ) {
        // Thread contacts
        if (changes and CONTACTS_CHANGED != 0) {
            bindContacts(holder, model)
        }

        // Last message content
        if (changes and LATEST_MESSAGE_CHANGED != 0) {
            // An active SOS thread shows its latest message in the SOS colour; the
            // ASSOCIATED_DEVICES_CHANGED branch applies the same rule.
            val color = when (model.thread.isEmergencyActive) {
                true -> R.color.sos_background
                else -> R.color.text_color_primary
            }
            holder.threadRecentMessage.setTextColor(
                ActivityLauncher.getColor(holder.itemView.context, color)
            )
            // Set the latest message
            holder.threadRecentMessage.text = model.lastMessageContent?.takeIf { it.isNotEmpty() }
                ?: model.thread.presetId?.let {
                    holder.itemView.context.getString(
                        R.string.label_preset_message_default_content_format,
                        it
                    )
                }
        }

        // Latest message timestamp
        if (changes and LATEST_MESSAGE_TIMESTAMP_CHANGED != 0) {
            // The received date is preferred, and the creation date is used only when it is null.
            holder.threadRecentMessageTime.text = dateFormatter.formatShortWithStyle(
                model.lastMessageReceivedDate ?: model.lastMessageCreationDate
            )
        }

        // Message status image
        if (changes and MESSAGE_STATUS_IMAGE_CHANGED != 0) {
            // MessageCancelledWithing24Hours and edit mode hide the status image like NoStatus.
            when (threadStatusOf(model)) {
                MessageThreadStatus.ThreadInEditMode,
                MessageThreadStatus.SendingInProgress,
                MessageThreadStatus.MessageCancelledWithing24Hours,
                MessageThreadStatus.NoStatus -> holder.threadStatusImage.setVisibleOrHidden(false)

                MessageThreadStatus.MessageSentWhileDeviceDisconnected -> {
                    holder.threadStatusImage.setImageResource(R.drawable.ic_device_disconnected)
                    holder.threadStatusImage.setVisibleOrHidden(true)
                }

                MessageThreadStatus.UnreadMessage -> {
                    holder.threadStatusImage.setImageResource(R.drawable.message_unread_status_circle)
                    holder.threadStatusImage.setVisibleOrHidden(true)
                }

                MessageThreadStatus.LastMessageCancelled -> {
                    holder.threadStatusImage.setImageResource(R.drawable.sync_failed_alert)
                    holder.threadStatusImage.setVisibleOrHidden(true)
                }
            }
            // Show the checkbox for 'select' and 'delete'
            holder.checkbox.setVisibleOrHidden(threadStatusOf(model) === MessageThreadStatus.ThreadInEditMode)
            // Recent content text style
            // Set unread messages in bold
            holder.threadRecentMessage.setTypeface(
                null,
                if (model.lastMessageStatus?.takeIf { it == 2 } != null) {
                    Typeface.BOLD
                } else {
                    Typeface.NORMAL
                }
            )
            // Show the progress if necessary
            holder.progressBar.setVisibleOrHidden(threadStatusOf(model) === MessageThreadStatus.SendingInProgress)
        }

        // Selection status
        if (changes and SELECTION_STATUS_CHANGED != 0) {
            // Checkbox flags
            holder.checkbox.isEnabled = model.selectable
            // A thread that is not selectable never shows as checked, even when its ID is in the
            // selection.
            holder.checkbox.isChecked = model.selectable && model.selected
            // Click listeners
            holder.messageThreadLayout.setOnClickListener { view -> onItemClick(holder, view) }
            // The long-click listener captures this model. It is set again whenever the selection
            // flag changes, so the captured selectable value stays current.
            holder.messageThreadLayout.setOnLongClickListener { view ->
                onItemLongClick(
                    holder,
                    model,
                    view
                )
            }
        }

        // Contacts and message color
        if (changes and ASSOCIATED_DEVICES_CHANGED != 0) {
            // SOS state affects both the contact label and the message colour, so both are
            // refreshed.
            bindContacts(holder, model)
            val color = if (model.thread.isEmergencyActive) R.color.sos_background else R.color.text_color_primary
            holder.threadRecentMessage.setTextColor(
                ActivityLauncher.getColor(holder.itemView.context, color)
            )
        }
    }

    /**
     * Binds the contacts to the item view holder.
     */
    fun bindContacts(holder: MessageThreadViewHolder, itemModel: MessageThreadListItemModel): Any {
        // Cancels the ellipsize runnable posted for a previous bind, so a recycled holder cannot
        // later show another thread's contacts.
        holder.threadContacts.removeCallbacks(holder.pendingRunnable)

        // Returns the branch result, which is Unit for SOS threads and the post() result
        // otherwise; callers here ignore it.
        return if (itemModel.thread.isEmergency) {
            // SOS threads show the emergency response label
            val builder = SpannableStringBuilder()
            val color = ActivityLauncher.getColor(
                holder.itemView.context,
                if (itemModel.thread.isEmergencyActive) R.color.sos_background else R.color.text_color_primary
            )
            ForegroundColorSpan(color).let {
                // The span covers exactly the appended label, from the length before appending to
                // the length after.
                val length = builder.length
                builder.append(addressListTextHelper.resources.getString(R.string.label_emergency_response_address))
                builder.setSpan(
                    it,
                    length,
                    builder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Show the formatted text
                holder.threadContacts.text = SpannedString(builder)
            }
        } else {
            // Build the chip text
            val chipText = addressListTextHelper.buildChipText(
                holder.itemView.context,
                itemModel.thread.unresolvedAddresses,
                itemModel.addresses.filter { it.type != 7 },
                itemModel.thread.presetId
            )
            // Create a new ellipsize runnable
            holder.pendingRunnable = with(addressListTextHelper) {
                holder.threadContacts.createEllipsizedTextRunnable(chipText)
            }
            // Schedule the runnable
            holder.threadContacts.post(holder.pendingRunnable)
        }
    }

    /**
     * Resolves the status of the thread shown in the item view.
     */
    fun threadStatusOf(itemModel: MessageThreadListItemModel): MessageThreadStatus {
        val lastStatus = itemModel.lastMessageStatus
        // The first match wins, so edit mode hides every other status and a null status is handled
        // before any numeric check.
        return when {
            itemModel.viewType === ViewType.Edit -> MessageThreadStatus.ThreadInEditMode

            lastStatus == null -> MessageThreadStatus.MessageSentWhileDeviceDisconnected

            lastStatus.isEmergencyCode() -> MessageThreadStatus.SendingInProgress

            lastStatus == 2 -> MessageThreadStatus.UnreadMessage

            lastStatus == 3 -> MessageThreadStatus.LastMessageCancelled

            (itemModel.lastFailedMessageDate?.time  ?: 0L) > System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) -> {
                MessageThreadStatus.MessageCancelledWithing24Hours
            }

            else -> MessageThreadStatus.NoStatus
        }
    }

    /**
     * Prepares [MessageThreadListItemModel] to the adapter and posts adapter refresh.
     */
    fun submitThreads(
        allThreads: List<MessageThreadListItemModel>,
        selectedItems: Set<UUID>,
        viewType: ViewType,
        sosDevices: List<UnitId>
    ) {
        // Copies carry the current view type and selection, so the equality check in
        // areContentsTheSame sees those changes and triggers rebinds.
        submitList(
            allThreads
                .map { thread ->
                    thread.copy(
                        viewType = viewType,
                        // SOS unit is not selectable
                        selectable = !thread.thread.isEmergency || !sosDevices.contains(thread.thread.deviceUnitId.toUnitId()),
                        selected = selectedItems.contains(thread.thread.uuid)
                    )
                }
        )
    }

    /**
     * Thread items use view type 0, empty placeholder items use view type 1.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is MessageThreadListItemModel -> 0
        is MessageListItem.EmptyItem -> 1
    }

    /**
     * Message status is used to detect item view state on bind.
     */
    enum class MessageThreadStatus {
        ThreadInEditMode,
        SendingInProgress,
        MessageSentWhileDeviceDisconnected,
        UnreadMessage,
        LastMessageCancelled,
        MessageCancelledWithing24Hours,
        NoStatus
    }

    /**
     * Click event from one of the available item views.
     */
    sealed class ItemEvent {
        data class ItemClick(val model: MessageThreadListItemModel) : ItemEvent()
        data class ItemLongClick(val model: MessageThreadListItemModel) : ItemEvent()
    }

    /**
     * Used to identify [MessageThreadListItemModel] state.
     */
    class MessageItemDiffCallback : DiffUtil.ItemCallback<MessageListItem>() {

        override fun areItemsTheSame(oldItem: MessageListItem, newItem: MessageListItem) =
            when {
                oldItem is MessageThreadListItemModel && newItem is MessageThreadListItemModel -> {
                    // Threads match by ID, so an edited thread is updated in place instead of
                    // being removed and re-added.
                    oldItem.thread.uuid == newItem.thread.uuid
                }

                oldItem is MessageListItem.EmptyItem && newItem is MessageListItem.EmptyItem -> true

                else -> false
            }

        override fun getChangePayload(oldItem: MessageListItem, newItem: MessageListItem) =
            when {
                oldItem is MessageThreadListItemModel && newItem is MessageThreadListItemModel -> {
                    // Only called for items that are the same but whose contents differ; EmptyItem
                    // pairs fall to a full rebind.
                    oldItem.diffFields(newItem)
                }

                else -> DEFAULT_DIFF_FIELDS
            }

        override fun areContentsTheSame(oldItem: MessageListItem, newItem: MessageListItem) =
            oldItem == newItem
    }

    companion object {
        // Payload flags; all bits set means a full rebind
        private const val DEFAULT_DIFF_FIELDS = -1
        private const val CONTACTS_CHANGED = 1
        private const val LATEST_MESSAGE_CHANGED = 2
        private const val LATEST_MESSAGE_TIMESTAMP_CHANGED = 4
        private const val MESSAGE_STATUS_IMAGE_CHANGED = 8
        private const val SELECTION_STATUS_CHANGED = 0x10
        private const val ASSOCIATED_DEVICES_CHANGED = 0x20
    }
}
