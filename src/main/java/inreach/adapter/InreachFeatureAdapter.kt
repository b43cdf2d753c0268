/*
 * Shows inReach feature tiles in a RecyclerView and turns taps into actions on a shared subject.
 * ListAdapter diffs each submitted list with InreachFeatureDiffCallback. Items that stay the same
 * but change get the result of diffFlags as a payload, and the three-argument bind reads it as an
 * Int mask so only the matching view groups are rebound. A full bind uses mask -1. Each holder's
 * click listener is set once at creation and looks up its item by adapter position at tap time.
 */
package inreach.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.InreachFeatureItemBinding
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import io.reactivex.subjects.PublishSubject
import ui.devices.DeviceListDataAdapter
import ui.devices.inreach.InreachFeatureItem
import ui.devices.inreach.InreachFeatureType

/**
 * deviceUnitId tags every emitted action, clickSubject receives the ExploreFeature actions, and
 * resources resolves the tile labels.
 */
class InreachFeatureAdapter(
        val deviceUnitId: UnitId,
        val clickSubject: PublishSubject<DeviceListDataAdapter.DeviceListAction>,
        val resources: Resources
    ) :
    ListAdapter<InreachFeatureItem, InreachFeatureViewHolder>(InreachFeatureDiffCallback()) {
    private fun onItemClick(viewHolder: InreachFeatureViewHolder, @Suppress("UNUSED_PARAMETER") view: View) {
        val position = viewHolder.adapterPosition
        // A removed or not yet laid out holder reports NO_POSITION (-1), so the tap emits nothing
        // instead of reading an invalid index.
        if (position < 0) return
        val item = getItem(position)
        // The emitted isChecked is the state of the item in the current list at tap time.
        clickSubject.onNext(
            DeviceListDataAdapter.DeviceListAction.ExploreFeature(
                deviceUnitId,
                item.featureType,
                item.isChecked
            )
        )
    }

    fun submitItems(list: List<InreachFeatureItem>) {
        // ListAdapter diffs against the previous list, and passing the same list instance again is
        // ignored.
        submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InreachFeatureViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = InreachFeatureItemBinding.inflate(layoutInflater, parent, false)
        return InreachFeatureViewHolder(binding).also {
            // The lambda captures the holder, not a position, so moved items still resolve to the
            // right element when tapped.
            binding.root.setOnClickListener { view -> onItemClick(it, view) }
        }
    }

    /**
     * Bind all data fields at once.
     */
    override fun onBindViewHolder(holder: InreachFeatureViewHolder, position: Int) {
        // An empty payload list makes the overload below use mask -1, which binds all four field
        // groups.
        onBindViewHolder(holder, position, listOf())
    }

    /**
     * Bind only the changed fields.
     * All fields are represented by a flag that are or-ed together to produce a payload mask.
     */
    override fun onBindViewHolder(
        holder: InreachFeatureViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // -1 has every bit set. Otherwise non-Int payloads are dropped and the Ints are or-ed, so
        // [2, 4] gives 6 and rebinds only the extra info and the check mark. Non-empty payloads
        // must hold at least one Int, because reduce needs a non-empty list.
        val mask = if (payloads.isEmpty()) { -1 } else { payloads.filterIsInstance<Int>().reduce(Int::or) }
        val item = getItem(position)

        // Feature type: label and tile image
        if ((mask and 1) != 0) {
            // Feature types other than these three leave the label and image untouched.
            when (item.featureType) {
                InreachFeatureType.SOS -> {
                    holder.primaryLabel.text = resources.getString(R.string.label_sos)
                    holder.backgroundImage.setImageResource(R.drawable.device_feature_tile_sos)
                }
                InreachFeatureType.LiveTrack -> {
                    holder.primaryLabel.text = resources.getString(R.string.label_tracking)
                    holder.backgroundImage.setImageResource(R.drawable.device_feature_tile_live_track)
                }
                InreachFeatureType.Weather -> {
                    holder.primaryLabel.text = resources.getString(R.string.label_weather)
                    holder.backgroundImage.setImageResource(R.drawable.device_feature_tile_weather)
                }
                else -> {}
            }
        }

        // Extra info text
        if ((mask and 2) != 0) {
            holder.secondaryLabel.text = item.extraInfo
            // The label is hidden when extraInfo is null.
            holder.secondaryLabel.setVisibleOrHidden(item.extraInfo != null)
        }

        // Check mark
        if ((mask and 4) != 0) {
            // The icon is set every time this bit runs. Only its visibility depends on isChecked.
            holder.smallImage.setImageResource(R.drawable.ic_earthmate_check)
            holder.smallImage.setVisibleOrHidden(item.isChecked)
        }

        // Enabled state
        if ((mask and 8) != 0) {
            // Only the tile image takes the enabled state.
            holder.backgroundImage.isEnabled = item.isEnabled
        }
    }

    class InreachFeatureDiffCallback : DiffUtil.ItemCallback<InreachFeatureItem>() {
        override fun areItemsTheSame(
            oldItem: InreachFeatureItem,
            newItem: InreachFeatureItem
        ): Boolean {
            // Identity is the feature type alone, so two items of the same type are matched as one
            // item.
            return oldItem.featureType == newItem.featureType
        }

        override fun areContentsTheSame(
            oldItem: InreachFeatureItem,
            newItem: InreachFeatureItem
        ): Boolean {
            // Compares exactly the four fields the bind method draws, so a change in any of them
            // leads to a rebind.
            return oldItem.featureType == newItem.featureType &&
                    oldItem.isChecked == newItem.isChecked &&
                    oldItem.extraInfo == newItem.extraInfo &&
                    oldItem.isEnabled == newItem.isEnabled
        }

        override fun getChangePayload(oldItem: InreachFeatureItem, newItem: InreachFeatureItem): Any? {
            // Runs only for items that are the same but have different contents. The returned
            // value reaches the three-argument onBindViewHolder in payloads.
            return oldItem.diffFlags(newItem)
        }
    }
}
