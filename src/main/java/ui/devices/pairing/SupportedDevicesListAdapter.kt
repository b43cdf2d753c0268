/*
 * Shows four kinds of row in a RecyclerView: supported devices, device families, a no-items
 * placeholder and a "don't see your device" button. The rows come from a submitted list of
 * ListItem. Row clicks are turned into ClickEvent values and published through the clicks
 * observable. Device rows support partial rebinds: a change payload is an Int of PAYLOAD_* bits,
 * and binding redraws only the parts whose bits are set. Device images are loaded with Picasso.
 */
package ui.devices.pairing

import a1.a.a
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.subjects.PublishSubject
import ui.devices.DeviceListItemButtonViewHolder
import ui.devices.NoItemsPlaceholder
import ui.map.mapsettings.MapSettingsListItemViewHolder

class SupportedDevicesListAdapter(
        val picasso: Picasso) : ListAdapter<SupportedDevicesListAdapter.ListItem, RecyclerView.ViewHolder>(SupportedDevicesListAdapter.ItemDiffCallback()) {

    /**
     * A PublishSubject delivers each click only to observers subscribed when it happens; earlier
     * clicks are not replayed.
     */
    private val clickSubject = PublishSubject.create<ClickEvent>()
    /**
     * hide() exposes the events as a plain Observable, so subscribers cannot push events into the
     * subject.
     */
    val clicks = clickSubject.hide()

    sealed class ListItem {
        data class DeviceItem(val model: SupportedDevice) : ListItem() {
            override fun toString(): String = "ExploreDevice(model=$model)"
        }
        data class DeviceFamilyItem(val model: DeviceFamily) : ListItem() {
            override fun toString(): String = "DeviceFamily(model=$model)"
        }
        object PlaceholderItem : ListItem()
        object DontSeeDeviceItem : ListItem()
    }

    sealed class ClickEvent {
        data class DeviceSelected(val device: SupportedDevice) : ClickEvent() {
            override fun toString(): String = "ExploreDevice(model=$device)"
        }
        data class FamilySelected(val family: DeviceFamily) : ClickEvent() {
            override fun toString(): String = "DeviceFamily(model=$family)"
        }
        object DontSeeDeviceClicked : ClickEvent()
    }

    /**
     * These numbers must match the branches in onCreateViewHolder: 0 is a device, 1 a family, 2
     * the placeholder and 3 the "don't see your device" row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ListItem.DeviceItem -> 0
            is ListItem.DeviceFamilyItem -> 1
            is ListItem.PlaceholderItem -> 2
            is ListItem.DontSeeDeviceItem -> 3
        }
    }

    /**
     * Payloads [PAYLOAD_NAME, PAYLOAD_IMAGE] OR together to 3, so both name and image are redrawn.
     * [PAYLOAD_NAME] alone gives 1, so only the name changes. No payloads gives -1, which has
     * every bit set and redraws everything.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // Combined change flags of all payloads; -1 rebinds everything.
        val key = payloads.takeIf { it.isNotEmpty() }?.filterIsInstance<Int>()?.reduce { acc: Int, pl: Int -> acc or pl } ?: -1
        when (val item = getItem(position)) {
            is ListItem.DeviceItem -> with(holder as SupportedDeviceViewHolder) {
                if ((key and PAYLOAD_NAME) > 0) deviceName.text = item.model.productDisplayName
                if ((key and PAYLOAD_IMAGE) > 0) {
                    // With no URL, any pending load on this recycled view is cancelled. Otherwise
                    // an older request could replace the default icon set below.
                    if (item.model.imageUrl.isNotEmpty()) {
                        picasso.load(item.model.imageUrl)
                                .placeholder(R.drawable.ic_devices_other_black_24dp)
                                .fit()
                                .centerInside()
                                .into(deviceImage, object : Callback {
                                    override fun onSuccess() {}
                                    // A load error that carries an exception is passed to a.a; a
                                    // null exception is ignored.
                                    override fun onError(e: Exception?) {
                                        if (e != null) a.a(e)
                                    }
                                })
                    } else {
                        picasso.cancelRequest(deviceImage)
                        deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
                    }
                }
            }
            is ListItem.DeviceFamilyItem -> with(holder as DeviceListItemButtonViewHolder) {
                // Family rows ignore the payload bits and always rebind the title.
                title.text = item.model.deviceFamilyName
            }
            is ListItem.PlaceholderItem, is ListItem.DontSeeDeviceItem -> {
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A full bind passes no payloads, so key becomes -1 and every part is bound.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return when (viewType) {
            0 -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.supported_device_item, parent, false)
                val viewHolder = SupportedDeviceViewHolder(view)
                viewHolder.root.setOnClickListener {
                    // The item is looked up at click time from the holder's current position. At
                    // NO_POSITION nothing is emitted, and the as? cast gives null if that position
                    // now holds another kind of item.
                    val model = if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) (getItem(viewHolder.adapterPosition) as? ListItem.DeviceItem)?.model else null
                    model?.let { clickSubject.onNext(ClickEvent.DeviceSelected(it)) }
                }
                viewHolder
            }
            1 -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.device_list_item_button, parent, false)
                val viewHolder = DeviceListItemButtonViewHolder(view)
                viewHolder.button.setOnClickListener {
                    val family = if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) (getItem(viewHolder.adapterPosition) as? ListItem.DeviceFamilyItem)?.model else null
                    family?.let { clickSubject.onNext(ClickEvent.FamilySelected(it)) }
                }
                viewHolder
            }
            2 -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.no_items_placeholder, parent, false)
                NoItemsPlaceholder(view)
            }
            3 -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.map_settings_item_button, parent, false)
                val viewHolder = MapSettingsListItemViewHolder.Text(view)
                // The label is set once here because DontSeeDeviceItem carries no data and
                // onBindViewHolder does nothing for it.
                viewHolder.text.setText(R.string.label_dont_see_your_device)
                // If touchTarget is null, the row gets no click listener and emits nothing.
                viewHolder.touchTarget?.setOnClickListener { clickSubject.onNext(ClickEvent.DontSeeDeviceClicked) }
                viewHolder
            }
            else -> {
                // Any view type other than 0 to 3 is rejected.
                throw IllegalStateException("Invalid view type.")
            }
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Identity is full equals; for DeviceItem and DeviceFamilyItem that is data-class
            // equality over model.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Any two items of the same kind count as having equal contents; mixed kinds fall back
            // to equals.
            return when {
                oldItem is ListItem.DeviceItem && newItem is ListItem.DeviceItem -> true
                oldItem is ListItem.DeviceFamilyItem && newItem is ListItem.DeviceFamilyItem -> true
                oldItem is ListItem.PlaceholderItem && newItem is ListItem.PlaceholderItem -> true
                oldItem is ListItem.DontSeeDeviceItem && newItem is ListItem.DontSeeDeviceItem -> true
                else -> oldItem == newItem
            }
        }

        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return when {
                // For device pairs the payload is the PAYLOAD_* mask from diffMask. For other
                // pairs, -1 makes the bind redraw everything.
                oldItem is ListItem.DeviceItem && newItem is ListItem.DeviceItem -> oldItem.model.diffMask(newItem.model)
                else -> -1
            }
        }
    }

    class SupportedDeviceViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        @BindView(R.id.deviceImage) lateinit var deviceImage: AppCompatImageView
        @BindView(R.id.deviceName) lateinit var deviceName: TextView

        init {
            // The lateinit views are filled here from root, so they must not be read before this
            // init block runs.
            ButterKnife.bind(this, root)
        }
    }

    companion object {
        // Payload bits telling which parts of a device item changed.
        const val PAYLOAD_NAME = 0x1 shl 0
        /**
         * Each flag takes its own bit so several can be ORed into one payload: NAME is 1, IMAGE is
         * 2, and both together are 3.
         */
        const val PAYLOAD_IMAGE = 0x1 shl 1
    }
}
