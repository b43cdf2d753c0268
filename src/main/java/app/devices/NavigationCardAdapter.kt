package app.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.ListItemSeparatorBinding
import app.binding.NavigationAttributeBinding
import app.infofield.FieldValueFormatter
import app.navigation.format
import app.navigation.NavigationCardInfo
import app.settings3.OneShotValue
import ui.navigationv2.viewmodel.AttributeType

class NavigationCardAdapter(
    navigationCardInfoFormatter: FieldValueFormatter
) : ListAdapter<NavigationCardAdapter.ListItem, NavigationCardAdapter.NavigationViewHolder>(DiffCallback()) {

    private val formatter = navigationCardInfoFormatter

    /**
     * Each click stores a new OneShotValue wrapping Unit, so repeated clicks each deliver a
     * separate value to observers of getClickEvents.
     */
    private val clickEvents = MutableLiveData<OneShotValue<Unit>>()

    // Bit 1 of changes marks a changed attribute value; the label is always rebound.
    private fun bindAttribute(holder: NavigationViewHolder.AttributeViewHolder, item: ListItem.AttributeItem, changes: Int) {
        holder.attributeName.setText(item.attributeType.labelResId)
        if ((changes and 1) != 0) {
            holder.attributeValue.text = item.attributeValue
        }
    }

    private fun onItemClick(view: View) {
        clickEvents.value = OneShotValue(Unit)
    }

    fun getClickEvents(): LiveData<OneShotValue<Unit>> {
        return clickEvents
    }

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        // An empty payload list makes changes -1 in the three-argument overload, so every bit is
        // set and a full bind also rebinds the attribute value.
        onBindViewHolder(holder = holder, position = position, payloads = emptyList())
    }

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int, payloads: List<Any?>) {
        holder.itemView.setOnClickListener { view ->
            onItemClick(view)
        }
        // Integer payloads merged by DiffUtil are OR-ed into one bit mask. For example, payloads
        // [0, 1] give 0 or 1 = 1, so the value is rebound. Payloads [0] give 0, so only the label
        // is rebound. No payloads gives -1.
        val changes = payloads.takeIf { p -> p.isNotEmpty() }?.filterIsInstance<Int>()?.reduce(Int::or) ?: -1
        when (val item = getItem(position)) {
            is ListItem.AttributeItem -> bindAttribute(holder = holder as NavigationViewHolder.AttributeViewHolder, item = item, changes = changes)
            ListItem.SpacerItem -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> NavigationAttributeBinding.inflate(layoutInflater, parent, false).let(NavigationViewHolder::AttributeViewHolder)
            // The spacer is given StaggeredGridLayoutManager layout params that are one pixel high
            // and span every column. This puts it on a row of its own, which closes the pair of
            // attributes above it.
            2 -> ListItemSeparatorBinding.inflate(layoutInflater, parent, false).let(NavigationViewHolder::FullSpanViewHolder).also { holder ->
                holder.root.layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply {
                    this.setFullSpan(true)
                }
            }
            else -> throw IllegalStateException()
        }
    }

    // A full-span spacer follows every second attribute, so attributes are laid out in pairs.
    fun submitAttributes(navigationCardInfo: NavigationCardInfo, secondaryAttributeTypes: List<AttributeType>) {
        // Index parity decides where spacers go. For example, types [A, B, C] become [A, B,
        // Spacer, C]. An empty type list submits an empty list.
        val items = secondaryAttributeTypes
            .map { type -> ListItem.AttributeItem(attributeType = type, attributeValue = navigationCardInfo.format(type, formatter)) }
            .flatMapIndexed { index, item ->
                if (index % 2 == 0) {
                    listOf(item)
                } else {
                    listOf(item, ListItem.SpacerItem)
                }
            }

        // ListAdapter diffs this list against the current one using DiffCallback, then dispatches
        // inserts, removals and payload updates.
        submitList(items)
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ListItem.AttributeItem -> 1
            is ListItem.SpacerItem -> 2
        }
    }

    companion object {}

    sealed class ListItem {
        data class AttributeItem(
            val attributeType: AttributeType,
            val attributeValue: String
        ) : ListItem() {
            /**
             * This returns 1 when the formatted values differ. That is the bit bindAttribute tests
             * before rewriting the value text.
             */
            fun compareValue(other: AttributeItem) = if (this.attributeValue != other.attributeValue) 1 else 0
        }

        object SpacerItem : ListItem()
    }

    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                // Attribute items are matched by type alone, so a new value for the same type
                // becomes a change with a payload rather than a removal plus an insertion.
                oldItem is ListItem.AttributeItem && newItem is ListItem.AttributeItem -> oldItem.attributeType == newItem.attributeType
                oldItem is ListItem.SpacerItem && newItem is ListItem.SpacerItem -> true
                else -> false
            }
        }

        /**
         * DiffUtil asks for a payload only for matched items whose contents differ. For attributes
         * this yields the value-change bit. Any other pairing yields -1, which sets all bits when
         * bound.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Int? {
            return when {
                oldItem is ListItem.AttributeItem && newItem is ListItem.AttributeItem -> oldItem.compareValue(other = newItem)
                else -> -1
            }
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Data class equality compares both type and value, and the SpacerItem singleton is
            // always equal to itself.
            return oldItem == newItem
        }
    }

    sealed class NavigationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class FullSpanViewHolder(binding: ListItemSeparatorBinding) : NavigationViewHolder(binding.root) {
            val root = binding.root
        }

        class AttributeViewHolder(binding: NavigationAttributeBinding) : NavigationViewHolder(binding.root) {
            val attributeName = binding.attributeName
            val attributeValue = binding.attributeValue
            val root = binding.root
        }
    }
}
