/*
 * Shows collection items in a RecyclerView, optionally led by a single fixed message row.
 * submitList wraps each model in a ListItem and replaces the list in one of two ways: directly, or
 * after diffing it against the current items on a computation thread and dispatching the result on
 * the main thread. For rows that stay the same item but whose content changed, the diff returns
 * bit flags as payloads. onBindViewHolder merges those flags, and bindItem redraws only the
 * matching parts of the row. Replacing the selection, disabled set, mode or coordinate system
 * redraws every row, and taps on a row's select button are reported through onClickItem.
 */
package ui.collection.collectionitems

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.CollectionItemBinding
import app.binding.CollectionMessageItemBinding
import app.collections2.MessageViewHolder
import com.garmin.android.apps.explore.R
import app.bearing.format.DistanceFormatter
import app.bearing.format.DurationFormatter
import app.bearing.format.chooseDisplayUnit
import geo3.requiresConversion
import geomath.GeoCoordinateSystem
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.collection.mapping.CollectionItemViewHolder
import measure.Distance
import app.activitysummary.Speed
import io.reactivex.Single
import app.ui.support.setVisibleOrHidden
import ui.settings.units.DistanceSystem
import ui.stringformat.SpeedFormatter
import app.units.distanceSystemForLocale
import io.reactivex.disposables.Disposable

