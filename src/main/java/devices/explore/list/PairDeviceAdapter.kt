/*
 * Turns a registered-devices list state into an ordered list of rows and shows them in a
 * RecyclerView, publishing row taps as Action events on clickEvents. toAdapterState builds a
 * PairDeviceAdapterState, and setAdapterState stores it and hands its rows to ListAdapter, where
 * DiffCallback matches old and new rows. For a changed device row, the change payload is a bit
 * mask that onBindViewHolder merges and bindRegisteredDevice tests, so only the affected views are
 * refreshed. The unsupported-devices header reads its count from the stored state, so rows should
 * reach the adapter through setAdapterState rather than a bare submitList.
 */
package devices.explore.list

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import com.squareup.picasso.Picasso
import androidx.core.content.ContextCompat as ColorCompat
import app.binding.ButtonWithImageItemBinding
import app.binding.DeviceInfoTextBinding
import app.binding.DeviceListItemButtonBinding
import app.binding.MapSettingButtonBinding
import app.binding.NoItemsPlaceholderBinding
import app.binding.RegisteredDeviceItemBinding
import app.devices2.ButtonViewHolder
import app.devices2.ButtonViewHolder2
import app.devices2.DeviceInfoTextViewHolder
import app.devices2.DeviceViewHolder3
import app.devices2.PlaceholderViewHolder
import images.ImageLoadListener
import io.reactivex.subjects.PublishSubject
import logging.Logger2
import app.mapsettings.MapSettingsViewHolder
import ui.devices.DeviceListItemModel
import ui.devices.pairing.RegisteredDevicesFragment
import ui.devices.pairing.RegisteredDevicesListState
import app.ui.support.setStartDrawableWithTint
import app.ui.support.setVisibleOrHidden

/**
 * [RecyclerView.Adapter] implementation for paired explore devices
 */
