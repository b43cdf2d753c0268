/*
 * Shows a list of nearby devices, with an optional Bluetooth notice and a footer, in a
 * RecyclerView, and reports taps through a stream. updateItems builds the list and submits it to
 * ListAdapter. DiffCallback treats any two items of the same kind as the same item and returns a
 * bit mask of changed fields. onBindViewHolder then redraws only those fields. Row clicks are
 * pushed into one subject and exposed read-only as clicks.
 */
package app.devices

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.AvailableDeviceItemBinding
import app.binding.BluetoothItemBinding
import app.binding.SearchingForDevicesListItemBinding
import images.ImageLoadListener
import logging.Logger2
import app.navigation.card.NavigationDevice
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DeviceListAdapter(private val picasso: Picasso, private val context: Context) :
    ListAdapter<DeviceListAdapter.DeviceItem, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * A PublishSubject delivers only to observers subscribed at the moment of emission, so taps
     * made before anyone subscribes are dropped.
     */
    private val clickSubject: PublishSubject<DeviceEvent> = PublishSubject.create()

    val clicks: Observable<DeviceEvent> = clickSubject.hide()

    override fun getItemViewType(position: Int): Int {
        return getItem(position).toViewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty payload list makes the other overload use -1, which has every bit set, so every
        // field is bound.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Partial binds may arrive with several payloads. ORing them merges the changes, so 0x01
        // and 0x02 give 0x03, which redraws both image and name.
        val item = getItem(position)
        // An empty payload list means a full bind
        val payload = payloads.takeIf { it.isNotEmpty() }
            ?.filterIsInstance<Int>()
            ?.reduce { acc, i -> acc or i }
            ?: -1
        when (item) {
            is DeviceItem.AvailableDevice -> {
                bindDevice(holder as DeviceViewHolder, item, payload)
            }
            is DeviceItem.BluetoothRequired -> {
                bindBluetoothRequired(holder as BluetoothViewHolder, item, payload)
            }
            // The footer has no data to bind. The cast only asserts that the holder has the
            // expected type.
            DeviceItem.Footer -> {
                // Nothing to do here so just leave the view as is
                holder as MessageViewHolder
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? DeviceViewHolder)?.apply {
            // Stops a slow image load from landing in a view that now shows another row.
            picasso.cancelRequest(image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // These type numbers must match toViewType, or rows get the wrong holder.
        return when (viewType) {
            0 -> {
                val binding =
                    AvailableDeviceItemBinding.inflate(inflater, parent, false)
                DeviceViewHolder(binding).apply {
                    binding.root.setOnClickListener {
                        // The item is looked up at click time rather than captured here, because
                        // the holder is reused for other positions. -1 means the holder no longer
                        // maps to an adapter position.
                        val index = bindingAdapterPosition
                        if (index != -1) {
                            (getItem(index) as? DeviceItem.AvailableDevice)?.let {
                                clickSubject.onNext(DeviceEvent.AvailableDevice(it.model))
                            }
                        }
                    }
                }
            }
            // The manage button, the Bluetooth button and the message all emit the same
            // ActionClicked event. Subscribers cannot tell which one was tapped.
            1 -> {
                val binding = BluetoothItemBinding.inflate(inflater, parent, false)
                BluetoothViewHolder(binding).apply {
                    manageButton.setOnClickListener {
                        clickSubject.onNext(DeviceEvent.ActionClicked)
                    }
                    bluetoothButton.setOnClickListener {
                        clickSubject.onNext(DeviceEvent.ActionClicked)
                    }
                    message.setOnClickListener {
                        clickSubject.onNext(DeviceEvent.ActionClicked)
                    }
                }
            }
            2 -> {
                val binding = SearchingForDevicesListItemBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding)
            }
            else -> {
                throw IllegalStateException("Invalid view type $viewType")
            }
        }
    }

    fun updateItems(
        bluetoothEnabled: Boolean = true,
        permissionGranted: Boolean = true,
        showFooter: Boolean = false,
        availableDevices: List<NavigationDevice> = emptyList()
    ) {
        // The list always has the order Bluetooth notice, footer, devices. Each group is null when
        // absent, so listOfNotNull drops it and flatten joins the rest. For example, Bluetooth
        // off, footer shown and two devices give [BluetoothRequired(true), Footer,
        // AvailableDevice, AvailableDevice].
        val island = listOfNotNull(
            if (bluetoothEnabled && permissionGranted) {
                null
            } else {
                listOf(DeviceItem.BluetoothRequired(permissionGranted))
            },
            if (showFooter) {
                listOf(DeviceItem.Footer)
            } else {
                null
            },
            if (availableDevices.isEmpty()) {
                null
            } else {
                availableDevices.map { DeviceItem.AvailableDevice(it) }
            }
        ).flatten()

        // ListAdapter diffs this list against the current one through DiffCallback before updating
        // rows.
        submitList(island)
    }

    fun bindDevice(holder: DeviceViewHolder, item: DeviceItem.AvailableDevice, payload: Int) {
        // Bit 0x02 marks a name change and bit 0x01 an image change, matching payloadDiff.
        if ((payload and 0x02) != 0) {
            holder.name.text = item.model.friendlyName
        }

        if ((payload and 0x01) != 0) {
            // An empty URL gets the generic icon straight away. Otherwise Picasso shows the same
            // icon if loading fails, and ImageLoadCallback logs the error.
            if (item.model.imageUrl.isNotEmpty()) {
                picasso.load(item.model.imageUrl)
                    .error(R.drawable.ic_devices_other_black_24dp)
                    .fit().centerInside().into(holder.image, ImageLoadCallback())
            } else {
                holder.image.setImageResource(R.drawable.ic_devices_other_black_24dp)
            }
        }
    }

    fun bindBluetoothRequired(holder: BluetoothViewHolder, item: DeviceItem.BluetoothRequired, payload: Int) {
        // Bit 0x04 marks a change in permissionGranted. The manage button shows only when
        // permission is missing, and the message text changes with it.
        if ((payload and 0x04) != 0) {
            if (item.permissionGranted.not()) {
                holder.message.text = context.getString(R.string.message_bluetooth_permission_required)
                holder.manageButton.setVisibleOrHidden(true)
            } else {
                holder.manageButton.setVisibleOrHidden(false)
                holder.message.text = context.getString(R.string.bluetooth_required_label)
            }
        }
    }

    /**
     * Shared with getItemViewType. Each value must have a branch in onCreateViewHolder.
     */
    fun DeviceItem.toViewType(): Int = when (this) {
        is DeviceItem.AvailableDevice -> 0
        is DeviceItem.BluetoothRequired -> 1
        DeviceItem.Footer -> 2
    }

    /**
     * The click events we receive from this adapter.
     */
    sealed class DeviceEvent {
        data class AvailableDevice(val model: NavigationDevice) : DeviceEvent()
        object ActionClicked : DeviceEvent()
    }

    sealed class DeviceItem {
        data class AvailableDevice(
            val model: NavigationDevice
        ) : DeviceItem()

        data class BluetoothRequired(
            val permissionGranted: Boolean
        ) : DeviceItem()
        object Footer : DeviceItem()

        /**
         * Returns which fields differ between two items of the same kind. Two devices with a new
         * imageUrl and the same friendlyName give 0x01. Mixed kinds, or the Footer, give 0.
         */
        fun payloadDiff(other: DeviceItem): Int {
            return if ((this is AvailableDevice) && (other is AvailableDevice)) {
                (if (this.model.imageUrl != other.model.imageUrl) 0x01 else 0) or
                        (if (this.model.friendlyName != other.model.friendlyName) 0x02 else 0)
            } else if ((this is BluetoothRequired) && (other is BluetoothRequired)) {
                (if (this.permissionGranted != other.permissionGranted) 0x04 else 0)
            } else {
                0
            }
        }

        companion object
    }

    /**
     * Binds the three tappable views of the Bluetooth notice. The adapter sets their text,
     * visibility and click listeners.
     */
    inner class BluetoothViewHolder(private val binding: BluetoothItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val bluetoothButton = binding.bluetoothButton
        val message = binding.bluetoothRequiredMessage
        val manageButton = binding.managePermissionButton
    }

    inner class DeviceViewHolder(val binding: AvailableDeviceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val image = binding.deviceImage
        val name = binding.deviceName
    }

    // empty inner class
    inner class MessageViewHolder(private val binding: SearchingForDevicesListItemBinding) : RecyclerView.ViewHolder(binding.root)


    class DiffCallback : DiffUtil.ItemCallback<DeviceItem>() {
        override fun areItemsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            // Any two items of the same kind count as the same item, not just equal ones. A new
            // device list is therefore matched against old device rows and sent as content changes
            // with payloads.
            return (oldItem is DeviceItem.AvailableDevice && newItem is DeviceItem.AvailableDevice) ||
                    (oldItem is DeviceItem.BluetoothRequired && newItem is DeviceItem.BluetoothRequired) ||
                    (oldItem is DeviceItem.Footer && newItem is DeviceItem.Footer) ||
                    oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            return oldItem == newItem
        }

        /**
         * DiffUtil calls this only for pairs judged the same item with different contents. The
         * returned mask becomes the payload in onBindViewHolder.
         */
        override fun getChangePayload(oldItem: DeviceItem, newItem: DeviceItem): Any? {
            return oldItem.payloadDiff(newItem)
        }
    }

    class ImageLoadCallback : ImageLoadListener {
        override fun onSuccess() {}

        /**
         * Only failures are acted on, by logging the exception when one is given. A null exception
         * is ignored.
         */
        override fun onError(e: Exception?) {
            e?.let {
                Logger2.error(it)
            }
        }
    }

    companion object
}
