/*
 * Shows a RecyclerView list made of an include-location row, a separator and the preset messages,
 * and reports taps as an RxJava stream of UiEvent. submitMessages and replaceLocationHeader build
 * the whole list and hand it to ListAdapter. DiffCallback matches rows by kind, and messages by
 * messageId, then returns a bit mask of changed fields as the payload. onBindViewHolder ORs those
 * masks so only changed views are rebound, while a bind without payloads sets every bit. A shared
 * isEnabled flag disables message rows and suppresses their click events.
 */
package ui.messages.presets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import app.binding.IncludeLocationPresetMessageBinding
import app.binding.ListItemSeparatorBinding
import app.binding.PresetMessageListItemBinding
import app.dialog.HeaderViewHolders
import app.messages.AddressChipFormatter
import app.presets.LocationSwitchViewHolder
import app.presets.PresetViewHolder
import io.reactivex.subjects.PublishSubject
import app.ui.support.getAdapterPosition as adapterPositionOrNull

class PresetsListAdapter(
    private val addressListTextHelper: AddressChipFormatter
) : ListAdapter<PresetItem, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {
        private const val TYPE_MESSAGES = 1
        private const val TYPE_INCLUDE_LOCATION = 2
        private const val TYPE_DEFAULT = 3
    }

    /**
     * A PublishSubject delivers only events emitted after subscription; uiEvents hides it so
     * callers can subscribe but cannot emit.
     */
    private var uiEventSubject: PublishSubject<UiEvent> = PublishSubject.create()
    val uiEvents = uiEventSubject.hide()

    private var isEnabled: Boolean = true

    /**
     * DefaultPresetItem is matched by equality rather than by type, so it must be a single
     * instance.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is PresetMessageUiModel -> TYPE_MESSAGES
        is IncludeLocationItem -> TYPE_INCLUDE_LOCATION
        // DefaultPresetItem is used as a separator between the "include location" preference and the preset
        // message list.
        DefaultPresetItem -> TYPE_DEFAULT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The listener is attached once per holder and looks up the position at click time,
            // because a recycled holder shows different items.
            TYPE_MESSAGES -> PresetViewHolder(PresetMessageListItemBinding.inflate(inflater, parent, false)).apply {
                presetListItem.setOnClickListener { onPresetClick(this) }
            }

            TYPE_INCLUDE_LOCATION -> LocationSwitchViewHolder(
                IncludeLocationPresetMessageBinding.inflate(inflater, parent, false)
            ).apply {
                // Tapping the location switch emits AddPresetClicked through onAddClick.
                locationSwitch.setOnClickListener(::onAddClick)
            }

            TYPE_DEFAULT -> HeaderViewHolders.HeaderViewHolder(ListItemSeparatorBinding.inflate(inflater, parent, false))

            else -> throw IllegalStateException()
        }
    }

    /**
     * An empty payload list leads to a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without payloads all bits are set, so every field gets bound.
        val changes = when (payloads.isEmpty()) {
            true -> -1
            false -> payloads.asSequence().filterIsInstance<Int>().reduce { acc, change -> acc or change }
        }

        val item = getItem(position)
        // A separator row, or a holder and item of mismatched kinds, is left unbound.
        when {
            holder is PresetViewHolder && item is PresetMessageUiModel -> bindPresetMessage(
                holder = holder,
                model = item,
                changes = changes
            )

            holder is LocationSwitchViewHolder && item is IncludeLocationItem -> bindLocationHeader(
                holder = holder,
                item = item,
                changes = changes
            )
        }
    }

    private fun bindLocationHeader(holder: LocationSwitchViewHolder, item: IncludeLocationItem, changes: Int) {
        // Bit 0x1 controls the icon, so a full bind with -1 always redraws it.
        if (changes and 0x1 != 0) {
            val drawableRes = when (item.isLocationIncluded) {
                true -> R.drawable.ic_messages_location_enabled
                false -> R.drawable.ic_messages_location_disabled
            }

            holder.locationSwitch.setImageResource(drawableRes)
        }
    }

    private fun bindPresetMessage(holder: PresetViewHolder, model: PresetMessageUiModel, changes: Int) {
        // Bit 0x1 rebuilds the recipient chip text and bit 0x2 resets the message text, matching
        // compareFields.
        if (changes and 0x1 != 0) {
            val context = holder.itemView.context
            holder.presetRecipients.text = addressListTextHelper.buildChipText(
                context = context,
                unresolvedAddressCodes = null,
                resolvedAddresses = model.recipients,
                presetId = model.messageId
            )
        }

        if (changes and 0x2 != 0) {
            // A null message falls back to a default string formatted with the messageId.
            holder.message.text = model.message
                ?: holder.itemView.resources.getString(R.string.label_preset_message_default_content_format, model.messageId)
        }

        // The enabled state is applied on every bind, whatever the mask.
        holder.presetRecipients.isEnabled = isEnabled
        holder.message.isEnabled = isEnabled
    }

    fun setEnabled(enabled: Boolean) {
        if (isEnabled != enabled) {
            isEnabled = enabled
            // Every row is rebound without payloads, so the new enabled state reaches all visible
            // rows.
            notifyDataSetChanged()
        }
    }

    fun replaceLocationHeader(include: Boolean) {
        // Any old header is dropped and the new one is put first, while the separator and messages
        // keep their order.
        val items = currentList.filter { it !is IncludeLocationItem }
        submitList(listOf(IncludeLocationItem(include)) + items)
    }

    fun submitMessages(messages: List<PresetMessageUiModel>) {
        // The current location choice is kept; it is false when the list has no header yet, as on
        // the first submit.
        val includeLocation = currentList.filterIsInstance<IncludeLocationItem>().firstOrNull()?.isLocationIncluded
            ?: false
        // The list order is always header, separator, then messages.
        val list: List<PresetItem> = listOf(IncludeLocationItem(includeLocation), DefaultPresetItem) + messages
        submitList(list)
    }

    private fun onPresetClick(holder: PresetViewHolder) {
        // While disabled, taps on message rows emit nothing.
        if (!isEnabled) {
            return
        }

        // When no adapter position is available, nothing is emitted.
        holder.adapterPositionOrNull()?.let {
            // The safe cast skips the tap if the row at that position is not a message.
            val model = getItem(it) as? PresetMessageUiModel
            model?.let {
                uiEventSubject.onNext(UiEvent.PresetMessageClicked(it))
            }
        }
    }

    private fun onAddClick(view: View) {
        uiEventSubject.onNext(UiEvent.AddPresetClicked)
    }

    sealed class UiEvent {
        data class PresetMessageClicked(val model: PresetMessageUiModel) : UiEvent()
        object AddPresetClicked : UiEvent()
    }

    class DiffCallback : DiffUtil.ItemCallback<PresetItem>() {
        override fun areItemsTheSame(p0: PresetItem, p1: PresetItem): Boolean {
            // Because messages match by messageId, an edited message is shown as changed rather
            // than removed and re-added; the header and the separator each match only their own
            // kind.
            return if (p0 is PresetMessageUiModel && p1 is PresetMessageUiModel && p0.messageId == p1.messageId) {
                true
            } else if (p0 is IncludeLocationItem && p1 is IncludeLocationItem) {
                true
            } else {
                p0 == DefaultPresetItem && p1 == DefaultPresetItem
            }
        }

        /**
         * For messages, data-class equality compares all four fields, including deviceUnitId.
         */
        override fun areContentsTheSame(p0: PresetItem, p1: PresetItem) = p0 == p1

        /**
         * @return -1 if there is no change payload available, otherwise an integer with documented interpretations.
         * IncludeLocationItem and PresetMessageUiModel elements may have change payloads.
         */
        override fun getChangePayload(oldItem: PresetItem, newItem: PresetItem): Int {
            // Both items have already matched in areItemsTheSame, and the returned mask reaches
            // onBindViewHolder as a payload.
            return if (oldItem is PresetMessageUiModel && newItem is PresetMessageUiModel) {
                // This will only ever be called when both items are equal by areItemsTheSame.
                oldItem.compareFields(newItem)
            } else if (oldItem is IncludeLocationItem && newItem is IncludeLocationItem) {
                // bindLocationHeader checks only bit 0x1 of this value.
                oldItem.differsFrom(newItem)
            } else {
                -1
            }
        }
    }

}
