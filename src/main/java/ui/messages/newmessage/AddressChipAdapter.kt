/*
 * Renders a row of recipient chips in a RecyclerView: an optional send-to label, one button chip
 * per address and an editable search entry, with the layout chosen from each item's class. The
 * DiffUtil callback turns item changes into integer bit flags. The three-argument bind ORs those
 * flags together and passes them to a per-type bind method, which only updates the views whose
 * bits are set. A full bind uses -1, so every bit is set. User events leave through the five
 * assignable callback properties, which default to doing nothing.
 */
package ui.messages.newmessage

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garmin.android.apps.explore.R

import app.binding.MessageContactChipBinding
import app.binding.MessageContactEntryBinding
import app.binding.MessageContactSendToBinding

import ui.messages.models.getChipBackground
import ui.messages.models.getColorResId
import ui.messages.models.getFriendlyName
import ui.messages.models.getIconResId
import ui.messages.models.isSpecial
import ui.messages.models.isValid

import injection.messages.BindingViewHolder
import injection.messages.NetworkButtonViewHolder
import injection.messages.PlaceholderViewHolder
import injection.messages.SearchViewHolder
import injection.messages.hideKeyboard

@Suppress("TooManyFunctions")
class AddressChipAdapter : ListAdapter<ChipItem, BindingViewHolder>(
    ChipItemDiffCallback()
) {
    /**
     * Called with the entry text both from the TextWatcher on every edit and from bindEntryChip
     * whenever the text bit is set.
     */
    var onSearchTextChanged: (String) -> Unit = {}
    /**
     * Receives the entry field's text when the keyboard's Done action fires.
     */
    var onEditorActionDone: (String) -> Unit = {}
    /**
     * Fired on a delete key press either over a selected address chip or in an empty entry field.
     */
    var onEditorActionDelete: () -> Unit = {}
    /**
     * These focus callbacks get the item currently at the holder's position, looked up when the
     * event arrives rather than captured at bind time.
     */
    var onChipFocusChanged: (AddressChipItem, Boolean) -> Unit = { _: AddressChipItem, _: Boolean -> }
    var onEntryChipFocusChanged: (EntryChipItem, Boolean) -> Unit = { _: EntryChipItem, _: Boolean -> }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, rawPayloads: List<Any>) {
        val item = getItem(position)
        // Payloads are bit flags; without payloads everything is rebound
        val flags =
            when {
                // Pending Int payloads are ORed together, so two queued updates 0x01 and 0x04
                // become 0x05.
                rawPayloads.isNotEmpty() -> rawPayloads.filterIsInstance<Int>().reduce { a, b -> a or b }
                else -> -1
            }
        // Placeholder holders match no branch here, so the send-to label is never bound.
        when (holder) {
            is NetworkButtonViewHolder -> {
                bindAddressChip(holder, item as AddressChipItem, flags)
            }
            is SearchViewHolder -> {
                bindEntryChip(holder, item as EntryChipItem, flags)
            }
        }
    }

    /**
     * Reattaches all listeners whenever any flag is set, then applies each bit on its own: 0x01
     * text, 0x02 background, icon and colors, and 0x04 colors and keyboard. A flags value of 0
     * changes nothing.
     */
    fun bindAddressChip(holder: NetworkButtonViewHolder, item: AddressChipItem, flags: Int) {
        if (flags != 0) {
            // Uses the holder's current position so focus reports stay correct after the list
            // shifts; events that arrive while the holder has no position are dropped.
            holder.button.setOnFocusChangeListener { view, hasFocus ->
                holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(this::getItem)?.apply {
                    when (this) {
                        is AddressChipItem -> onChipFocusChanged(this, hasFocus)
                    }
                }
            }
            // The key and click listeners capture this bind's item, so they see isSelected as of
            // the last bind with nonzero flags. Returning false leaves the key event unconsumed,
            // so default handling still runs.
            holder.button.setOnKeyListener { view: View, keyCode: Int, event: KeyEvent? ->
                when {
                    keyCode == KeyEvent.KEYCODE_DEL -> when {
                        event?.action == KeyEvent.ACTION_DOWN && item.isSelected -> onEditorActionDelete()
                        else -> Unit
                    }
                    else -> Unit
                }
                false
            }
            holder.button.setOnClickListener { view: View ->
                when {
                    // Only a selected chip opens a details popup, and the popup shows the raw
                    // address rather than the friendly name shown on the chip.
                    item.isSelected -> {
                        val inflater = LayoutInflater.from(holder.binding.root.context)
                        // Inflated with no parent because the popup hosts it. If the layout root
                        // is not a TextView, the click does nothing.
                        val contentView = inflater.inflate(R.layout.address_chip_details, null) as? TextView
                        when {
                            contentView != null -> {
                                contentView.text = item.addressModel.address
                                // Create the popup window
                                val popupWindow = PopupWindow(contentView,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                                popupWindow.elevation = holder.binding.root.context.resources
                                    .getDimension(R.dimen.message_address_chip_details_elevation)
                                popupWindow.isOutsideTouchable = true // Dismiss popup when clicking outside

                                // Show the popup window
                                popupWindow.showAsDropDown(holder.button, 0, 0)
                            }
                        }
                    }
                }
            }
        }

        if (flags and 0x01 != 0) {
            holder.address.text = item.addressModel.getFriendlyName()
        }

        if (flags and 0x02 != 0) {
            holder.button.setBackgroundResource(item.addressModel.getChipBackground())
            holder.imageView.setImageResource(item.addressModel.getIconResId())
        }

        // Tint and text color depend on both address type and selection, so they are recomputed
        // when either bit is set.
        if (flags and 0x02 != 0 || flags and 0x04 != 0) {
            val colorResId =
                when {
                    // Special addresses keep their icon's own colors, selected chips get white,
                    // and all others get the model's color; for example, a selected ordinary
                    // address gets a white tint.
                    item.addressModel.isSpecial() -> null
                    item.isSelected -> R.color.white
                    else -> item.addressModel.getColorResId()
                }
            when {
                colorResId == null -> holder.imageView.colorFilter = null
                else -> holder.imageView.setColorFilter(
                    ContextCompat.getColor(holder.binding.root.context, colorResId))
            }

            // Primary text color is used only for an unselected valid address; an unselected
            // invalid address shows white text, like a selected one.
            val textColorResId = when {
                !item.isSelected && item.addressModel.isValid() -> R.color.text_color_primary
                else -> R.color.white
            }
            holder.address.setTextColor(ContextCompat.getColorStateList(holder.binding
                .root.context, textColorResId))

        }

        // Runs on a selection change or a full bind, and hides the keyboard only when the chip is
        // now selected.
        if (flags and 0x04 != 0) {
            if (item.isSelected) {
                holder.button.hideKeyboard()
            }
        }
    }

    // Binding logic for the entry chip view holder
    internal fun bindEntryChip(holder: SearchViewHolder, item: EntryChipItem, flags: Int) {
        // In this method, bit 0x01 means the search text changed and bit 0x02 means the active
        // state changed.
        if (flags and 0x01 != 0) {
            // If flags indicate text change, update text and notify listener
            if (holder.searchEditText.text.toString() != item.searchText) {
                holder.searchEditText.setText(item.searchText) // Set new text
            }
            // The listener is notified even when the field already held this text.
            onSearchTextChanged(item.searchText)
        }

        if (flags and 0x02 != 0) {
            // Only requests focus; an inactive entry is not explicitly cleared.
            if (item.isActive) {
                holder.searchEditText.requestFocus() // Request focus if active
            }
        }
    }

    // Create view holder according to view type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        // These view type numbers must match getItemViewType: 0 for send-to, 1 for an address
        // chip, 2 for the search entry.
        return when (viewType) {
            0 -> {
                val binding = MessageContactSendToBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceholderViewHolder(binding)
            }
            1 -> {
                val binding = MessageContactChipBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                NetworkButtonViewHolder(binding)
            }
            2 -> {
                val binding = MessageContactEntryBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = SearchViewHolder(binding)
                // The Done action plus no fullscreen extract editor, so the keyboard does not
                // cover the chip row with a fullscreen text box.
                holder.searchEditText.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
                // Sets the input class without replacing the field's key listener, unlike
                // setInputType.
                holder.searchEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
                holder.searchEditText.addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

                        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                            onSearchTextChanged(text.toString())
                            // Writes the typed text into the current EntryChipItem in place, so a
                            // later bind sees the field and the item agree and does not overwrite
                            // what the user typed.
                            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }?.apply {
                                when (this) {
                                    is EntryChipItem -> {
                                        this.searchText = text.toString()
                                    }
                                }
                            }
                        }

                        override fun afterTextChanged(s: Editable) = Unit
                    }
                )
                holder.searchEditText.setOnEditorActionListener { view: TextView, actionId: Int, keyEvent: KeyEvent? ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> onEditorActionDone(view.text.toString())
                        else -> Unit
                    }
                    // Returning false lets the editor still apply its default Done behavior.
                    false
                }
                holder.searchEditText.setOnKeyListener { view: View, keyCode: Int, event: KeyEvent? ->
                    when {
                        keyCode == KeyEvent.KEYCODE_DEL -> when {
                            // A delete on an empty field is passed to the owner; deletes inside
                            // existing text are left to the editor.
                            event?.action == KeyEvent.ACTION_DOWN && holder.searchEditText.text.isEmpty() -> onEditorActionDelete()
                            else -> Unit
                        }
                        else -> Unit
                    }
                    false
                }
                holder.searchEditText.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
                    holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(this::getItem)?.apply {
                        when (this) {
                            is EntryChipItem -> onEntryChipFocusChanged(this, hasFocus)
                        }
                    }
                }
                holder
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    // Bind different view types with ViewBinding
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // A full bind passes an empty payload list, which becomes flags -1 and rebinds everything.
        onBindViewHolder(holder, position, emptyList())
    }

    // Determine which view type to use based on position
    override fun getItemViewType(position: Int): Int {
        // Any other ChipItem subtype throws here instead of being rendered.
        return when (val item = getItem(position)) {
            is SendToChipItem -> 0
            is AddressChipItem -> 1
            is EntryChipItem -> 2
            else -> throw IllegalArgumentException("Unknown item type: ${getItem(position)}")
        }
    }

    /**
     * Address chips count as the same item when their address models are equal, so toggling
     * selection is a change rather than a remove and insert. Send-to and entry items match any
     * item of their own class.
     */
    class ChipItemDiffCallback : DiffUtil.ItemCallback<ChipItem>() {
        override fun areItemsTheSame(oldItem: ChipItem, newItem: ChipItem): Boolean {
            return when (oldItem) {
                is SendToChipItem -> newItem is SendToChipItem
                is AddressChipItem -> newItem is AddressChipItem && oldItem.addressModel == newItem.addressModel
                is EntryChipItem -> newItem is EntryChipItem
                else -> oldItem == newItem
            }
        }

        override fun areContentsTheSame(oldItem: ChipItem, newItem: ChipItem): Boolean {
            return oldItem == newItem
        }

        /**
         * The Int returned here feeds the flag merge in onBindViewHolder; any other pair of types
         * gets -1, which means a full rebind.
         */
        override fun getChangePayload(oldItem: ChipItem, newItem: ChipItem): Int? {
            return when {
                oldItem is AddressChipItem && newItem is AddressChipItem -> oldItem.diffFlags(newItem)
                oldItem is EntryChipItem && newItem is EntryChipItem -> oldItem.compareChanges(newItem)
                else -> -1
            }
        }
    }
}
