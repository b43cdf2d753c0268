/*
 * Shows supported devices, device families and a footer button in one RecyclerView list, and
 * reports taps as events. The list given to the ListAdapter is compared against the current one by
 * DeviceItemDiffCallback. For device rows, that callback passes a change mask from diffMask to
 * onBindViewHolder, so only the changed name or image is redrawn. getItemViewType maps each item
 * subtype to a number, which onCreateViewHolder uses to pick a layout and attach click listeners.
 * Those listeners look the item up again by position before pushing an AdapterEvent into clicks.
 * Image loads started while binding are cancelled when a device row is recycled.
 */
package devices.explore.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.binding.DeviceListItemButtonBinding
import app.binding.MapSettingButtonBinding
import app.binding.NoItemsPlaceholderBinding
import app.binding.SupportedDeviceItemBinding
import app.devices2.ButtonViewHolder
import app.devices2.PlaceholderViewHolder
import app.mapsettings.MapSettingsViewHolder

import com.garmin.android.apps.explore.R
import com.squareup.picasso.Picasso

import images.ImageLoadListener

import io.reactivex.subjects.PublishSubject

import logging.Logger2

import ui.devices.pairing.DeviceFamily
import ui.devices.pairing.SupportedDevice

class SupportedDevicesAdapter(
    private val picasso: Picasso
) : ListAdapter<SupportedDevicesAdapter.DeviceListItem, RecyclerView.ViewHolder>(DeviceItemDiffCallback()) {
    companion object {
        const val ITEM_SPAN_COUNT = 8
    }

    sealed class DeviceListItem {
        data class DeviceItem(
            val device: SupportedDevice
        ) : DeviceListItem() {
            override fun toString(): String = "ExploreDevice(model=$device)"
        }

        data class FamilyItem(
            val family: DeviceFamily
        ) : DeviceListItem() {
            override fun toString(): String = "DeviceFamily(model=$family)"
        }

        object FooterItem : DeviceListItem()
    }

    sealed class AdapterEvent {
        data class DeviceSelected(
            val device: SupportedDevice
        ) : AdapterEvent() {
            override fun toString(): String = "ExploreDevice(model=$device)"
        }

        data class FamilySelected(
            val family: DeviceFamily
        ) : AdapterEvent() {
            override fun toString(): String = "DeviceFamily(model=$family)"
        }

        object FooterClicked : AdapterEvent()
    }

    /**
     * Events are exposed through hide(), so holders of clicks can subscribe but cannot emit.
     * Because this is a PublishSubject, a subscriber only receives taps made after it subscribed.
     */
    private val clickSubject = PublishSubject.create<AdapterEvent>()
    val clicks = clickSubject.hide()

    private fun onDeviceClick(holder: DeviceViewHolder, view: View) {
        // NO_POSITION occurs while the row is being removed or the list is being recomputed, and
        // the tap is then dropped. The type check guards against the position now holding a
        // different kind of item.
        val item = if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            getItem(holder.bindingAdapterPosition)
        } else {
            null
        }
        if (item is DeviceListItem.DeviceItem) {
            clickSubject.onNext(
                AdapterEvent.DeviceSelected(
                    device = item.device
                )
            )
        }
    }

    private fun onFamilyClick(holder: ButtonViewHolder, view: View) {
        val item = if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            getItem(holder.bindingAdapterPosition)
        } else {
            null
        }
        if (item is DeviceListItem.FamilyItem) {
            clickSubject.onNext(
                AdapterEvent.FamilySelected(
                    family = item.family
                )
            )
        }
    }

    /**
     * The footer carries no data, so its tap needs no position lookup.
     */
    private fun onFooterClick(view: View) {
        clickSubject.onNext(AdapterEvent.FooterClicked)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Delegates with an empty payload list, which the three-argument version treats as a full
        // bind of every part.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without payloads every part is bound; otherwise the Int payloads are OR-ed into a mask.
        val payloadMask = if (payloads.isEmpty()) {
            -1
        } else {
            // Payloads 1 and 2 give mask 3, so both name and image are rebound, while a lone 2
            // rebinds only the image. A mask of -1 has every bit set, so every check passes.
            payloads.filterIsInstance<Int>().reduce { a, b -> a or b }
        }
        val model = getItem(position)
        when(model) {
            is DeviceListItem.DeviceItem -> {
                holder as DeviceViewHolder

                // Bit 1: name
                if (payloadMask and 1 != 0) {
                    holder.deviceName.text = model.device.productDisplayName
                }
                // Bit 2: image
                if (payloadMask and 2 != 0) {
                    // An empty URL skips Picasso and shows the generic device icon directly. The
                    // same icon is the error fallback when a load fails.
                    if (model.device.imageUrl.isNotEmpty()) {
                        picasso.load(model.device.imageUrl)
                            .error(R.drawable.ic_devices_other_black_24dp)
                            .fit()
                            .centerInside()
                            .into(holder.deviceImage, PicassoLoadCallback())
                    } else {
                        holder.deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
                    }
                }
            }
            is DeviceListItem.FamilyItem -> {
                // Family rows have only a title and do not look at the mask, so every bind
                // rewrites it.
                holder as ButtonViewHolder
                holder.title.text = model.family.deviceFamilyName
            }
            is DeviceListItem.FooterItem -> Unit
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // These numbers must match getItemViewType: 0 for device, 1 for family and 3 for footer.
        // Any other value throws.
        return when(viewType) {
            0 -> {
                val binding =
                    SupportedDeviceItemBinding.inflate(layoutInflater, parent, false)
                val holder = DeviceViewHolder(binding)

                // The listener captures the holder rather than a position, so the item is read at
                // tap time and reflects later list changes.
                holder.binding.root.setOnClickListener {
                    onDeviceClick(holder, it)
                }
                holder
            }
            1 -> {
                val binding =
                    DeviceListItemButtonBinding.inflate(layoutInflater, parent, false)
                val holder = ButtonViewHolder(binding)

                holder.button.setOnClickListener {
                    onFamilyClick(holder, it)
                }
                holder
            }
            2 -> {
                val binding =
                    NoItemsPlaceholderBinding.inflate(layoutInflater, parent, false)
                PlaceholderViewHolder(binding)
            }
            3 -> {
                val binding =
                    MapSettingButtonBinding.inflate(layoutInflater, parent, false)
                val holder = MapSettingsViewHolder.MapSettingButtonViewHolder(binding)

                // The footer label is set once here because binding a footer row does nothing.
                holder.buttonText.setText(R.string.label_dont_see_your_device)
                holder.focusView.setOnClickListener {
                    onFooterClick(it)
                }
                holder
            }
            else -> {
                throw IllegalStateException("Invalid view type.")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            is DeviceListItem.DeviceItem -> 0
            is DeviceListItem.FamilyItem -> 1
            is DeviceListItem.FooterItem -> 3
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? DeviceViewHolder)?.let {
            // Cancelling stops a load still running for the previous device from landing in the
            // reused ImageView.
            picasso.cancelRequest(it.deviceImage)
        }
    }

    class PicassoLoadCallback : ImageLoadListener {
        override fun onSuccess() {}

        /**
         * Only failures carrying an exception are logged; a null exception is ignored.
         */
        override fun onError(e: Exception?) {
            if (e != null) {
                Logger2.log(e)
            }
        }
    }

    class DeviceViewHolder(
        val binding: SupportedDeviceItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The views are read out of the binding once so that binding code can reach them directly.
         */
        val deviceName  = binding.deviceName
        val deviceImage = binding.deviceImage
    }

    class DeviceItemDiffCallback : DiffUtil.ItemCallback<DeviceListItem>() {

        override fun areItemsTheSame(
            oldItem: DeviceListItem,
            newItem: DeviceListItem
        ): Boolean {
            // Any two items of the same subtype count as the same item. DiffUtil can then pair
            // them and report a change as a content update of that row rather than a removal and
            // insertion. The footer always matches itself.
            return (oldItem is DeviceListItem.DeviceItem && newItem is DeviceListItem.DeviceItem) ||
                    (oldItem is DeviceListItem.FamilyItem && newItem is DeviceListItem.FamilyItem) ||
                    (oldItem is DeviceListItem.FooterItem && newItem is DeviceListItem.FooterItem) ||
                    oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DeviceListItem, newItem: DeviceListItem): Boolean {
            // Relies on data-class equality of the wrapped device or family. FooterItem is a
            // single object, so it always equals itself.
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: DeviceListItem,
            newItem: DeviceListItem
        ): Any? {
            if (oldItem is DeviceListItem.DeviceItem && newItem is DeviceListItem.DeviceItem) {
                // Reached only when areItemsTheSame is true but the contents differ. For two
                // devices, the payload is the mask from diffMask, which onBindViewHolder reads bit
                // by bit.
                return oldItem.device.diffMask(newItem.device)
            }
            return -1  // Don't diff unknown types, just update whole items.
        }
    }
}