class PairDeviceAdapter(
    private val resources: Resources,
    private val picasso: Picasso
) : ListAdapter<PairDeviceAdapter.ListItem, RecyclerView.ViewHolder>(PairDeviceAdapter.DiffCallback()) {

    /**
     * Last state given to setAdapterState. Only the header bind reads it, for its full device
     * list; while it is null that count is 0 and no count is written.
     */
    private var adapterState: PairDeviceAdapterState? = null

    /**
     * A PublishSubject delivers only events emitted after a subscriber joins, so taps made before
     * subscribing are lost.
     */
    private val clickSubject = PublishSubject.create<Action>()
    /**
     * hide() exposes the subject as a plain Observable, so callers can listen but cannot emit.
     */
    val clickEvents = clickSubject.hide()

    /**
     * Click listeners are attached once per holder, but holders are reused for other positions.
     * Each listener therefore looks up the current item through adapterPosition when tapped, skips
     * NO_POSITION, and emits only when the item matches that view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_SPACER -> {
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(layoutInflater, parent, false))
            }
            VIEW_TYPE_ONLINE_HELP -> ButtonViewHolder(
                DeviceListItemButtonBinding.inflate(layoutInflater, parent, false)
            ).apply {
                button.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        when (val item = getItem(adapterPosition)) {
                            is ListItem.OnlineHelp -> clickSubject.onNext(Action.OnlineHelpClick)
                            else -> Unit
                        }
                    }
                }
            }
            VIEW_TYPE_UNSUPPORTED_MESSAGE -> {
                DeviceInfoTextViewHolder(DeviceInfoTextBinding.inflate(layoutInflater, parent, false))
            }
            VIEW_TYPE_UNSUPPORTED_DEVICES_HEADER -> {
                MapSettingsViewHolder.MapSettingButtonViewHolder(
                    MapSettingButtonBinding.inflate(layoutInflater, parent, false)
                ).apply {
                    focusView.setOnClickListener {
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            when (val item = getItem(adapterPosition)) {
                                is ListItem.UnsupportedDevicesHeader -> clickSubject.onNext(Action.UnsupportedHeaderClick)
                                else -> Unit
                            }
                        }
                    }
                }
            }
            VIEW_TYPE_REGISTRATION_BUTTON -> {
                ButtonViewHolder2(ButtonWithImageItemBinding.inflate(layoutInflater, parent, false))
                    .apply {
                        button.setOnClickListener {
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                // Forwards the row's socialProfileId, which is -1 when the list
                                // state had none.
                                when (val item = getItem(adapterPosition)) {
                                    is ListItem.RegisterNewDevice -> clickSubject.onNext(
                                        Action.RegisterNewDevice(item.socialProfileId)
                                    )
                                    else -> Unit
                                }
                            }
                        }
                    }
            }
            VIEW_TYPE_REGISTERED_DEVICE -> {
                DeviceViewHolder3(RegisteredDeviceItemBinding.inflate(layoutInflater, parent, false)).apply {
                    // The whole row is the tap target; bindRegisteredDevice turns isClickable off
                    // for devices without explore support.
                    binding.root.setOnClickListener {
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            when (val item = getItem(adapterPosition)) {
                                is ListItem.RegisteredDevice -> {
                                    clickSubject.onNext(Action.RegisteredDevice(item.model))
                                }
                                else -> Unit
                            }
                        }
                    }
                }
            }
            else -> {
                // Any unknown view type falls back to an empty placeholder holder.
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(layoutInflater, parent, false))
            }
        }
    }

    /**
     * Bind only partial information for the device list item.
     */
    fun bindRegisteredDevice(holder: DeviceViewHolder3, item: ListItem.RegisteredDevice, payload: Int) {
        // payload is a bit mask of bind_ flags, and -1 has every bit set, so a full bind runs
        // every block. For example, 0x2 or 0x40 = 0x42 updates only the name and the enabled look.
        if (payload and bind_device_name != 0) {
            holder.deviceName.text = item.model.friendlyName
        }
        if (payload and bind_device_image != 0) {
            // takeIf turns an empty string into null, so both null and "" get the static device
            // drawable instead of a network load.
            val imageUrl = item.model.imageUrl.takeIf { !it.isNullOrEmpty() }
            if (imageUrl != null) {
                val options = picasso
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_devices_other_black_24dp)
                    .fit().centerInside()
                // The pending load is cancelled in onViewRecycled, so a late result cannot land in
                // a holder already showing another device.
                options.into(holder.deviceImage, ImageLoadCallback())
            } else {
                holder.deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
            }
        }
        if (payload and bind_supports_explore != 0) {
            // Unsupported devices are dimmed and made unclickable. The else branch must restore
            // every property, because a reused holder would otherwise keep the dimmed look.
            if (!item.model.supportsExplore) {
                holder.binding.root.isClickable = false
                holder.deviceName.setTextColor(ColorCompat.getColor(holder.itemView.context, R.color.text_color_disabled))
                holder.deviceImage.alpha = 0.75f
            } else {
                holder.binding.root.isClickable = true
                holder.deviceName.setTextColor(ColorCompat.getColor(holder.itemView.context, R.color.text_color_primary))
                holder.deviceImage.alpha = 1.0f
            }
        }
        if (payload and bind_beta != 0) {
            holder.betaDeviceLabel.setVisibleOrHidden(item.model.isBeta)
        }
        if (payload and bind_guest != 0) {
            holder.guestDeviceLabel.setVisibleOrHidden(item.model.isGuestDevice)
        }
    }

    /**
     * Build a new [PairDeviceAdapterState] from the latest info in [RegisteredDevicesListState]
     */
    fun toAdapterState(listState: RegisteredDevicesListState): PairDeviceAdapterState {
        // A null device list is treated as empty.
        val deviceList = listState.devicesList ?: emptyList()
        return when (listState.listType) {
            // Row order is Spacer, each explore-supporting device, RegisterNewDevice, Spacer, then
            // UnsupportedDevicesHeader if any device lacks support, then OnlineHelp. With devices
            // A (supported) and B (unsupported) that gives Spacer, A, RegisterNewDevice, Spacer,
            // UnsupportedDevicesHeader, OnlineHelp. With no devices it gives Spacer,
            // RegisterNewDevice, Spacer, OnlineHelp.
            RegisteredDevicesFragment.ListType.SupportedAccountDevices -> {
                // Registration button followed by a spacer
                val header = listOf(
                    ListItem.RegisterNewDevice(listState.socialProfileId ?: -1L),
                    ListItem.Spacer
                )
                val supportedList = listOf(
                    ListItem.Spacer
                ) + deviceList.filter {
                    it.supportsExplore
                }.map {
                    ListItem.RegisteredDevice(it)
                } + header
                val listWithHeader = if (deviceList.count { !it.supportsExplore } > 0) {
                    supportedList + listOf(ListItem.UnsupportedDevicesHeader)
                } else {
                    supportedList
                }
                // registeredDevices keeps the whole unfiltered list, from which the header row
                // counts unsupported devices at bind time.
                PairDeviceAdapterState(
                    deviceList,
                    listWithHeader + listOf(ListItem.OnlineHelp)
                )
            }
            RegisteredDevicesFragment.ListType.UnsupportedAccountDevices -> {
                // Gives a message row followed by only the unsupported devices. With no devices at
                // all the list is empty, with no message. If every device is supported, only the
                // message row remains.
                val list = if (deviceList.isNotEmpty()) {
                    listOf(ListItem.UnsupportedMessage) +
                            deviceList.filter { !it.supportsExplore }.map { ListItem.RegisteredDevice(it) }
                } else {
                    emptyList()
                }
                PairDeviceAdapterState(deviceList, list)
            }
        }
    }

    /**
     * The when is exhaustive over the sealed ListItem. A new subtype needs a branch here, a view
     * type constant, a holder in onCreateViewHolder and a branch in onBindViewHolder.
     */
    fun ListItem.viewTypeOf(): Int {
        return when (this) {
            is ListItem.RegisteredDevice -> VIEW_TYPE_REGISTERED_DEVICE
            is ListItem.UnsupportedMessage -> VIEW_TYPE_UNSUPPORTED_MESSAGE
            is ListItem.UnsupportedDevicesHeader -> VIEW_TYPE_UNSUPPORTED_DEVICES_HEADER
            is ListItem.RegisterNewDevice -> VIEW_TYPE_REGISTRATION_BUTTON
            ListItem.OnlineHelp -> VIEW_TYPE_ONLINE_HELP
            ListItem.Spacer -> VIEW_TYPE_SPACER
        }
    }

    /**
     * The state is stored before submitting because the header bind reads adapterState. A null
     * state clears the list.
     */
    fun setAdapterState(state: PairDeviceAdapterState?) {
        adapterState = state
        submitList(adapterState?.list ?: emptyList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty payload list means a full bind.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, rawPayloads: List<Any>) {
        val item = getItem(position)
        // RecyclerView may merge several pending change payloads, so the Int ones are ORed
        // together. For example, [0x1, 0x400] gives 0x401, which refreshes image and beta label.
        val bindFlags = if (rawPayloads.isEmpty()) {
            -1 // bind everything
        } else {
            rawPayloads.filterIsInstance<Int>().reduce { acc, v -> acc or v }
        }
        when (item) {
            is ListItem.RegisteredDevice -> {
                // These casts hold only while viewTypeOf and onCreateViewHolder pair each item
                // type with this holder class.
                bindRegisteredDevice(holder as DeviceViewHolder3, item, bindFlags)
            }
            is ListItem.UnsupportedMessage -> {
                (holder as DeviceInfoTextViewHolder).text.text =
                    resources.getString(R.string.message_unsupported_devices)
            }
            is ListItem.UnsupportedDevicesHeader -> {
                (holder as MapSettingsViewHolder.MapSettingButtonViewHolder).apply {
                    buttonText.text = resources.getString(R.string.button_title_unsupported_devices)
                    // Counts devices without explore support in the stored state, not in the rows.
                    // When the count is 0, secondaryText is left as it was.
                    val size = adapterState?.registeredDevices?.count { !it.supportsExplore } ?: 0
                    if (size != 0) {
                        this.secondaryText.text = size.toString()
                    }
                }
            }
            is ListItem.RegisterNewDevice -> {
                (holder as ButtonViewHolder2).button.text = resources.getString(R.string.button_title_add_device)
                holder.button.setStartDrawableWithTint(R.drawable.ic_add_white_24dp, R.color.colorPrimary)
            }
            is ListItem.OnlineHelp -> {
                (holder as ButtonViewHolder).title.text = resources.getString(R.string.button_title_online_help)
            }
            ListItem.Spacer -> Unit
        }
    }

    /**
     * Cancels any Picasso load still aimed at this image view before the holder is reused.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is DeviceViewHolder3 -> picasso.cancelRequest(holder.deviceImage)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewTypeOf()
    }

    /**
     * Success is ignored; an error is logged only when an exception is supplied.
     */
    class ImageLoadCallback : ImageLoadListener {
        override fun onSuccess() { /* nothing */
        }

        override fun onError(e: Exception?) {
            e?.let { Logger2.logException(it) }
        }
    }

    /**
     * The object rows are singletons, so each equals only itself. The data-class rows compare by
     * their fields.
     */
    sealed class ListItem {
        data class RegisteredDevice(val model: DeviceListItemModel) : ListItem()
        object UnsupportedMessage : ListItem()
        object UnsupportedDevicesHeader : ListItem()
        data class RegisterNewDevice(val socialProfileId: Long) : ListItem()
        object OnlineHelp : ListItem()
        object Spacer : ListItem()
    }

    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Singleton rows match their own type. Any two RegisterNewDevice rows match whatever their
         * id, so an id change rebinds the same row. Devices match by unitId, so a device whose
         * other fields change is updated in place rather than removed and inserted.
         */
        override fun areItemsTheSame(a: ListItem, b: ListItem): Boolean {
            return when {
                a is ListItem.OnlineHelp && b is ListItem.OnlineHelp -> true
                a is ListItem.UnsupportedMessage && b is ListItem.UnsupportedMessage -> true
                a is ListItem.Spacer && b is ListItem.Spacer -> true
                a is ListItem.RegisterNewDevice && b is ListItem.RegisterNewDevice -> {
                    true
                }
                a is ListItem.RegisteredDevice && b is ListItem.RegisteredDevice -> {
                    a.model.unitId == b.model.unitId
                }
                else -> a == b
            }
        }

        /**
         * Called only for rows that match but whose contents differ. Device rows return the
         * model's diffFlags mask, which bindRegisteredDevice tests against the bind_ flags; every
         * other row returns -1 for a full rebind.
         */
        override fun getChangePayload(a: PairDeviceAdapter.ListItem, b: PairDeviceAdapter.ListItem): Int {
            return when {
                a is ListItem.RegisteredDevice && b is ListItem.RegisteredDevice -> {
                    a.model.diffFlags(b.model)
                }
                else -> -1
            }
        }

        /**
         * Uses data-class or singleton equality, so any changed field of a device model marks the
         * row as changed.
         */
        override fun areContentsTheSame(a: ListItem, b: ListItem): Boolean {
            return a == b
        }
    }

    /**
     * Events emitted on clickEvents, one per tappable row type; device and registration taps carry
     * their row's data.
     */
    sealed class Action {
        data class RegisteredDevice(val model: DeviceListItemModel) : Action()
        object UnsupportedHeaderClick : Action()
        data class RegisterNewDevice(val socialProfileId: Long) : Action()
        object OnlineHelpClick : Action()
    }

    /**
     * Pairs the full device list, used for the header count, with the rows actually shown.
     */
    data class PairDeviceAdapterState(
        val registeredDevices: List<DeviceListItemModel>,
        val list: List<ListItem>
    )

    companion object {
        /**
         * View type ids only need to be distinct; getItemViewType and onCreateViewHolder must use
         * the same constant for each row type.
         */
        private const val VIEW_TYPE_SPACER = 0
        private const val VIEW_TYPE_UNSUPPORTED_DEVICES_HEADER = 1
        private const val VIEW_TYPE_ONLINE_HELP = 2
        private const val VIEW_TYPE_REGISTRATION_BUTTON = 3
        private const val VIEW_TYPE_UNSUPPORTED_MESSAGE = 4
        private const val VIEW_TYPE_REGISTERED_DEVICE = 5

        // Bind flags carried in the change payloads of a registered device
        private const val bind_device_image = 0x1
        /**
         * Each flag is a separate bit, so payloads combine with or and are tested with and; -1
         * includes all of them.
         */
        private const val bind_device_name = 0x2
        private const val bind_supports_explore = 0x40
        private const val bind_beta = 0x400
        private const val bind_guest = 0x2000
    }
}
