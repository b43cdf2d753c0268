/*
 * Shows a list of per-day weather summaries and rebinds each row only where its data changed.
 * Submitted lists pass through ItemDiffCallback, which pairs rows by day timestamp and asks
 * changedFieldsFrom for a bit mask of the differing fields. onBindViewHolder merges those masks,
 * and bindChanges updates only the matching sub-views. A bind without payloads, including the full
 * rebind that setDisplayUnits requests after a unit change, uses a mask with all bits set, and row
 * clicks and commits of non-empty lists reach subscribers through the dayClicks and newLists
 * observables.
 */
package ui.devices.weather

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.WeatherDaySummaryItemBinding
import app.weather.DaySummaryModel
import app.weather.Millimeter
import app.weather.Percentage
import app.units.WeatherUnitSettings
import app.weather2.DaySummaryViewHolder
import app.weather2.getIconRes
import app.weather2.getPrecipitationIconRes
import app.weather2.getPrecipitationLabelRes
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.Date

/**
 * The formatter produces every displayed text, while resources is read once for the selected
 * elevation and again on each precipitation bind for the icon label.
 */
class DaySummaryAdapter(
    private val resources: Resources,
    private val weatherValueFormatter: WeatherValueFormatter
) : ListAdapter<DaySummaryAdapter.Item, DaySummaryViewHolder>(ItemDiffCallback()) {

    sealed class Item {
        /**
         * Equality of this data class decides areContentsTheSame, so any differing property counts
         * as a change, including model fields that changedFieldsFrom does not compare.
         */
        data class DayItem(
            val model: DaySummaryModel,
            val selected: Boolean,
            val past: Boolean,
            val precipitationSection: PrecipitationSection
        ) : Item() {
            /**
             * Prints only the day time in epoch milliseconds, the icon, and the high and low
             * values, not the selection, past or precipitation state.
             */
            @SuppressLint("DefaultLocale")
            override fun toString(): String {
                return String.format(
                    "DaySummary(time=%d, icon=%s, high|low=%.2f|%.2f)",
                    model.time.time,
                    model.icon,
                    model.high?.value,
                    model.low?.value
                )
            }

            /**
             * @return fields that changed between this and the other item, as a bit mask of the
             * CHANGED_FIELD_* constants.
             */
            fun changedFieldsFrom(other: DayItem): Int {
                // Each check ORs in one bit, so a changed high temperature plus a new selection
                // gives 4 or 32 = 36. If no compared field differs the result is 0, and
                // bindChanges then updates nothing, not even the click listener.
                var changedFields = 0
                if (model.time != other.model.time) {
                    changedFields = changedFields or CHANGED_FIELD_DAY
                }
                if (model.icon != other.model.icon) {
                    changedFields = changedFields or CHANGED_FIELD_ICON
                }
                // High and low share one bit because bindChanges always rewrites both labels
                // together.
                if (model.high != other.model.high || model.low != other.model.low) {
                    changedFields = changedFields or CHANGED_FIELD_TEMPERATURE
                }
                // The whole section is compared, so a changed type, amount or chance all set the
                // same bit.
                if (precipitationSection != other.precipitationSection) {
                    changedFields = changedFields or CHANGED_FIELD_PRECIPITATION
                }
                if (selected != other.selected) {
                    changedFields = changedFields or CHANGED_FIELD_SELECTED
                }
                if (past != other.past) {
                    changedFields = changedFields or CHANGED_FIELD_PAST
                }
                return changedFields
            }

            /**
             * Each constant is a single distinct bit, so masks from several payloads can be
             * unioned without losing fields.
             */
            companion object {
                const val CHANGED_FIELD_DAY = 1 shl 0
                const val CHANGED_FIELD_ICON = 1 shl 1
                const val CHANGED_FIELD_TEMPERATURE = 1 shl 2
                const val CHANGED_FIELD_PRECIPITATION = 1 shl 3
                const val CHANGED_FIELD_SELECTED = 1 shl 5
                const val CHANGED_FIELD_PAST = 1 shl 6
            }
        }

        /**
         * NoPrecipitation collapses the precipitation views and HiddenPrecipitation keeps their
         * space empty. Value shows the type, amount and chance, where the amount and chance may
         * each be null.
         */
        sealed class PrecipitationSection {
            object NoPrecipitation : PrecipitationSection()
            object HiddenPrecipitation : PrecipitationSection()
            data class Value(
                val type: Type,
                val amount: Millimeter?,
                val chance: Percentage?
            ) : PrecipitationSection()

            enum class Type { SNOW, RAIN, SLEET }
        }
    }

    /**
     * Starts from default settings, is replaced only through setDisplayUnits, and is read at bind
     * time for temperature and distance formatting.
     */
    private var displayUnits = WeatherUnitSettings()
    /**
     * Resolved once at construction, in pixels, and applied only to the selected row.
     */
    private val selectedElevation = resources.getDimension(R.dimen.weather_selected_item_elevation)
    /**
     * A PublishRelay delivers only to current subscribers and cannot terminate, so clicks made
     * before anyone subscribes are lost.
     */
    private val dayClickRelay: PublishRelay<Date> = PublishRelay.create()
    private val newListRelay: PublishRelay<Unit> = PublishRelay.create()
    /**
     * hide() exposes the relays as plain Observables, so outside code cannot push values into
     * them.
     */
    val dayClicks: Observable<Date> = dayClickRelay.hide()
    val newLists: Observable<Unit> = newListRelay.hide()

    /**
     * Runs after a submitted list is committed, and an empty list emits nothing.
     */
    override fun onCurrentListChanged(previousList: List<Item>, currentList: List<Item>) {
        super.onCurrentListChanged(previousList, currentList)
        if (!currentList.isEmpty()) {
            newListRelay.accept(Unit)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(getItem(position))
    }

    /**
     * The exhaustive when over the sealed Item yields a view type for each subtype, so any new
     * subtype must also be handled in onCreateViewHolder, which throws on unknown types.
     */
    private fun getViewType(item: Item) = when (item) {
        is Item.DayItem -> VIEW_TYPE_DAY_SUMMARY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaySummaryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_DAY_SUMMARY -> {
                val binding = WeatherDaySummaryItemBinding.inflate(inflater, parent, false)
                DaySummaryViewHolder.BindingViewHolder(binding)
            }
            else -> throw IllegalStateException()
        }
    }

    fun setDisplayUnits(value: WeatherUnitSettings) {
        if (displayUnits != value) {
            displayUnits = value
            notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DaySummaryViewHolder, position: Int) {
        // Delegates with no payloads, which forces a full bind.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(
        holder: DaySummaryViewHolder,
        position: Int,
        rawPayloads: List<Any>
    ) {
        return bindHolderPayloads(holder, position, rawPayloads)
    }

    private fun bindHolderPayloads(holder: DaySummaryViewHolder, position: Int, payloads: List<Any>) {
        // Payloads are Int masks from getChangePayload, and several may build up for one position
        // before it is bound, so they are ORed together: 2 and 32 give 34, which updates the icon
        // and the selection. With no payloads the mask is -1, with every bit set, so every section
        // is bound.
        val item = getItem(position)

        // Use the full invalidation set bitmask if payloads are missing (!).
        val fieldsToUpdate = if (payloads.isNotEmpty()) {
            // There may be multiple payloads (bit masks) contained within the list.
            // Update the union of all of them.
            payloads.filterIsInstance<Int>().reduce(Int::or)
        } else {
            // Fall back to full invalidation.
            -1
        }

        // Bind view contents.
        if (item is Item.DayItem && holder is DaySummaryViewHolder.BindingViewHolder) {
            // Any other holder and item combination is left unbound.
            bindChanges(holder, item, fieldsToUpdate)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindChanges(
        holder: DaySummaryViewHolder.BindingViewHolder,
        item: Item.DayItem,
        fieldsToUpdate: Int
    ) {
        // Update subviews if needed.
        if ((fieldsToUpdate and 0.inv()) != 0) {
            // Rebinding the listener on any nonzero mask keeps its captured item the latest one
            // bound to this holder.
            holder.itemView.setOnClickListener { onItemClick(item, it) }
        }
        if ((fieldsToUpdate and Item.DayItem.CHANGED_FIELD_DAY) != 0) {
            // The day label is formatted using the model's own time zone.
            holder.dayLabel.text = weatherValueFormatter.formatRelativeDate(item.model.time, item.model.timeZone)
        }
        if ((fieldsToUpdate and Item.DayItem.CHANGED_FIELD_ICON) != 0) {
            holder.summaryConditionIcon.setImageResource(item.model.icon.getIconRes())
        }
        // Both labels use the current temperature unit, which setDisplayUnits can change through a
        // full rebind.
        if ((fieldsToUpdate and Item.DayItem.CHANGED_FIELD_TEMPERATURE) != 0) {
            holder.high.text = weatherValueFormatter.formatTemperature(item.model.high, displayUnits.temperature)
            holder.low.text = weatherValueFormatter.formatTemperature(item.model.low, displayUnits.temperature)
        }
        if ((fieldsToUpdate and Item.DayItem.CHANGED_FIELD_PRECIPITATION) != 0) {
            // Each branch sets the visibility of all three views, because a recycled holder may
            // still carry visibility from an earlier item.
            when (item.precipitationSection) {
                is Item.PrecipitationSection.NoPrecipitation -> {
                    holder.precipitationPercentage.visibility = View.GONE
                    holder.amount.visibility = View.GONE
                    holder.precipitationIcon.visibility = View.GONE
                }
                is Item.PrecipitationSection.HiddenPrecipitation -> {
                    holder.precipitationPercentage.visibility = View.INVISIBLE
                    holder.amount.visibility = View.INVISIBLE
                    holder.precipitationIcon.visibility = View.INVISIBLE
                }
                is Item.PrecipitationSection.Value -> {
                    holder.precipitationPercentage.visibility = View.VISIBLE
                    holder.amount.visibility = View.VISIBLE
                    holder.precipitationIcon.visibility = View.VISIBLE
                    holder.precipitationPercentage.text =
                        weatherValueFormatter.formatPrecipitationChance(item.precipitationSection.chance)
                    // Sleet shares the rain amount formatting, and only snow uses the snowfall
                    // formatter.
                    holder.amount.text = when(item.precipitationSection.type) {
                        Item.PrecipitationSection.Type.SNOW -> weatherValueFormatter.formatSnowfall(
                            item.precipitationSection.amount, displayUnits.distanceSystem)
                        Item.PrecipitationSection.Type.SLEET,
                        Item.PrecipitationSection.Type.RAIN -> weatherValueFormatter.formatPrecipitationAmount(
                            item.precipitationSection.amount, displayUnits.distanceSystem)
                    }
                    holder.precipitationIcon.setImageResource(
                        item.precipitationSection.type.getPrecipitationIconRes())
                    // The icon's content description names the precipitation type for
                    // accessibility services.
                    holder.precipitationIcon.contentDescription = resources.getString(
                        item.precipitationSection.type.getPrecipitationLabelRes())
                }
            }
        }
        // Activated state and elevation change together, and deselection resets the elevation to
        // 0.
        if ((fieldsToUpdate and Item.DayItem.CHANGED_FIELD_SELECTED) != 0) {
            holder.itemView.isActivated = item.selected
            holder.itemView.elevation = if (item.selected) selectedElevation else 0f
        }
        if ((fieldsToUpdate and Item.DayItem.CHANGED_FIELD_PAST) != 0) {
            // The background depends only on past, independent of the selection.
            holder.itemView.setBackgroundResource(if (item.past) {
                R.drawable.weather_day_summary_background_past
            } else {
                R.drawable.weather_day_summary_background
            })
        }
    }

    /**
     * Emits the day's Date rather than its position, so subscribers can identify the day even if
     * the list has changed since binding.
     */
    private fun onItemClick(item: Item.DayItem, view: View){
        view.also { dayClickRelay.accept(item.model.time) }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Rows with the same day timestamp are treated as one item whose content may have
            // changed, which lets RecyclerView update them in place rather than remove and insert
            // them.
            return if (oldItem is Item.DayItem && newItem is Item.DayItem) {
                // Same if same day.
                oldItem.model.time == newItem.model.time
            } else {
                oldItem == newItem
            }
        }

        /**
         * @return Bit mask based on [Item.DayItem] of which [Item] fields changed. See constants
         * above.
         */
        override fun getChangePayload(oldItem: Item, newItem: Item): Int {
            // DiffUtil calls this when areItemsTheSame is true and areContentsTheSame is false,
            // and non-day items get -1, which requests a full rebind.
            return if (oldItem is Item.DayItem && newItem is Item.DayItem) {
                oldItem.changedFieldsFrom(newItem)
            } else {
                -1
            }
        }

        /**
         * Compares the whole item using data-class equality.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * The only view type, returned for every DayItem.
         */
        private const val VIEW_TYPE_DAY_SUMMARY = 0
    }
}
