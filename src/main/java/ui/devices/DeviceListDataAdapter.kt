/*
 * Turns a devices model into a flat list of typed rows for a RecyclerView, and turns taps on those
 * rows into actions on one stream. The companion's create builds an AdapterState from the model,
 * the banner state, the expansion flag and the permission flag. Assigning that state submits its
 * list, and DiffUtil compares old and new rows through DeviceDiffCallback, giving device rows an
 * integer change mask as payload. onBindViewHolder merges those masks, and the bind extensions
 * redraw only the views whose bits are set. Click listeners are attached once per holder and look
 * up the current item by position when tapped.
 */
package ui.devices

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import app.binding.AllDevicesToggleItemBinding
import app.binding.DeviceListItemBinding
import app.binding.ExploreFeedbackBannerBinding
import app.binding.GcmDeviceListItemBinding
import app.binding.NearbyPermissionBinding
import app.binding.NoDevicesBinding
import app.binding.RegisteredDeviceItemBinding
import app.binding.UnsupportedDeviceItemBinding
import app.devicefeatures.toUnitId
import app.weather2.toUnitId
import app.devices2.CompatibleDeviceButtonsViewHolder
import app.devices2.DeviceViewHolder
import app.devices2.DeviceViewHolder2
import app.devices2.DeviceViewHolder3
import app.devices2.GarminDevicesModel
import device.unit.UnitId
import feedback.FeedbackAction
import feedback.FeedbackBannerViewHolder
import feedback.addClickListener
import feedback.bindState
import images.ImageLoadListener
import inreach.adapter.InreachFeatureAdapter
import io.reactivex.subjects.PublishSubject
import java.util.Date
import kotlin.math.roundToInt
import logging.Logger2
import rx.Observable2
import app.ui.support.dpToPx
import app.ui.support.setVisibleOrHidden
import ui.devices.DeviceListDataAdapter.DeviceListItem
import ui.devices.DeviceListDataAdapter.DeviceListItem.*
import ui.devices.DeviceListDataAdapter.DeviceListItem.PairedDevice
import ui.devices.inreach.InreachFeatureType
import ui.feedback.FeedbackManager
import ui.stringformat.DateFormatter

/**
 * Resources, DateFormatter and Picasso are used only while binding; Picasso loads start in the
 * bind extensions and are cancelled in onViewRecycled.
 */
