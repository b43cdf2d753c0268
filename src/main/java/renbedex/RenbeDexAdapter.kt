/*
 * Feeds a RecyclerView of waypoint symbol buttons grouped under category headings, and reports
 * which symbol the user taps. View types come from WaypointListItem.getItemViewType: 0 creates a
 * symbol holder wired for clicks, 1 a heading holder. Binding sets each button's icon, label and
 * tooltip, or a heading's title. Taps travel from the button through getSymbolAt into a
 * PublishSubject exposed by getItemClicks.
 */
package renbedex

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.RenbeDexCategoryDividerBinding
import app.binding.RenbeDexItemBinding
import com.garmin.explore.assets.Symbol
import display.assets.iconRes
import optional.MaybeValue
import io.reactivex.subjects.PublishSubject
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import com.jakewharton.rxbinding3.view.detaches

class RenbeDexAdapter(
    private val resources: Resources,
    private val stringResources: WaypointStringResources
) : ListAdapter<WaypointListItem, RenbeDexViewHolder>(SymbolDiffCallback()) {

    /**
     * Hot subject with no replay: taps made before anyone subscribes to getItemClicks are not
     * delivered to later subscribers.
     */
    private val itemClickedSubject = PublishSubject.create<Symbol>()
    private val itemClicked = itemClickedSubject.hide()

    fun getItemClicks(): Observable<Symbol> = itemClicked

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.getItemViewType()
    }

    /**
     * Returns empty for NO_POSITION, which a holder reports while unbound or being removed, and
     * for heading rows, so only real symbols come out.
     */
    fun getSymbolAt(adapterPosition: Int): MaybeValue<Symbol> {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return MaybeValue.empty()
        }
        return MaybeValue.ofNullable((getItem(adapterPosition) as? WaypointListItem.Item)?.symbol)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RenbeDexViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding = RenbeDexItemBinding.inflate(layoutInflater, parent, false)
                val holder = RenbeDexViewHolder.SymbolViewHolder(binding)
                // Clicks are forwarded until the parent view is detached
                holder.button.clicks()
                    .map {
                        // The position is read at tap time, not at creation, because the holder is
                        // recycled for other rows.
                        getSymbolAt(holder.bindingAdapterPosition)
                    }
                    .filter { it.isPresent }
                    .map {
                        it.get() as Symbol
                    }
                    .takeUntil(parent.detaches())
                    .subscribe(itemClickedSubject)
                holder
            }

            1 -> {
                val binding =
                    RenbeDexCategoryDividerBinding.inflate(layoutInflater, parent, false)
                RenbeDexViewHolder.HeadingViewHolder(binding)
            }

            else -> {
                // Any view type other than 0 or 1 throws IllegalStateException from error().
                error("viewType: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RenbeDexViewHolder, position: Int) {
        // Each holder type binds only its matching item type; if the cast fails, the holder is
        // left unchanged.
        when (holder) {
            is RenbeDexViewHolder.SymbolViewHolder -> {
                (getItem(position) as? WaypointListItem.Item)?.let { item ->
                    holder.button.setImageResource(item.symbol.iconRes)
                    // The same label serves as the content description for accessibility and as
                    // the tooltip text.
                    val label = stringResources.getLabel(item.symbol)
                    holder.button.contentDescription = label
                    setTooltip(holder, label)
                }
            }

            is RenbeDexViewHolder.HeadingViewHolder -> {
                (getItem(position) as? WaypointListItem.Heading)?.let { headingItem ->
                    holder.titleView.setText(
                        headingItem.category.getCategoryTitle()
                    )
                }
            }
        }
    }

    /**
     * Both checks use data-class equality, so an item whose symbol or category changes counts as a
     * different item and is removed and inserted rather than updated in place.
     */
    class SymbolDiffCallback : DiffUtil.ItemCallback<WaypointListItem>() {
        override fun areItemsTheSame(oldItem: WaypointListItem, newItem: WaypointListItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: WaypointListItem, newItem: WaypointListItem): Boolean {
            return oldItem == newItem
        }
    }

    @SuppressLint("NewApi")
    private fun setTooltip(holder: RenbeDexViewHolder.SymbolViewHolder, label: String) {
        // tooltipText exists only from API 26 (O); older devices get the content description
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.button.tooltipText = label
        }
    }
}
