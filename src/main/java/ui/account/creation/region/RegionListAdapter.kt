/*
 * Renders the region list as header rows and selectable item rows, using a ListAdapter that diffs
 * with RegionDiffCallback. The selected region is kept outside the list, and setSelected redraws
 * every row so the matching one is activated. Item rows turn a click into their model at click
 * time and pass it to onItemClick, which the fragment wires to its state relay. Header rows get no
 * click listener.
 */
package ui.account.creation.region

import a00.CodepointUtils
import a00.HandshakeProbeCallback
import a00.ProbeCallback
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.ui.support.setCompoundDrawableTintFromResource
import com.garmin.android.apps.explore.R
import app.binding.RegionHeaderBinding
import app.binding.RegionItemBinding

class RegionListAdapter :
    ListAdapter<RegionListModel, HandshakeProbeCallback>(RegionDiffCallback()) {
    var onItemClick: ((RegionListItemModel) -> Unit) = {}
    /**
     * Compared with data-class equality (code and name) when binding.
     */
    private var selected: RegionListItemModel? = null

    /**
     * Any RegionListModel other than a header or an item fails here.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is RegionListHeaderModel -> VT_HEADER
            is RegionListItemModel -> VT_CONTENT
            else -> throw IllegalStateException("Illegal view model: ${getItem(position)}")
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HandshakeProbeCallback {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VT_HEADER -> {
                CodepointUtils(
                    RegionHeaderBinding.inflate(inflater, parent, false)
                )
            }
            VT_CONTENT -> {
                val binding = RegionItemBinding.inflate(inflater, parent, false)
                ProbeCallback(binding.text).apply {
                    // Tints the row's drawable from a colour resource. onBindViewHolder toggles
                    // isActivated on the selected row.
                    textView.setCompoundDrawableTintFromResource(
                        R.color.text_color_primary_when_activated
                    )
                    // Attached once per holder. The row is resolved on each click, so a recycled
                    // holder reports its current item.
                    textView.setOnClickListener { view ->
                        onItemClicked(this, view)
                    }
                }
            }
            else -> throw IllegalStateException("Illegal viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: HandshakeProbeCallback, position: Int) {
        val item = getItem(position)
        // Both holder kinds expose textView through HandshakeProbeCallback, so one bind serves
        // both.
        holder.textView.text = item.name
        holder.textView.isActivated = item == selected
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelected(value: RegionListItemModel?) {
        selected = value
        // Selection is not part of the submitted items, so DiffUtil cannot see it and all rows are
        // rebound.
        notifyDataSetChanged()
    }

    private fun onItemClicked(holder: ProbeCallback, view: View) {
        // The cast holds because only item rows get this listener.
        onItemClick.invoke(getItem(holder.bindingAdapterPosition) as RegionListItemModel)
    }

    private class RegionDiffCallback : DiffUtil.ItemCallback<RegionListModel>() {
        override fun areContentsTheSame(oldItem: RegionListModel, newItem: RegionListModel): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: RegionListModel, newItem: RegionListModel): Boolean {
            // Items with equal names count as the same row even if their codes differ, so DiffUtil
            // rebinds them in place. Headers match only when they are equal.
            return oldItem == newItem || oldItem is RegionListItemModel &&
                newItem is RegionListItemModel && oldItem.name == newItem.name
        }
    }

    companion object {
        private const val VT_HEADER = 0
        private const val VT_CONTENT = 1
    }
}