class DeviceListDataAdapter(
    private val resources: Resources,
    private val dateFormatter: DateFormatter,
    private val picasso: Picasso,
) : ListAdapter<DeviceListItem, RecyclerView.ViewHolder>(DeviceDiffCallback()) {

    /**
     * A null state submits an empty list, which clears the rows. ListAdapter computes the diff off
     * the main thread, so getItem can still return the old rows right after assignment.
     */
    var state: AdapterState? = null
        set(value) {
            field = value
            submitList(value?.list.orEmpty())
        }

    /**
     * Rows push their DeviceListAction here, and so can the nested InreachFeatureAdapter, which
     * receives this subject. A PublishSubject replays nothing, so taps made before anyone
     * subscribes are lost.
     */
    private val clickSubject = PublishSubject.create<DeviceListAction>()
    /**
     * hide() exposes only the observable side, so subscribers cannot emit actions themselves.
     */
    val clicks: Observable2<DeviceListAction> = clickSubject.hide()

    /**
     * Height seen when the adapter is attached. setMinHeight uses it while the parent is not laid
     * out yet; it stays null until attachment.
     */
    private var lastRecyclerViewHeight: Int? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        lastRecyclerViewHeight = recyclerView.height
    }

    /**
     * Each view type inflates its binding and sets its listeners once here. The listeners read
     * bindingAdapterPosition at tap time instead of capturing an item, so a recycled holder
     * reports the row it currently shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_EMPTY -> NoDevicesBinding.inflate(layoutInflater, parent, false).let { binding ->
                CompatibleDeviceButtonsViewHolder(binding).apply {
                    // The empty-state row is sized before any bind so that it fills the list area.
                    setMinHeight(parent, lastRecyclerViewHeight)

                    // The empty row carries no item data, so both buttons emit fixed actions
                    // without a position lookup.
                    pairDeviceButton.setOnClickListener { clickSubject.onNext(DeviceListAction.AddDevicesAction) }
                    compatibleDeviceButton.setOnClickListener { clickSubject.onNext(DeviceListAction.ManageDevicesAction) }
                }
            }
            VIEW_TYPE_PAIRED_DEVICE -> DeviceListItemBinding.inflate(layoutInflater, parent, false).let { binding ->
                DeviceViewHolder(binding).apply {
                    binding.root.setOnClickListener {
                        // NO_POSITION comes back while the row is being removed or updates are
                        // pending, and the tap is then dropped. The safe cast below also drops it
                        // if the row at that position is no longer a PairedDevice.
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val item = getItem(position) as? PairedDevice ?: return@setOnClickListener
                            clickSubject.onNext(DeviceListAction.Device(item.model))
                        }
                    }
                }
            }
            VIEW_TYPE_GCM_DEVICE -> GcmDeviceListItemBinding.inflate(layoutInflater, parent, false).let { binding ->
                DeviceViewHolder2(binding).apply {
                    binding.root.setOnClickListener {
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val item = getItem(position) as? GcmDevice ?: return@setOnClickListener
                            clickSubject.onNext(DeviceListAction.AddGcmDevice(item.model))
                        }
                    }
                }
            }
            VIEW_TYPE_REGISTERED_DEVICE -> RegisteredDeviceItemBinding.inflate(layoutInflater, parent, false).let { binding ->
                DeviceViewHolder3(binding).apply {
                    binding.root.setOnClickListener {
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val item = getItem(position) as? RegisteredDevice ?: return@setOnClickListener
                            clickSubject.onNext(DeviceListAction.RegisteredDevice(item.model))
                        }
                    }
                }
            }
            VIEW_TYPE_FEEDBACK_BANNER -> ExploreFeedbackBannerBinding.inflate(layoutInflater, parent, false).let { binding ->
                FeedbackBannerViewHolder(binding).apply {
                    // Banner actions are wrapped so that they travel on the same stream as device
                    // taps.
                    addClickListener { action ->
                        clickSubject.onNext(DeviceListAction.FeedbackBannerAction(action))
                    }
                }
            }
            VIEW_TYPE_DIVIDER -> AllDevicesToggleItemBinding.inflate(layoutInflater, parent, false).let { binding ->
                AllDevicesViewHolder(binding).apply {
                    button.setOnClickListener {
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val item = getItem(position) as? AllDevicesToggleItem ?: return@setOnClickListener
                            // Emits the opposite of the row's current isExpanded. Nothing here
                            // edits the list, so the arrow changes only when a new state built
                            // with that flag is assigned.
                            clickSubject.onNext(DeviceListAction.AllDevicesToggle(!item.isExpanded))
                        }
                    }
                }
            }
            VIEW_TYPE_UNSUPPORTED_DEVICES -> UnsupportedDeviceItemBinding.inflate(layoutInflater, parent, false).let { binding ->
                UnsupportedDevicesViewHolder(binding).apply {
                    binding.root.setOnClickListener {
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            // The cast only checks that the row is still the unsupported-devices
                            // row; the emitted action carries no data.
                            getItem(position) as? UnsupportedDevicesItem ?: return@setOnClickListener
                            clickSubject.onNext(DeviceListAction.FooterButtonAction)
                        }
                    }
                }
            }
            VIEW_TYPE_PERMISSION_NEARBY -> NearbyPermissionBinding.inflate(layoutInflater, parent, false).let { binding ->
                ButtonViewHolder(binding).apply {
                    button.setOnClickListener {
                        clickSubject.onNext(DeviceListAction.ScreenButtonAction)
                    }
                }
            }
            else -> error("Invalid view type $viewType")
        }
    }

    /**
     * Cancels a pending Picasso load on the image view of any of the three device holders, so a
     * late result cannot land on a view rebound to another device. The other holders load no
     * images.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is DeviceViewHolder -> picasso.cancelRequest(holder.deviceImage)
            is DeviceViewHolder2 -> picasso.cancelRequest(holder.deviceImage)
            is DeviceViewHolder3 -> picasso.cancelRequest(holder.deviceImage)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty payload list makes the three-argument overload use -1, which is a full bind.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, rawPayloads: List<Any>) {
        // The holder casts below rely on getItemViewType having mapped the same item to the
        // matching holder type.
        val item = getItem(position)

        // Change flags from the diff callback are merged; -1 rebinds everything.
        val payload = if (rawPayloads.isEmpty()) {
            -1
        } else {
            // Example: payloads [0x2, 0x8] merge to 0xa. bindPairedDevice then updates the name,
            // sync text, status and progress bar, and skips the image.
            rawPayloads.filterIsInstance<Int>().reduce { acc, flags -> acc or flags }
        }

        // EmptyItem and NearbyPermissionItem bind nothing, because their rows carry no item data.
        when (item) {
            EmptyItem, NearbyPermissionItem -> Unit
            is PairedDevice -> (holder as DeviceViewHolder).bindPairedDevice(item, payload)
            is GcmDevice -> (holder as DeviceViewHolder2).bindGcmDevice(item, payload)
            is RegisteredDevice -> (holder as DeviceViewHolder3).bindRegisteredDevice(item, payload)
            is FeedbackBannerItem -> (holder as FeedbackBannerViewHolder).bindState(item.state)
            is AllDevicesToggleItem -> (holder as AllDevicesViewHolder).bindAllDevicesToggle(item.isExpanded)
            is UnsupportedDevicesItem -> (holder as UnsupportedDevicesViewHolder).bindUnsupportedDevicesCount(item.numberOfDevices)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Delegates to itemViewTypeOf, so the row type and the holder created for it come from one
        // mapping.
        return itemViewTypeOf(getItem(position))
    }

    /**
     * Each block runs only if its bit is set in payloads; -1 has every bit set, so it runs them
     * all.
     */
    private fun DeviceViewHolder.bindPairedDevice(item: PairedDevice, payloads: Int) {
        val model = item.model

        // The syncing text and bar apply only while the device is connected. A disconnected device
        // whose status is SYNCING shows its last sync time instead.
        val isSyncing = model.isConnected && model.syncStatus == DeviceListItemModel.SyncStatus.SYNCING

        if (payloads and 0x1 != 0) {
            // A null or empty URL shows the generic device icon directly, and a failed Picasso
            // load falls back to the same icon through error().
            if (model.imageUrl.isNullOrEmpty()) {
                deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
            } else {
                picasso.load(model.imageUrl)
                    .error(R.drawable.ic_devices_other_black_24dp)
                    .fit()
                    .centerInside()
                    .into(deviceImage, DeviceImageCallback())
            }
        }

        if (payloads and 0x2 != 0) {
            deviceName.text = model.friendlyName
        }

        // 0x9c includes the 0x8 bit, so a mask carrying 0x8 also refreshes the sync line, because
        // isSyncing reads isConnected.
        if (payloads and 0x9c != 0) {
            if (isSyncing) {
                deviceLastSync.text = resources.getString(R.string.label_sync_in_progress)
            } else {
                bindLastSyncTime(model, this)
            }
        }

        if (payloads and 0x8 != 0) {
            deviceStatus.isEnabled = model.isConnected
        }

        // 0x18 includes 0x8, so a mask carrying 0x8 also re-evaluates the progress bar's
        // visibility.
        if (payloads and 0x18 != 0) {
            syncProgressBar.setVisibleOrHidden(isSyncing)
        }

        if (payloads and 0x1000 != 0) {
            // With no features the section is hidden, and the nested adapter below is left
            // untouched.
            inreachFeaturesSection.setVisibleOrHidden(model.inreachFeatures.isNotEmpty())

            if (model.inreachFeatures.isNotEmpty()) {
                // The feature adapter is created once per device shown by the holder and then
                // reused. Later binds for the same device only replace its items.
                val unitId = model.unitId.toUnitId()
                // tag holds the unitId that the current feature adapter was made for. A holder
                // reused for another device gets a new adapter rather than showing the previous
                // device's features.
                if (inreachFeatures.adapter == null || inreachFeatures.tag != unitId) {
                    // This local shadows the adapter's resources with the nested list view's own.
                    val resources = inreachFeatures.resources
                    inreachFeatures.adapter = InreachFeatureAdapter(unitId, clickSubject, resources)
                    inreachFeatures.tag = unitId
                }

                // The layout manager is configured on every bind, but only when it is a
                // FlexboxLayoutManager; any other manager is left as it is.
                val layoutManager = inreachFeatures.layoutManager as? FlexboxLayoutManager
                layoutManager?.apply {
                    setFlexDirection(0)
                    setFlexWrap(0)
                }

                val adapter = inreachFeatures.adapter as? InreachFeatureAdapter
                // The safe cast makes this do nothing if the list holds an adapter of another
                // class.
                adapter?.submitItems(model.inreachFeatures)
            }
        }

        if (payloads and 0x2000 != 0) {
            guestDeviceLabel.setVisibleOrHidden(model.isGuestDevice)
        }
    }

    /**
     * The date is formatted before the check, but that text is used only when
     * lastSuccessfulSyncTime is nonzero; 0 shows the not-synced label.
     */
    private fun bindLastSyncTime(model: DeviceListItemModel, holder: DeviceViewHolder) {
        val lastSyncTime = dateFormatter.formatLongWithStyle(Date(model.lastSuccessfulSyncTime))
        val text = if (model.lastSuccessfulSyncTime != 0L) {
            resources.getString(R.string.label_last_sync_time_format, lastSyncTime)
        } else {
            resources.getString(R.string.label_not_synced)
        }
        holder.deviceLastSync.text = text
    }

    /**
     * Reacts only to the image, name and 0x8 bits; other bits in the mask change nothing on these
     * rows.
     */
    private fun DeviceViewHolder2.bindGcmDevice(item: GcmDevice, payloads: Int) {
        val model = item.model

        if (payloads and 0x1 != 0) {
            if (model.imageUrl.isNullOrEmpty()) {
                deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
            } else {
                picasso.load(model.imageUrl)
                    .error(R.drawable.ic_devices_other_black_24dp)
                    .fit()
                    .centerInside()
                    .into(deviceImage, ListImageCallback())
            }
        }

        if (payloads and 0x2 != 0) {
            deviceName.text = model.friendlyName
        }

        if (payloads and 0x8 != 0) {
            deviceStatus.isEnabled = model.isConnected
        }
    }

    /**
     * Besides the shared image and name bits, reads 0x20 for the serial line, 0x400 for the beta
     * label and 0x2000 for the guest label.
     */
    private fun DeviceViewHolder3.bindRegisteredDevice(item: RegisteredDevice, payloads: Int) {
        val model = item.model

        if (payloads and 0x1 != 0) {
            if (model.imageUrl.isNullOrEmpty()) {
                deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
            } else {
                picasso.load(model.imageUrl)
                    .error(R.drawable.ic_devices_other_black_24dp)
                    .fit()
                    .centerInside()
                    .into(deviceImage, SerialImageCallback())
            }
        }

        if (payloads and 0x20 != 0) {
            deviceDescription.text = resources.getString(R.string.label_serial_number_format, item.model.serialNumber)
        }

        if (payloads and 0x2 != 0) {
            deviceName.text = model.friendlyName
        }

        if (payloads and 0x400 != 0) {
            betaDeviceLabel.setVisibleOrHidden(item.model.isBeta)
        }

        if (payloads and 0x2000 != 0) {
            guestDeviceLabel.setVisibleOrHidden(item.model.isGuestDevice)
        }
    }

    private fun AllDevicesViewHolder.bindAllDevicesToggle(expanded: Boolean) {
        val icon = if (expanded) {
            R.drawable.ic_baseline_keyboard_arrow_up_24
        } else {
            R.drawable.ic_baseline_keyboard_arrow_down_24
        }

        // The arrow points up while expanded and down while collapsed.
        button.setIconResource(icon)
    }

    private fun UnsupportedDevicesViewHolder.bindUnsupportedDevicesCount(numberOfDevices: Int) {
        countView.text = "$numberOfDevices"
    }

    /**
     * Decides how DiffUtil pairs old and new rows, and supplies the change mask that
     * onBindViewHolder merges.
     */
    class DeviceDiffCallback : DiffUtil.ItemCallback<DeviceListItem>() {
        override fun areItemsTheSame(oldItem: DeviceListItem, newItem: DeviceListItem): Boolean {
            // Paired devices match by unitId, so a reorder becomes a move. Every other kind
            // matches any item of the same kind, so those rows are updated in place with a payload
            // rather than removed and inserted. The final equality covers EmptyItem.
            return oldItem is PairedDevice && newItem is PairedDevice && oldItem.model.unitId == newItem.model.unitId ||
                oldItem is FeedbackBannerItem && newItem is FeedbackBannerItem ||
                oldItem is GcmDevice && newItem is GcmDevice ||
                oldItem is RegisteredDevice && newItem is RegisteredDevice ||
                oldItem is AllDevicesToggleItem && newItem is AllDevicesToggleItem ||
                oldItem is UnsupportedDevicesItem && newItem is UnsupportedDevicesItem ||
                oldItem is NearbyPermissionItem && newItem is NearbyPermissionItem ||
                oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DeviceListItem, newItem: DeviceListItem): Boolean {
            // Uses data class equality, so any differing model field counts as a content change
            // and leads to getChangePayload.
            return oldItem == newItem
        }

        /**
         * Returns the bit mask that the bind extensions test. For banner and toggle rows it
         * returns -1, which asks for a full rebind.
         */
        override fun getChangePayload(oldItem: DeviceListItem, newItem: DeviceListItem): Int {
            if (oldItem is PairedDevice && newItem is PairedDevice) {
                return oldItem.model.diffFlags(newItem.model)
            }

            if (oldItem is GcmDevice && newItem is GcmDevice) {
                return oldItem.model.diffFlags(newItem.model)
            }

            if (oldItem is RegisteredDevice && newItem is RegisteredDevice) {
                return oldItem.model.diffFlags(newItem.model)
            }

            return -1
        }
    }

    companion object {

        /**
         * Example: two paired devices, one connected and one disconnected GcmDevice, no registered
         * devices, banner hidden, collapsed and no permission needed gives [paired, paired,
         * connected Gcm, toggle].
         */
        fun create(
            garminDevicesModel: GarminDevicesModel,
            feedbackBannerState: FeedbackManager.FeedbackBannerState,
            isExpanded: Boolean,
            nearbyPermissionRequired: Boolean,
        ): AdapterState {
            val gcmDevicesItems = garminDevicesModel.gcmDevices.map(::GcmDevice)

            val nearbyPermissionItems: List<DeviceListItem> = if (nearbyPermissionRequired) {
                listOf(NearbyPermissionItem)
            } else {
                emptyList()
            }

            // Only connected Gcm devices appear outside the expanded section.
            val (gcmConnectedDevicesItems, gcmDisconnectedDeviceItems) = gcmDevicesItems.partition { it.model.isConnected }

            val pairedDevices = garminDevicesModel.pairedDevices.sortedWith(DeviceNameComparator()).map(::PairedDevice)

            val gcmUnitIds = garminDevicesModel.gcmDevices.map { it.unitId }
            // Registered devices that are also Gcm devices are dropped by unitId, so no device
            // appears twice. Example: registered A, B and C, with B also a Gcm device, keeps A and
            // C.
            val registeredDevicesItems = garminDevicesModel.registeredDevices.filter { it.unitId !in gcmUnitIds }

            // Example: if supportsExplore is true for A and false for C, the rows are
            // [RegisteredDevice(A), UnsupportedDevicesItem(1)]. Unsupported devices are only
            // counted, never listed one by one.
            val (registeredDevices, unsupportedDevices) = registeredDevicesItems.partition(DeviceListItemModel::supportsExplore)

            val registeredDeviceItems = registeredDevices.map(::RegisteredDevice).run {
                if (unsupportedDevices.isNotEmpty()) {
                    plus(UnsupportedDevicesItem(unsupportedDevices.size))
                } else {
                    this
                }
            }

            val allItems = when {
                // The check runs on row lists, so a lone UnsupportedDevicesItem counts as content
                // and avoids the empty state. When the state is empty, the permission row is left
                // out too.
                pairedDevices.isEmpty() && gcmDevicesItems.isEmpty() && registeredDeviceItems.isEmpty() -> listOf(EmptyItem)
                // With the banner visible, the toggle, the disconnected Gcm rows and the
                // registered rows are left out whatever isExpanded is.
                feedbackBannerState != FeedbackManager.FeedbackBannerState.FEEDBACK_BANNER_HIDDEN -> listOf(FeedbackBannerItem(feedbackBannerState)) + nearbyPermissionItems + pairedDevices + gcmConnectedDevicesItems
                // When expanded, the disconnected Gcm rows and the registered rows follow the
                // toggle.
                isExpanded -> nearbyPermissionItems + pairedDevices + gcmConnectedDevicesItems + AllDevicesToggleItem(isExpanded) + gcmDisconnectedDeviceItems + registeredDeviceItems
                else -> nearbyPermissionItems + pairedDevices + gcmConnectedDevicesItems + AllDevicesToggleItem(isExpanded)
            }

            // The source model is kept alongside the rows.
            return AdapterState(garminDevicesModel, allItems)
        }

        private class DeviceNameComparator : Comparator<DeviceListItemModel> {
            override fun compare(o1: DeviceListItemModel, o2: DeviceListItemModel): Int {
                // The arguments are passed as o2 then o1, so paired devices are sorted descending
                // by friendlyName.
                return compareValues(o2.friendlyName, o1.friendlyName)
            }
        }
    }

    // Fills the visible list height, capped at 600dp.
    private fun CompatibleDeviceButtonsViewHolder.setMinHeight(parent: ViewGroup, lastRecyclerViewHeight: Int?) {
        // Uses the parent's height once it is laid out, otherwise the height seen at attach, and
        // failing that 80% of the screen. Example: an unlaid parent, no attach height and a 2000px
        // screen give 1600px, and the 600dp cap wins if it converts to fewer pixels.
        val height = if (parent.isLaidOut) parent.height else lastRecyclerViewHeight ?: (resources.displayMetrics.heightPixels * 0.8).toInt()
        val minHeight = minOf(height, resources.displayMetrics.dpToPx(600).roundToInt())
        binding.root.setMinHeight(minHeight)
    }

    /**
     * Picasso listener that ignores success and logs a non-null load error. DeviceImageCallback
     * and SerialImageCallback below do the same for the other two device rows.
     */
    class ListImageCallback : ImageLoadListener {
        override fun onSuccess() = Unit

        override fun onError(e: Exception?) {
            e?.let(Logger2::logError)
        }
    }

    class DeviceImageCallback : ImageLoadListener {
        override fun onSuccess() = Unit

        override fun onError(e: Exception?) {
            e?.let(Logger2::logError)
        }
    }

    class SerialImageCallback : ImageLoadListener {
        override fun onSuccess() = Unit

        override fun onError(e: Exception?) {
            e?.let(Logger2::logError)
        }
    }

    /**
     * Holder for the nearby-permission row; only its button is wired.
     */
    inner class ButtonViewHolder(val binding: NearbyPermissionBinding) : RecyclerView.ViewHolder(binding.root) {
        val button: Button = binding.button
    }

    /**
     * Holder for the single row that counts unsupported devices.
     */
    inner class UnsupportedDevicesViewHolder(val binding: UnsupportedDeviceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val countView: TextView = binding.numberOfDevices
    }

    /**
     * Holder for the expand and collapse row; its MaterialButton's icon shows the direction.
     */
    inner class AllDevicesViewHolder(val binding: AllDevicesToggleItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val button: MaterialButton = binding.allDevicesButton
    }

    /**
     * One subclass per row kind. itemViewTypeOf maps each to a view type, and data class equality
     * drives DiffUtil's content check.
     */
    sealed class DeviceListItem {
        data class PairedDevice(val model: DeviceListItemModel) : DeviceListItem()

        data class GcmDevice(val model: DeviceListItemModel) : DeviceListItem()

        data class RegisteredDevice(val model: DeviceListItemModel) : DeviceListItem()

        /**
         * A single instance, so DiffUtil matches it through equality.
         */
        object EmptyItem : DeviceListItem()

        data class FeedbackBannerItem(
            var state: FeedbackManager.FeedbackBannerState,
        ) : DeviceListItem()

        /**
         * Carries the current expansion, which the click listener inverts and the bind turns into
         * the arrow icon.
         */
        data class AllDevicesToggleItem(var isExpanded: Boolean) : DeviceListItem()

        data class UnsupportedDevicesItem(val numberOfDevices: Int) : DeviceListItem()

        object NearbyPermissionItem : DeviceListItem()
    }

    /**
     * Meaning of a tap, emitted on clicks. ExploreFeature is not created by this adapter's own
     * listeners.
     */
    sealed class DeviceListAction {
        data class Device(val model: DeviceListItemModel) : DeviceListAction()

        data class AddGcmDevice(val model: DeviceListItemModel) : DeviceListAction()

        data class RegisteredDevice(val model: DeviceListItemModel) : DeviceListAction()

        data class ExploreFeature(val unitId: UnitId, val featureType: InreachFeatureType, val isChecked: Boolean) : DeviceListAction()

        data class FeedbackBannerAction(val action: FeedbackAction) : DeviceListAction()

        /**
         * Carries the requested state, the inverse of the one shown.
         */
        data class AllDevicesToggle(val isExpanded: Boolean) : DeviceListAction()

        object ManageDevicesAction : DeviceListAction()

        object AddDevicesAction : DeviceListAction()

        object ScreenButtonAction : DeviceListAction()

        object FooterButtonAction : DeviceListAction()
    }

    /**
     * The defaults give an empty model and no rows.
     */
    data class AdapterState(
        val garminDevicesModel: GarminDevicesModel = GarminDevicesModel(emptyList(), emptyList(), emptyList()),
        val list: List<DeviceListItem> = emptyList(),
    )
}

