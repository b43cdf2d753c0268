/*
 * Shows a mixed list of map picks in a RecyclerView, turning each MapItem into one of five row
 * layouts and sending row taps out as a stream. getItemViewType maps each MapItem subtype to a
 * view-type constant. onCreateViewHolder inflates the matching binding, tints fixed icons and
 * wires a click listener once per holder. onBindViewHolder then pairs the holder type with the
 * item type to pick a bind method. ListAdapter diffs the rows with MapItemDiffCallback, so the
 * list is supplied through submitList. A tap looks up its row's current MapItem and pushes it into
 * a relay that callers observe through clicks.
 */
package app.map.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionItemBinding
import app.binding.MapPickFeatureItemBinding
import app.binding.MapPickItemBinding
import app.binding.MapPickItemButtonBinding
import app.binding.MapPickItemTwoLineBinding
import app.bearing.format.CoordinateFormatter
import app.collection.mapping.CollectionItemViewHolder
import app.messages.AddressChipFormatter
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintDrawable
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import ui.collection.collectionitems.CollectionItemModel
import app.logging.GloggerApi

class ExploreItemAdapter constructor(
        private val coordinateFormatter: CoordinateFormatter,
        private val addressListTextHelper: AddressChipFormatter
) : ListAdapter<MapItem, RecyclerView.ViewHolder>(MapItemDiffCallback()) {

    /**
     * Emits the MapItem of each tapped row; only ItemClickListener pushes values into it.
     */
    private val clicksRelay = PublishRelay.create<MapItem>()
    /**
     * Exposed hidden, so subscribers can observe taps but cannot feed values into the relay.
     */
    val clicks: Observable<MapItem> = clicksRelay.hide()

    override fun onBindViewHolder(
            viewHolder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // Each item must land on the holder type that getItemViewType chose for it. Every branch
        // below checks both types, so a mismatch falls through to the warning and the row keeps
        // whatever it showed before.
        val item = getItem(position)
        if (viewHolder is CollectionItemViewHolder && item is MapItem.UserData) {
            bindCollectionItem(viewHolder, item.collectionItemModel)
        } else if (viewHolder is CoordinateElevationViewHolder && item is MapItem.Point) {
            bindCoordinates(viewHolder, item)
        } else if (viewHolder is FeatureNameViewHolder && item is MapItem.Feature) {
            bindTextRow(viewHolder, item)
        } else if (viewHolder is CoordinateViewHolder && item is MapItem.NewWaypoint) {
            bindCreateWaypointButton(viewHolder, item)
        } else if (viewHolder is MessageViewHolder && item is MapItem.CurrentActivity) {
            bindCurrentActivity(viewHolder, item)
        } else if (viewHolder is MessageViewHolder && item is MapItem.Navigation) {
            bindNavigation(viewHolder, item)
        } else if (viewHolder is MessageViewHolder && item is MapItem.InReachTrackPoint) {
            bindInreachTrackPoint(viewHolder, item)
        } else if (viewHolder is MessageViewHolder && item is MapItem.InReachMessage) {
            bindPresetMessage(viewHolder, item)
        } else if (viewHolder is CollectionItemViewHolder && item is MapItem.Asset) {
            bindDogItem(viewHolder, item)
        } else if (viewHolder is CoordinateViewHolder && item is MapItem.NavigationPoint) {
            bindGoButton(viewHolder, item)
        }  else if (viewHolder is CoordinateViewHolder && item is MapItem.ReferencePoint) {
            bindSendLocationButton(viewHolder, item)
        }  else {
            logger.warn("View holder ({}) wrong type for position {}", viewHolder.javaClass.simpleName, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(parent.context)
        // Holders are reused for many positions, so setup that never changes per item (hidden
        // checkbox, tinted icons, click listeners) happens here and not in the bind methods. A
        // view type this when does not know throws.
        return when(viewType) {
            VIEW_TYPE_COLLECTION_ITEM -> {
                val collectionItemBinding = CollectionItemBinding.inflate(layoutInflater, parent, false)
                val viewHolder = CollectionItemViewHolder(collectionItemBinding)
                // The checkbox is not used in this list, so it is hidden once at creation.
                viewHolder.checkbox.setVisibleOrHidden(false)
                viewHolder.iconButton.setOnClickListener(ItemClickListener(viewHolder))
                viewHolder
            }
            // Point rows get no click listener, so they never reach clicks.
            VIEW_TYPE_TWO_LINE -> {
                val mapPickItemBinding = MapPickItemBinding.inflate(layoutInflater, parent, false)
                val viewHolder = CoordinateElevationViewHolder(mapPickItemBinding)
                // Both icons are tinted with active_icon_tint and placed at the start of their
                // text views; binding later changes only the text.
                val terrainIcon = AppCompatResources.getDrawable(context, R.drawable.ic_terrain_24dp_black)
                        .tintDrawable(ContextCompat.getColor(context, R.color.active_icon_tint))
                val placeIcon = AppCompatResources.getDrawable(context, R.drawable.ic_place_24dp_black)
                        .tintDrawable(ContextCompat.getColor(context, R.color.active_icon_tint))
                viewHolder.coordinateView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        placeIcon, null, null, null)
                viewHolder.elevationView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        terrainIcon, null, null, null)
                viewHolder
            }
            VIEW_TYPE_FEATURE_ONE_LINE -> {
                val mapPickFeatureBinding = MapPickFeatureItemBinding.inflate(layoutInflater, parent, false)
                val viewHolder = FeatureNameViewHolder(mapPickFeatureBinding)
                mapPickFeatureBinding.root.setOnClickListener(ItemClickListener(viewHolder))
                viewHolder
            }
            VIEW_TYPE_BUTTON -> {
                val binding = MapPickItemButtonBinding.inflate(layoutInflater, parent, false)
                val viewHolder = CoordinateViewHolder(binding)
                viewHolder.coordinateButton.setOnClickListener(ItemClickListener(viewHolder))
                viewHolder
            }
            VIEW_TYPE_MESSAGE -> {
                val binding = MapPickItemTwoLineBinding.inflate(layoutInflater, parent, false)
                val viewHolder = MessageViewHolder(binding)
                binding.root.setOnClickListener(ItemClickListener(viewHolder))
                viewHolder
            }
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Binds an inReach message row, running with addressListTextHelper as receiver so that
     * resources and buildChipText are called on it.
     */
    fun bindPresetMessage(holder: MessageViewHolder, model: MapItem.InReachMessage) = with(addressListTextHelper) {
        // A recycled holder may still have a title runnable posted for its previous item.
        // Cancelling it first stops that older text from overwriting this row's title.
        holder.title.removeCallbacks(holder.pending)
        // Category 0 gets the sent icon; any other value, for example 1, gets the received icon.
        val iconResId = if (model.category == 0) {
            R.drawable.ic_sent_message_list
        } else {
            R.drawable.ic_received_message_list
        }
        val icon = AppCompatResources.getDrawable(holder.binding.root.context, iconResId)
        holder.icon.setImageDrawable(icon)
        // Null or empty content falls back to the thread's presetId formatted into a default
        // string. For example, content "" with a presetId shows that format filled with the id. If
        // both are null, the subtitle is cleared.
        val content = model.content?.takeIf { it.isNotEmpty() } ?: model.thread.presetId?.let { resources.getString(R.string.label_preset_message_default_content_format, it) }
        holder.subtitle.text = content
        // Emergency threads show a fixed title and post no runnable.
        if (model.thread.isEmergency) {
            holder.title.text = resources.getString(R.string.label_emergency_response_address)
        } else {
            val context = holder.title.context
            val addressesString = buildChipText(context, model.thread.unresolvedAddresses, model.addresses, model.thread.presetId)
            // The address text is set by a runnable posted to the title view instead of directly,
            // and the runnable is kept in pending so the next bind on this holder can cancel it.
            holder.pending = holder.title.createEllipsizedTextRunnable(addressesString)
            holder.title.post(holder.pending)
        }
    }

    private fun bindDogItem(holder: CollectionItemViewHolder, item: MapItem.Asset) {
        holder.iconButton.titleText = item.model.summary.name
        holder.iconButton.setDogItemSymbol(item.model.summary)
    }

    private fun bindCollectionItem(holder: CollectionItemViewHolder, model: CollectionItemModel) {
        // A null name shows as empty text rather than leaving the previous row's title in place.
        holder.iconButton.titleText = model.name ?: ""
        holder.iconButton.setListItemSymbol(model)
    }

    /**
     * The three button binds each re-set both icon and label because the holder may have shown
     * another button type before.
     */
    private fun bindGoButton(holder: CoordinateViewHolder, navigationPoint: MapItem.NavigationPoint) {
        val icon = AppCompatResources.getDrawable(holder.binding.root.context, R.drawable.ic_em_map_northup_black_24dp)
                .tintDrawable(ContextCompat.getColor(holder.binding.root.context, R.color.colorPrimary))
        holder.coordinateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        holder.coordinateButton.setText(R.string.button_label_go)
    }

    private fun bindCreateWaypointButton(holder: CoordinateViewHolder, item: MapItem.NewWaypoint) {
        val icon = AppCompatResources.getDrawable(holder.binding.root.context, R.drawable.ic_add_white_24dp)
                .tintDrawable(ContextCompat.getColor(holder.binding.root.context, R.color.colorPrimary))
        holder.coordinateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        holder.coordinateButton.setText(R.string.create_waypoint_button_label)
    }

    private fun bindSendLocationButton(holder: CoordinateViewHolder, item: MapItem.ReferencePoint) {
        val icon = AppCompatResources.getDrawable(holder.binding.root.context, R.drawable.ic_share_black_24dp)
                .tintDrawable(ContextCompat.getColor(holder.binding.root.context, R.color.colorPrimary))
        holder.coordinateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        holder.coordinateButton.setText(R.string.button_label_send_location)
    }

    private fun bindCoordinates(holder: CoordinateElevationViewHolder, item: MapItem.Point) {
        // The raw coordinateString goes through the formatter's whitespace formatting before
        // display.
        holder.coordinateView.text = coordinateFormatter.formatWhitespace(item.coordinateString)
        // A null elevation hides the view and blanks its text, so a recycled holder does not keep
        // an old value.
        holder.elevationView.setVisibleOrHidden(item.elevation != null)
        holder.elevationView.text = item.elevation ?: ""
    }

    private fun bindCurrentActivity(holder: MessageViewHolder, item: MapItem.CurrentActivity) {
        // Cancels any address runnable left by an earlier InReachMessage bind on this holder;
        // otherwise it would later replace this title.
        holder.title.removeCallbacks(holder.pending)
        val icon = AppCompatResources.getDrawable(holder.binding.root.context, R.drawable.ic_em_activity_human_jumping_jack)
                .tintDrawable(ContextCompat.getColor(holder.binding.root.context, R.color.explore_current_recording_line))
        holder.icon.setImageDrawable(icon)
        holder.title.setText(R.string.label_current_activity)
        holder.subtitle.text = item.productName
    }

    private fun bindInreachTrackPoint(holder: MessageViewHolder, item: MapItem.InReachTrackPoint) {
        // Same cancellation as the other message binds, since this holder may previously have
        // shown a message row.
        holder.title.removeCallbacks(holder.pending)
        holder.icon.setImageResource(R.drawable.inreach_track_point)
        holder.title.setText(R.string.label_inreach_track_point)
        holder.subtitle.text = item.productName
    }

    private fun bindNavigation(holder: MessageViewHolder, item: MapItem.Navigation) {
        // Cancels a leftover title runnable before setting the fixed navigation title.
        holder.title.removeCallbacks(holder.pending)
        val icon = AppCompatResources.getDrawable(holder.binding.root.context, R.drawable.ic_active_navigation_icon)
        holder.icon.setImageDrawable(icon)
        holder.title.setText(R.string.label_activity_generic_navigate)
        holder.subtitle.text = item.productName
    }

    private fun bindTextRow(holder: FeatureNameViewHolder, item: MapItem.Feature) {
        holder.featureNameView.text = item.name
    }

    /**
     * The when has no else branch, so it must cover every MapItem subtype. A new subtype needs a
     * case here, a layout in onCreateViewHolder and a matching bind branch. For example, a
     * NavigationPoint maps to 3, is built as a CoordinateViewHolder and is bound by bindGoButton.
     */
    override fun getItemViewType(position: Int): Int = when(getItem(position)) {
        is MapItem.UserData -> VIEW_TYPE_COLLECTION_ITEM
        is MapItem.Point -> VIEW_TYPE_TWO_LINE
        is MapItem.Feature -> VIEW_TYPE_FEATURE_ONE_LINE
        is MapItem.NewWaypoint -> VIEW_TYPE_BUTTON
        is MapItem.NavigationPoint -> VIEW_TYPE_BUTTON
        is MapItem.ReferencePoint -> VIEW_TYPE_BUTTON
        is MapItem.CurrentActivity -> VIEW_TYPE_MESSAGE
        is MapItem.Navigation -> VIEW_TYPE_MESSAGE
        is MapItem.InReachTrackPoint -> VIEW_TYPE_MESSAGE
        is MapItem.InReachMessage -> VIEW_TYPE_MESSAGE
        is MapItem.Asset -> VIEW_TYPE_COLLECTION_ITEM
    }

    /**
     * Inner so it can read the current list through getItem and push into clicksRelay. It keeps
     * the holder rather than a position because positions shift as the list changes.
     */
    inner class ItemClickListener(private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener {
        // Clicks on a holder without an adapter position are ignored
        override fun onClick(v: View) {
            // Reads the position at click time, looks up that item and emits it on the relay.
            viewHolder.bindingAdapterPosition
                    .takeIf { it != RecyclerView.NO_POSITION }
                    ?.let(::getItem)
                    ?.run(clicksRelay::accept)
        }

    }

    companion object {
        private val logger = GloggerApi.getLogger("ExploreItemAdapter")

        /**
         * View-type ids only need to be distinct from one another within this adapter.
         */
        private const val VIEW_TYPE_COLLECTION_ITEM = 0
        private const val VIEW_TYPE_TWO_LINE = 1
        private const val VIEW_TYPE_FEATURE_ONE_LINE = 2
        private const val VIEW_TYPE_BUTTON = 3
        private const val VIEW_TYPE_MESSAGE = 4

    }
}
