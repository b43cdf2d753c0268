/*
 * Shows the registered devices that do not support Explore as a header row followed by one row per
 * device, and reports taps on the help row through clicks. buildState turns the device list into
 * items, and assigning adapterState submits them to the ListAdapter. DiffCallback pairs rows by
 * kind and returns change flags for device rows. onBindViewHolder ORs those flags so that
 * bindDevice redraws only the parts that changed, and a full bind uses -1, which has every bit
 * set.
 */
package devices.explore.list

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceInfoTextBinding
import app.binding.DeviceListItemButtonBinding
import app.binding.NoItemsPlaceholderBinding
import app.binding.RegisteredDeviceItemBinding
import app.devices2.ButtonViewHolder
import app.devices2.DeviceInfoTextViewHolder
import app.devices2.DeviceViewHolder3
import app.devices2.PlaceholderViewHolder
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import com.squareup.picasso.Picasso
import images.ImageLoadListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import logging.Logger2
import ui.devices.DeviceListItemModel

/**
 * Adapter presenting the registered devices that are not supported by this application.
 */
class UnsupportedDevicesAdapter(private val resources: Resources, private val picasso: Picasso) :
    ListAdapter<UnsupportedDevicesAdapter.Item, RecyclerView.ViewHolder>(DiffCallback()) {
    private val clickSubject = PublishSubject.create<Action>()
    /**
     * hide() exposes the stream without letting subscribers push actions into it.
     */
    val clicks: Observable<Action> = clickSubject.hide()
    private var state: UnsupportedDevicesAdapterState? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A bind without payloads gets flags -1, so every section of the row is drawn.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any?>) {
        val item = getItem(position)
        // Int payloads from getChangePayload are ORed together. For example, payloads 2 and 1 give
        // 3, which redraws the name and image but not the labels.
        val flags = if (payloads.isNotEmpty()) payloads.filterIsInstance<Int>().reduce { acc, flags -> acc or flags } else -1

        if (item is Item.UnsupportedDevice) {
            bindDevice(holder as DeviceViewHolder3, item, flags)
        } else if (item == Item.UnsupportedHeaderItem) {
            val headerHolder = holder as DeviceInfoTextViewHolder
            headerHolder.text.text = resources.getString(R.string.message_unsupported_devices)
        } else if (item == Item.OnlineHelpItem) {
            val actionItemHolder = holder as ButtonViewHolder
            actionItemHolder.title.text = resources.getString(R.string.button_title_online_help)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_REGISTERED_DEVICE_ITEM -> {
                val binding = RegisteredDeviceItemBinding.inflate(inflater, parent, false)
                // Device rows show only the name, the image and the labels, and they do not react
                // to taps.
                binding.chevron.visibility = View.GONE
                binding.deviceDescription.visibility = View.GONE
                binding.root.isClickable = false
                DeviceViewHolder3(binding)
            }
            VIEW_TYPE_HEADER_ITEM -> {
                val binding = DeviceInfoTextBinding.inflate(inflater, parent, false)
                DeviceInfoTextViewHolder(binding)
            }
            VIEW_TYPE_ONLINE_HELP_ITEM -> {
                val binding = DeviceListItemButtonBinding.inflate(inflater, parent, false)
                val holder = ButtonViewHolder(binding)
                // The listener is set once per holder, so the item is looked up by position at the
                // moment of the click.
                holder.button.setOnClickListener { v: View -> handleOnlineHelpClick(holder, v) }
                holder
            }
            else -> {
                val binding = NoItemsPlaceholderBinding.inflate(inflater, parent, false)
                PlaceholderViewHolder(binding)
            }
        }
    }

    /**
     * Each bit selects one part of the row: 2 is the name, 1 the image, 0x400 the beta label and
     * 0x2000 the guest label.
     */
    fun bindDevice(holder: DeviceViewHolder3, item: Item.UnsupportedDevice, flags: Int) {
        // device name
        if (flags and 2 != 0) {
            holder.deviceName.text = item.model.friendlyName
        }

        // device image
        if (flags and 1 != 0) {
            val imageUrl = item.model.imageUrl
            // A null or empty URL shows the generic device drawable directly, without making a
            // Picasso request.
            if (!imageUrl.isNullOrEmpty()) {
                val picassoRequest = picasso
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_devices_other_black_24dp)
                    .fit()
                    .centerInside()
                picassoRequest.into(holder.deviceImage, PicassoCallback())
            } else {
                holder.deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
            }
        }

        // beta label
        if (flags and 0x400 != 0) {
            holder.betaDeviceLabel.setVisibleOrHidden(item.model.isBeta)
        }

        // guest label
        if (flags and 0x2000 != 0) {
            holder.guestDeviceLabel.setVisibleOrHidden(item.model.isGuestDevice)
        }
    }

    /**
     * An empty input gives an empty list with no header. A non-empty input always gets the header,
     * even when every device supports Explore. For example, three devices with one unsupported one
     * give [header, that device].
     */
    fun buildState(registeredDevices: List<DeviceListItemModel>): UnsupportedDevicesAdapterState {
        val list = if (registeredDevices.isNotEmpty()) {
            val filteredList = registeredDevices.filter { item -> !item.supportsExplore }
            listOf(
                Item.UnsupportedHeaderItem
            ) + filteredList.map { incompatibleItem -> Item.UnsupportedDevice(incompatibleItem) }
        } else {
            emptyList<Item>()
        }

        return UnsupportedDevicesAdapterState(registeredDevices, list)
    }

    fun Item.viewType(): Int = when (this) {
        is Item.UnsupportedDevice -> VIEW_TYPE_REGISTERED_DEVICE_ITEM
        Item.UnsupportedHeaderItem -> VIEW_TYPE_HEADER_ITEM
        Item.OnlineHelpItem -> VIEW_TYPE_ONLINE_HELP_ITEM
    }

    /**
     * Setting null submits an empty list, which clears the rows.
     */
    var adapterState: UnsupportedDevicesAdapterState?
        get() = state
        set(value) {
            this.state = value
            val data = value?.list ?: emptyList()
            submitList(data)
        }

    /**
     * Cancelling the pending load stops an image meant for an earlier device from landing in a
     * reused view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? DeviceViewHolder3)?.let { deviceHolder ->
            picasso.cancelRequest(deviceHolder.deviceImage)
        }
    }

    /**
     * Each item kind maps to one view type, which onCreateViewHolder uses to choose the layout.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType()

    private fun handleOnlineHelpClick(holder: ButtonViewHolder, v: View) {
        // When adapterPosition is NO_POSITION, or the row is not the help item, no action is emitted.
        val item = if (holder.adapterPosition != RecyclerView.NO_POSITION) getItem(holder.adapterPosition) else null
        (item as? Item.OnlineHelpItem)?.let {
            clickSubject.onNext(Action.OnlineHelpClickAction)
        }
    }

    /**
     * Equality and hashing use both lists by value, so two states built from equal inputs compare
     * equal.
     */
    class UnsupportedDevicesAdapterState(val registeredDevices: List<DeviceListItemModel>, val list: List<Item>) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UnsupportedDevicesAdapterState) return false

            if (registeredDevices != other.registeredDevices) return false
            if (list != other.list) return false

            return true
        }

        override fun hashCode(): Int {
            var result = registeredDevices.hashCode()
            result = 31 * result + list.hashCode()
            return result
        }

        override fun toString(): String {
            return "UnsupportedDevicesAdapterState(registeredDevices=$registeredDevices, list=$list)"
        }
    }

    sealed class Action {
        object OnlineHelpClickAction : Action()
    }

    sealed class Item {
        data class UnsupportedDevice(val model: DeviceListItemModel) : Item()
        object UnsupportedHeaderItem : Item()
        object OnlineHelpItem : Item()
    }

    class DiffCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Any two device rows count as the same item, so changes show up as updates in place with
         * payloads, not as removals and inserts.
         */
        override fun areItemsTheSame(currentItem: Item, newItem: Item): Boolean {
            return ((currentItem is Item.UnsupportedDevice) && (newItem is Item.UnsupportedDevice)) ||
                    ((currentItem is Item.UnsupportedHeaderItem) && (newItem is Item.UnsupportedHeaderItem)) ||
                    ((currentItem is Item.OnlineHelpItem) && (newItem is Item.OnlineHelpItem)) ||
                    currentItem == newItem
        }

        /**
         * Only called when areContentsTheSame is false. Non-device rows return -1, which forces a
         * full bind.
         */
        override fun getChangePayload(currentItem: Item, newItem: Item): Int = if ((currentItem is Item.UnsupportedDevice) && (newItem is Item.UnsupportedDevice)) {
            currentItem.model.diffFlags(newItem.model)
        } else {
            -1
        }

        override fun areContentsTheSame(currentItem: Item, newItem: Item): Boolean = currentItem == newItem
    }

    class PicassoCallback : ImageLoadListener {
        override fun onSuccess() {}
        /**
         * A null exception is ignored, and only real errors are logged.
         */
        override fun onError(e: Exception?) {
            e?.let { ex ->
                Logger2.logError(ex)
            }
        }
    }

    companion object {
        /**
         * Any other view type falls through to the placeholder layout in onCreateViewHolder.
         */
        private const val VIEW_TYPE_REGISTERED_DEVICE_ITEM = 1
        private const val VIEW_TYPE_HEADER_ITEM = 2
        private const val VIEW_TYPE_ONLINE_HELP_ITEM = 3
    }
}