/**
 * View type ids. Each needs a branch in onCreateViewHolder, which throws on an unknown type.
 */
private const val VIEW_TYPE_EMPTY = 0
private const val VIEW_TYPE_PAIRED_DEVICE = 1
private const val VIEW_TYPE_FEEDBACK_BANNER = 2
private const val VIEW_TYPE_GCM_DEVICE = 3
private const val VIEW_TYPE_REGISTERED_DEVICE = 4
/**
 * Used for AllDevicesToggleItem rows.
 */
private const val VIEW_TYPE_DIVIDER = 5
private const val VIEW_TYPE_UNSUPPORTED_DEVICES = 6
private const val VIEW_TYPE_PERMISSION_NEARBY = 7

/**
 * The when is exhaustive over the sealed class, so a new DeviceListItem subclass does not compile
 * until it is mapped here; onCreateViewHolder needs a matching branch as well.
 */
private fun itemViewTypeOf(item: DeviceListItem): Int {
    return when (item) {
        is PairedDevice -> VIEW_TYPE_PAIRED_DEVICE
        is GcmDevice -> VIEW_TYPE_GCM_DEVICE
        is RegisteredDevice -> VIEW_TYPE_REGISTERED_DEVICE
        is EmptyItem -> VIEW_TYPE_EMPTY
        is FeedbackBannerItem -> VIEW_TYPE_FEEDBACK_BANNER
        is AllDevicesToggleItem -> VIEW_TYPE_DIVIDER
        is UnsupportedDevicesItem -> VIEW_TYPE_UNSUPPORTED_DEVICES
        is NearbyPermissionItem -> VIEW_TYPE_PERMISSION_NEARBY
    }
}