class CollectionItemsListAdapter(
    private val speedFormatter: SpeedFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val durationFormatter: DurationFormatter
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Called with the tapped row's model from the select button listener set up in
     * onCreateViewHolder; by default it does nothing.
     */
    var onClickItem: (item: CollectionItemModel) -> Unit = { _ -> }

    /**
     * Holds the diff still in progress from the previous async submitList. Each submitList
     * disposes it first, so a slower, older diff cannot install its list after a newer one.
     */
    private var subscription: Disposable? = null

    /**
     * A model in this set or in disabledItems shows a checked box; replacing the set rebinds every
     * row without payloads, which means a full redraw.
     */
    var selectedItems = setOf<CollectionItemModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Rows whose model is in this set show checked but disabled at half opacity, so they cannot be
     * toggled.
     */
    var disabledItems = setOf<CollectionItemModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Checkboxes are visible only in EDIT and ADD_FROM modes.
     */
    var mode: Mode = Mode.VIEW
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Notifies only on a real change, because it affects only the restricted icon, which is
     * redrawn on a full rebind.
     */
    var coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Changing this does not notify, so the new units appear only on rows bound afterwards.
     */
    var distanceSystem: DistanceSystem =
        distanceSystemForLocale(Locale.getDefault())

    /**
     * Replaced only by submitList. On the async path it is assigned just before the diff is
     * dispatched.
     */
    var items: List<ListItem> = emptyList()
        private set

    /**
     * An empty payload list makes the three-argument overload use FULL_REDRAW.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        onBindViewHolder(holder, position, listOf())

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        val listItem = items[position]

        // Without payloads the whole row is rebound; otherwise the payload flags are merged
        val diffFlags = payloads.takeIf { it.isNotEmpty() }
            ?.filterIsInstance<Int>()
            ?.reduce { acc, next -> acc or next }
            ?: ListItem.CollectionListItem.FULL_REDRAW

        // Message rows need no binding because their text is set once when the holder is created.
        when {
            listItem is ListItem.CollectionListItem
                    && holder is CollectionItemViewHolder ->
                bindItem(holder, listItem, diffFlags)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = with(LayoutInflater.from(parent.context)) {
        when (viewType) {
            ViewType.NORMAL -> CollectionItemViewHolder(
                CollectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ).apply {
                // The position is looked up at tap time, and getOrNull returns null for
                // NO_POSITION (-1), so a row being removed reports nothing.
                selectButton.setOnClickListener {
                    (items.getOrNull(bindingAdapterPosition) as? ListItem.CollectionListItem)?.let {
                        onClickItem(it.model)
                    }
                }
                iconButton.isClickable = false
            }

            // The message text is fixed here, so later binds and diffs never touch it.
            ViewType.CUSTOM_MESSAGE -> {
                val messageBinding = CollectionMessageItemBinding.inflate(this, parent, false)
                MessageViewHolder(messageBinding).apply {
                    messageView.text =
                        messageBinding.root.context.getString(R.string.message_activities_not_synced_to_device)
                }
            }

            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Each block below checks one bit of diffFlags. FULL_REDRAW is -1, with every bit set, so it
     * passes every check and rebinds the whole row.
     */
    fun bindItem(
        holder: CollectionItemViewHolder,
        listItem: ListItem.CollectionListItem,
        diffFlags: Int,
    ) = holder.run {
        // Checkbox and restricted-icon state change only through the setters above, which rebind
        // without payloads, so they are refreshed only on a full redraw.
        if (diffFlags and (ListItem.CollectionListItem.FULL_REDRAW) != 0) {
            checkbox.setVisibleOrHidden(mode == Mode.EDIT || mode == Mode.ADD_FROM)
            checkbox.isChecked = (listItem.model in selectedItems ||
                    listItem.model in disabledItems)
            checkbox.isEnabled = listItem.model !in disabledItems
            checkbox.alpha = if (listItem.model !in disabledItems) 1f else 0.5f

            // Update the restricted icon
            restrictedIcon.setVisibleOrHidden(
                !listItem.model.position.coordinateSystem.requiresConversion(
                    coordinateSystem
                )
            )
        }

        if (diffFlags and (ListItem.CollectionListItem.NAME) != 0) {
            iconButton.titleText = listItem.model.name ?: ""
        }

        if (diffFlags and (ListItem.CollectionListItem.SYMBOL) != 0) {
            iconButton.setListItemSymbol(listItem.model)
        }

        if (diffFlags and (ListItem.CollectionListItem.STATS) != 0) {
            iconButton.showStats = listItem.showStats
            // When stats are hidden the texts are not recomputed. Any null speed, distance or
            // duration is passed on to setStatsText as null.
            if (listItem.showStats) {
                val speedFormatted = listItem.model.averageSpeed?.let {
                    val meterBySecond = Speed(it.toFloat() * 1.0)
                    speedFormatter.formatSpeed(
                        speedMetersPerSecond = meterBySecond.metersPerSecond,
                        speedDisplayUnit = with(speedFormatter) { distanceSystem.speedUnitFor() },
                        speedDecimalFormat = SpeedFormatter.SpeedDecimalFormat.OneDecimal
                    )
                }

                val distanceFormatted = listItem.model.distance?.let {
                    // The raw distance is taken as meters. For example, 1500 becomes
                    // Distance(1500.0), and distanceSystem picks the display unit from that
                    // length.
                    val distanceInMeters = Distance(it.toDouble() * 1.0)
                    distanceFormatter.formatWithUnitName(
                        length = distanceInMeters.meters,
                        displayUnit = distanceSystem.chooseDisplayUnit(
                            length = distanceInMeters.meters
                        )
                    )
                }

                val durationFormatted = listItem.model.duration?.let {
                    // Duration is stored in seconds, so 90 becomes 90000 ms for formatHms.
                    val durationInMillis = TimeUnit.SECONDS.toMillis(it.toLong())
                    durationFormatter.formatHms(durationInMillis)
                }

                iconButton.setStatsText(
                    speedFormatted,
                    distanceFormatted,
                    durationFormatted
                )
            }
        }
    }

    /**
     * The when covers both ListItem subclasses without an else branch, so a new subclass must be
     * given a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ListItem.CollectionListItem -> ViewType.NORMAL
        is ListItem.MessageItem -> ViewType.CUSTOM_MESSAGE
    }

    /**
     * With withMessage, the message row comes first. For example, two models give three items,
     * with the message at position 0. Stats are turned on only for ACTIVITY items, and only when
     * withStats is set.
     */
    fun submitList(
        newList: List<CollectionItemModel>,
        async: Boolean = true,
        withMessage: Boolean = false,
        withStats: Boolean = false
    ) {
        // Null when withMessage is false, and listOfNotNull then drops it.
        val messageItem = ListItem.MessageItem.takeIf { withMessage }

        val listItems = listOfNotNull(messageItem) + newList.map { model ->
            ListItem.CollectionListItem(model, withStats && model.itemType == ItemType.ACTIVITY)
        }

        if (async) {
            subscription?.dispose()
            // The old list is read from items when the callable runs. items is replaced only
            // later, on the main thread, when the result arrives.
            subscription = Single.fromCallable { listItems.calculateDiff() }
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { diffResult ->
                    items = listItems
                    // items must already hold the new list here, because dispatching the updates
                    // triggers binds that index into it.
                    diffResult.dispatchUpdatesTo(this)
                }
        } else {
            // Cancels any pending async diff so that it cannot later replace the list set here.
            subscription?.dispose()
            items = listItems
            notifyDataSetChanged()
        }
    }

    /**
     * The receiver is the new list, and oldList is the adapter's current items at the moment the
     * diff runs.
     */
    private fun List<ListItem>.calculateDiff(): DiffUtil.DiffResult {
        val oldList = items
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // Both entries are fully equal
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == this@calculateDiff[newItemPosition]

            // Collection entries are matched by the uuid of their model
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = this@calculateDiff[newItemPosition]
                return when {
                    // Matching by uuid lets a renamed or restyled entry count as the same row, so
                    // it gets a payload instead of being removed and inserted again.
                    oldItem is ListItem.CollectionListItem && newItem is ListItem.CollectionListItem -> oldItem.model.uuid == newItem.model.uuid
                    else -> oldItem == newItem
                }
            }

            // DiffUtil asks for this only when two items match but their contents differ. Because
            // MessageItem is a single object it always equals itself, so in practice this branch
            // is reached for collection rows.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val oldItem = oldList[oldItemPosition]
                val newItem = this@calculateDiff[newItemPosition]

                return when {
                    oldItem is ListItem.CollectionListItem && newItem is ListItem.CollectionListItem -> {
                        oldItem.diffFlags(newItem)
                    }

                    else -> ListItem.CollectionListItem.FULL_REDRAW
                }
            }

            override fun getNewListSize(): Int {
                return this@calculateDiff.size
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }

        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    sealed class ListItem {
        data class CollectionListItem(
            val model: CollectionItemModel,
            val showStats: Boolean
        ) : ListItem() {
            // Change payload bits telling which parts of a row need rebinding
            companion object {
                const val FULL_REDRAW = -0x1
                const val NAME = 0x1
                const val SYMBOL = 0x2
                const val STATS = 0x4
            }

            /**
             * Several fields map onto the same bit and are combined with or. For example, a new
             * name plus a new distance gives NAME or STATS = 0x5, and a new color plus a new sport
             * still gives only SYMBOL = 0x2.
             */
            fun diffFlags(other: CollectionListItem): Int =
                (NAME.takeIf { this.model.name != other.model.name } ?: 0) or
                        (SYMBOL.takeIf { this.model.itemType != other.model.itemType } ?: 0) or
                        (SYMBOL.takeIf { this.model.rawSymbol != other.model.rawSymbol } ?: 0) or
                        (SYMBOL.takeIf { this.model.colorIndex != other.model.colorIndex } ?: 0) or
                        (SYMBOL.takeIf { this.model.assetType != other.model.assetType } ?: 0) or
                        (SYMBOL.takeIf { this.model.sport != other.model.sport } ?: 0) or
                        (SYMBOL.takeIf { this.model.subSport != other.model.subSport } ?: 0) or
                        (STATS.takeIf { this.showStats != other.showStats } ?: 0) or
                        (STATS.takeIf { this.model.averageSpeed != other.model.averageSpeed } ?: 0) or
                        (STATS.takeIf { this.model.distance != other.model.distance } ?: 0) or
                        (STATS.takeIf { this.model.duration != other.model.duration } ?: 0)
        }

        /**
         * As a singleton, it allows at most one message row and is always equal to itself.
         */
        object MessageItem : ListItem()
    }

    object ViewType {
        const val NORMAL = 0
        const val CUSTOM_MESSAGE = 2
    }

    companion object
}
