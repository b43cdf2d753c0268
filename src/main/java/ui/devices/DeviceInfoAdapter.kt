/*
 * Builds and shows a device settings list in a RecyclerView. buildAdapterState turns an optional
 * device model and two flags into an ordered list of ListItem rows, submitState hands that list to
 * ListAdapter, and DeviceItemDiffCallback compares it with the previous list. For device rows the
 * diff yields an Int bit mask of changed fields, which onBindViewHolder ORs together so that only
 * the affected views are updated. Row titles, icons and click listeners are set once when a holder
 * is created, while item data is applied in the bind methods. User taps are pushed into one
 * PublishSubject and exposed to callers as itemClickEvents.
 */
package ui.devices

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.devices.DeviceInfoEvent
import app.presentation.format.activity.ActivityLabelFormatter
import app.setDrawable
import app.ui.input.setVisible
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import device.unit.UnitId
import sdk.core.device.unit.UnitIdFormatter
import ui.stringformat.DateFormatter
import ui.util.ListItemViewHolder
import java.util.Date

/**
 * The injected Resources, DateFormatter, Picasso and ActivityLabelFormatter are used only while
 * binding rows: for strings, for sync timestamps, for the device icon and for the current-activity
 * label.
 */
class DeviceInfoAdapter(
    private val resources: Resources,
    private val dateFormatter: DateFormatter,
    private val picasso: Picasso,
    private val activityLabelFormatter: ActivityLabelFormatter
) : ListAdapter<DeviceInfoAdapter.ListItem, RecyclerView.ViewHolder>(DeviceItemDiffCallback()) {

    /**
     * Single sink for every row event; a PublishSubject gives each subscriber only the events
     * emitted after it subscribed, so earlier taps are not replayed.
     */
    private val itemClickedSubject = PublishSubject.create<DeviceInfoEvent>()
    /**
     * hide() exposes only the Observable side, so callers cannot cast it back to a subject and
     * emit events themselves.
     */
    val itemClickEvents: Observable<DeviceInfoEvent> = itemClickedSubject.hide()

    /**
     * Maps each sealed ListItem subtype to its view-type constant; the when has no else, so adding
     * a ListItem subtype requires a new branch here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ListItem.Device -> VIEW_TYPE_DEVICE
            // Spacer is an object, so it is matched by equality rather than by an is check.
            ListItem.Spacer -> VIEW_TYPE_SPACER
            is ListItem.Separator -> VIEW_TYPE_SEPARATOR
            is ListItem.OnlineDeviceSupport -> VIEW_TYPE_ONLINE_DEVICE_SUPPORT
            is ListItem.WiFiNetworks -> VIEW_TYPE_WIFI_NETWORKS
            is ListItem.CurrentActivitySync -> VIEW_TYPE_CURRENT_ACTIVITY_SYNC
            is ListItem.CollectionManager -> VIEW_TYPE_COLLECTION_MANAGER
            is ListItem.SoftwareUpdate -> VIEW_TYPE_SOFTWARE_UPDATE
        }
    }

    /**
     * Creates holders and wires their fixed content once; per-item data is applied later in
     * onBindViewHolder, so a reused holder keeps these listeners and titles.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Shared tint resource applied to every row icon set in this method.
        val iconTint = R.color.inactive_icon_tint
        return when (viewType) {
            VIEW_TYPE_DEVICE -> {
                val inflater = LayoutInflater.from(parent.context)
                // The device row gets its own holder type and layout, separate from the generic
                // button rows used further down.
                val holder = DeviceInfoViewHolder(
                    parent.context,
                    inflater.inflate(R.layout.device_info, parent, false)
                )
                // The sync drawable is attached once per holder, so the same animation object is
                // later started and stopped by bindChangedFields.
                holder.deviceInfoSyncButton.setImageDrawable(holder.syncDrawable)
                // Listeners read adapterPosition at click time instead of capturing an item,
                // because the holder is rebound to other positions as the list changes;
                // NO_POSITION means the holder is being removed or laid out, so the tap is
                // dropped.
                holder.deviceInfoSyncButton.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = getItem(position)
                        // The type check guards against the position now holding a different kind
                        // of row after a list update.
                        if (item is ListItem.Device) {
                            itemClickedSubject.onNext(
                                DeviceInfoEvent.DeviceClick(
                                    item.deviceListItemModel
                                )
                            )
                        }
                    }
                }
                // Emits a details event for the same device model as the sync button above, looked
                // up the same way.
                holder.removeDeviceButton.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = getItem(position)
                        if (item is ListItem.Device) {
                            itemClickedSubject.onNext(
                                DeviceInfoEvent.DeviceDetailsClick(
                                    item.deviceListItemModel
                                )
                            )
                        }
                    }
                }
                // This event carries no item data, so no position lookup is needed.
                holder.currentlyRecordingButton.setOnClickListener {
                    itemClickedSubject.onNext(DeviceInfoEvent.CurrentlyRecordingClick)
                }
                holder
            }

            // Spacer rows reuse the no-items placeholder layout as blank space.
            VIEW_TYPE_SPACER -> {
                NoItemsPlaceholder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.no_items_placeholder, parent, false
                    )
                )
            }

            // The support row's title text is not set here; bindOnlineSupport writes it whenever
            // the device-name bit is in the changed mask.
            VIEW_TYPE_ONLINE_DEVICE_SUPPORT -> {
                val holder = DeviceInfoListItemButtonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.device_info_list_item,
                        parent,
                        false
                    )
                )
                holder.title.setDrawable(
                    R.drawable.ic_live_help,
                    iconTint
                )
                // The event carries the already formatted unitId string stored in the
                // OnlineDeviceSupport item.
                holder.button.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = getItem(position)
                        if (item is ListItem.OnlineDeviceSupport) {
                            itemClickedSubject.onNext(
                                DeviceInfoEvent.OnlineSupportClick(item.unitId)
                            )
                        }
                    }
                }
                holder
            }

            // Separators have no state or listeners, so a plain holder is enough.
            VIEW_TYPE_SEPARATOR -> {
                ListItemViewHolder.PlainViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_separator, parent, false)
                )
            }

            // The title is fixed here; the device id and name come from the WiFiNetworks item
            // found at click time.
            VIEW_TYPE_WIFI_NETWORKS -> {
                val holder = DeviceInfoListItemButtonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.device_info_list_item,
                        parent,
                        false
                    )
                )
                holder.title.setText(R.string.title_wifi_networks)
                holder.title.setDrawable(
                    R.drawable.ic_wi_fi_networks,
                    iconTint
                )
                holder.button.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = getItem(position)
                        if (item is ListItem.WiFiNetworks) {
                            itemClickedSubject.onNext(
                                DeviceInfoEvent.WifiNetworksClick(
                                    item.deviceUnitId,
                                    item.deviceName
                                )
                            )
                        }
                    }
                }
                holder
            }

            // This row uses the shared list-item layout with its toggle made visible; the toggle
            // state itself is set in bindCurrentActivitySync.
            VIEW_TYPE_CURRENT_ACTIVITY_SYNC -> {
                val holder = DeviceInfoListItemButtonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.device_info_list_item,
                        parent,
                        false
                    )
                )
                holder.title.setText(R.string.label_sync_current_activity)
                holder.title.setDrawable(
                    R.drawable.ic_sync_current_activity,
                    iconTint
                )
                holder.toggle.setVisible(true)
                // The toggle is flipped first, and the event then reports the new checked state,
                // so subscribers receive the value now on screen. If the item is later resubmitted
                // with allowBackgroundSync changed, the rebind overwrites this local flip.
                holder.rootView.setOnClickListener {
                    holder.toggle.isChecked = !holder.toggle.isChecked
                    itemClickedSubject.onNext(
                        DeviceInfoEvent.CurrentActivitySyncChanged(
                            holder.toggle.isChecked
                        )
                    )
                }
                holder
            }

            // The title is fixed here; the click event carries the device model from the
            // CollectionManager item at the clicked position.
            VIEW_TYPE_COLLECTION_MANAGER -> {
                val holder = DeviceInfoListItemButtonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.device_info_list_item,
                        parent,
                        false
                    )
                )
                holder.title.setDrawable(
                    R.drawable.ic_collections_manager,
                    iconTint
                )
                holder.title.setText(R.string.title_collections_manager)
                holder.button.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = getItem(position)
                        if (item is ListItem.CollectionManager) {
                            itemClickedSubject.onNext(
                                DeviceInfoEvent.CollectionManagerClick(item.deviceModel)
                            )
                        }
                    }
                }
                holder
            }

            // This row is a single object with no data, so its click handler emits a fixed event
            // without looking up the item.
            VIEW_TYPE_SOFTWARE_UPDATE -> {
                val holder = DeviceInfoListItemButtonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.device_info_list_item,
                        parent,
                        false
                    )
                )
                holder.title.setText(R.string.label_software_update)
                holder.title.setDrawable(
                    R.drawable.ic_bottom_nav_settings,
                    iconTint
                )
                holder.button.setOnClickListener {
                    itemClickedSubject.onNext(DeviceInfoEvent.SoftwareUpdateClick)
                }
                holder
            }

            else -> {
                // Any view type outside the constants above falls back to the placeholder layout.
                NoItemsPlaceholder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.no_items_placeholder, parent, false
                    )
                )
            }
        }
    }

    /**
     * Cancels any pending Picasso load for a recycled device row, so a slow image cannot land in
     * the icon view after the holder has been reused for another item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is DeviceInfoViewHolder -> {
                picasso.cancelRequest(holder.deviceInfoIcon)
            }
        }
    }

    /**
     * The payload-free bind passes an empty list, which the payload overload treats as a full
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    /**
     * Row types other than device, online support and current-activity sync carry no bound data;
     * their content was fully set in onCreateViewHolder.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are bit masks of changed fields; without payloads every field is bound.
        val changedFields =
            payloads
                .takeIf { it.isNotEmpty() }
                ?.filterIsInstance<Int>()
                ?.reduce { previous, current ->
                    previous or current
                }
                ?: -1
        // The holder casts rely on getItemViewType and onCreateViewHolder pairing each item type
        // with the matching holder class.
        when (val item = getItem(position)) {
            is ListItem.Device -> bindChangedFields(
                holder as DeviceInfoViewHolder,
                item.deviceListItemModel,
                changedFields
            )

            is ListItem.OnlineDeviceSupport -> bindOnlineSupport(
                holder as DeviceInfoListItemButtonViewHolder,
                changedFields
            )

            is ListItem.CurrentActivitySync -> bindCurrentActivitySync(
                holder as DeviceInfoListItemButtonViewHolder,
                item
            )

            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Writing isChecked here does not emit an event, because events come only from the root view
     * click listener.
     */
    private fun bindCurrentActivitySync(
        holder: DeviceInfoListItemButtonViewHolder,
        item: ListItem.CurrentActivitySync
    ) {
        // Restores the toggle from the item so a recycled holder does not keep the previous row's
        // state.
        holder.toggle.isChecked = item.allowBackgroundSync
    }

    private fun bindOnlineSupport(
        holder: DeviceInfoListItemButtonViewHolder,
        changedFields: Int
    ) {
        // With a full bind the mask is -1, all bits set, so the title is always written on the
        // first bind.
        if (changedFields and FIELD_DEVICE_NAME != 0) {
            holder.title.text = resources.getString(R.string.label_online_device_support)
        }
    }

    /**
     * Each block runs only when its bit is set in changedFields. For example, payloads 0x2 and 0x8
     * combine to 0xA, which updates only the name and the connection views; -1 updates every
     * block.
     */
    private fun bindChangedFields(
        holder: DeviceInfoViewHolder,
        deviceModel: DeviceListItemModel,
        changedFields: Int
    ) {
        if (changedFields and FIELD_ICON_URL != 0) {
            // A null or empty URL skips Picasso and shows the default device icon directly.
            val iconUrl = deviceModel.imageUrl
            if (!iconUrl.isNullOrEmpty()) {
                // The same default icon is used as the placeholder while the image loads, and fit
                // with centerInside scales the result into the view without cropping.
                picasso.load(iconUrl)
                    .placeholder(R.drawable.ic_devices_other_black_24dp)
                    .fit()
                    .centerInside()
                    .into(holder.deviceInfoIcon, object : Callback {
                        override fun onSuccess() {}

                        override fun onError(e: Exception?) {
                            if (e != null) {
                                a1.a.a.a(e)
                            }
                        }
                    })
            } else {
                holder.deviceInfoIcon.setImageResource(R.drawable.ic_devices_other_black_24dp)
            }
        }

        if (changedFields and FIELD_CURRENT_ACTIVITY != 0) {
            val currentActivity = deviceModel.currentActivity
            // The recording button is shown only when the model has a current activity.
            holder.currentlyRecordingButton.setVisible(currentActivity != null)
            if (currentActivity != null) {
                // Missing type or subtype ids default to 0, and a pair that Activity.fromIds
                // cannot resolve falls back to GENERIC before formatting.
                holder.currentlyRecordingButton.text = activityLabelFormatter.format(
                    Activity.fromIds(
                        currentActivity.typeId ?: 0,
                        currentActivity.subtypeId ?: 0
                    ) ?: Activity.GENERIC
                )
            }
        }

        if (changedFields and FIELD_IS_BETA != 0) {
            holder.deviceBetaLabel.setVisible(deviceModel.isBeta)
        }

        if (changedFields and FIELD_DEVICE_NAME != 0) {
            holder.deviceInfoName.text = deviceModel.deviceName
        }

        // The error label depends on both the sync result and the failure time, so a change to
        // either one redraws it.
        if (changedFields and (FIELD_SYNC_RESULT or FIELD_LAST_FAILURE_TIME) != 0) {
            val result = deviceModel.syncResult
            // The label is visible for every result except UNKNOWN, SUCCESS and FAILURE_SKIPPED.
            holder.deviceSyncErrorLabel.setVisible(
                result !== DeviceSyncResult.UNKNOWN &&
                        result !== DeviceSyncResult.SUCCESS &&
                        result !== DeviceSyncResult.FAILURE_SKIPPED
            )
            // Only FAILURE_GENERIC and FAILURE_UNSUPPORTED_PROTOCOL_VERSION produce text; other
            // visible results get an empty string.
            holder.deviceSyncErrorLabel.text = when (result) {
                DeviceSyncResult.FAILURE_GENERIC -> {
                    val failureTime = deviceModel.lastFailureTime
                    // A failure time of 0 is treated as no date: for example lastFailureTime 0
                    // gives the plain sync-failed string, while any nonzero value is formatted
                    // into the dated variant.
                    val dateString =
                        if (failureTime == 0L) null else dateFormatter.format(Date(failureTime))
                    dateString?.let {
                        resources.getString(R.string.label_sync_failed_with_date, it)
                    } ?: resources.getString(R.string.label_sync_failed)
                }

                DeviceSyncResult.FAILURE_UNSUPPORTED_PROTOCOL_VERSION -> {
                    resources.getString(R.string.label_firmware_update_required)
                }

                else -> ""
            }
        }

        // Three cases: a nonzero time with SUCCESS uses the last-sync wording; a nonzero time with
        // any other result uses the last-successful-sync wording; a time of 0 hides the label.
        if (changedFields and (FIELD_LAST_SYNC_TIME or FIELD_SYNC_RESULT) != 0) {
            if (deviceModel.lastSyncTime != 0L && deviceModel.syncResult == DeviceSyncResult.SUCCESS) {
                val dateString = dateFormatter.format(Date(deviceModel.lastSyncTime))
                holder.deviceInfoSyncedDate.text =
                    resources.getString(R.string.last_sync_time_format, dateString)
                holder.deviceInfoSyncedDate.setVisible(true)
            } else if (deviceModel.lastSyncTime != 0L) {
                val dateString = dateFormatter.format(Date(deviceModel.lastSyncTime))
                holder.deviceInfoSyncedDate.text =
                    resources.getString(R.string.last_successful_sync_time_format, dateString)
                holder.deviceInfoSyncedDate.setVisible(true)
            } else {
                holder.deviceInfoSyncedDate.setVisible(false)
            }
        }

        // The serial number is inserted into a format string even when it is null or empty.
        if (changedFields and FIELD_SERIAL_NUMBER != 0) {
            holder.deviceInfoSerialNumber.text =
                resources.getString(R.string.label_serial_number_format, deviceModel.serialNumber)
        }

        // Read outside the masked blocks because both the sync-status block and the connection
        // block below depend on it.
        val isConnected = deviceModel.isConnected
        // The sync button's enabled state is updated only while connected. When disconnected it is
        // left unchanged, but the connection block below hides the button.
        if (changedFields and (FIELD_SYNC_STATUS or FIELD_IS_CONNECTED) != 0) {
            if (isConnected) {
                // Enabled only for AVAILABLE; SYNCING and every other status disable the button.
                holder.deviceInfoSyncButton.isEnabled =
                    deviceModel.syncStatus == DeviceListItemModel.SyncStatus.AVAILABLE
                // The animation is started only if it is not already running, so repeated binds
                // during one sync do not restart it.
                if (deviceModel.syncStatus === DeviceListItemModel.SyncStatus.SYNCING) {
                    val anim = holder.syncDrawable
                    if (!anim.isRunning) {
                        anim.start()
                        // Old callbacks are cleared before registering, so each bind leaves
                        // exactly one end callback on the shared drawable instead of stacking one
                        // per bind.
                        anim.clearAnimationCallbacks()
                        anim.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable) {
                                // When one animation run ends, the callback checks the current
                                // item again instead of using the model captured here.
                                updateViewsAfterSyncAnimationEnd(holder, anim)
                            }
                        })
                    }
                }
            }
        }

        if (changedFields and FIELD_IS_CONNECTED != 0) {
            if (isConnected) {
                holder.deviceInfoNotConnected.setVisibility(View.GONE)
                holder.deviceInfoStatus.text = resources.getString(R.string.label_connected)
                holder.deviceInfoSyncButton.setVisibility(View.VISIBLE)
            } else {
                holder.deviceInfoNotConnected.setVisibility(View.VISIBLE)
                holder.deviceInfoStatus.text = resources.getString(R.string.label_not_connected)
                holder.deviceInfoSyncButton.setVisibility(View.GONE)
            }
        }

        if (changedFields and FIELD_IS_GUEST != 0) {
            holder.guestDeviceLabel.setVisible(deviceModel.isGuest)
        }
    }

    /**
     * Called from the sync drawable's end callback. It re-reads the item at the holder's current
     * position, loops the animation while that item is still SYNCING, and refreshes the button's
     * enabled state.
     */
    private fun updateViewsAfterSyncAnimationEnd(
        viewHolder: RecyclerView.ViewHolder,
        animation: AnimatedVectorDrawableCompat
    ) {
        if (viewHolder is DeviceInfoViewHolder) {
            val index = viewHolder.adapterPosition
            // A holder that is no longer attached to a position is left as it is.
            if (index != RecyclerView.NO_POSITION) {
                val item = getItem(index) as? ListItem.Device
                if (item != null) {
                    if (item.deviceListItemModel.syncStatus === DeviceListItemModel.SyncStatus.SYNCING) {
                        // The restart is posted to the button's message queue, so it runs after
                        // the end callback returns rather than inside it.
                        viewHolder.deviceInfoSyncButton.post(animation::start)
                    }
                    // Unlike bindChangedFields, this also requires isConnected, so a disconnected
                    // device always ends with the button disabled.
                    viewHolder.deviceInfoSyncButton.isEnabled =
                        item.deviceListItemModel.isConnected && item.deviceListItemModel.syncStatus === DeviceListItemModel.SyncStatus.AVAILABLE
                }
            }
        }
    }

    /**
     * Builds the rows in a fixed order: device block, software update block, collections, Wi-Fi,
     * current-activity sync, then online support. For example, a device with a unit id, no Wi-Fi
     * networks and the flag false gives 6 + 4 + 4 + 0 + 0 + 2 = 16 rows; a null device with the
     * flag true gives 4 + 2 = 6 rows.
     */
    fun buildAdapterState(
        device: DeviceListItemModel?,
        showCurrentActivitySync: Boolean,
        allowBackgroundSync: Boolean
    ): AdapterState {
        // Without a device the device row and its surrounding spacers and separators are left out
        // entirely.
        val deviceList = if (device == null) {
            emptyList()
        } else {
            listOf(
                ListItem.Spacer,
                ListItem.Separator,
                ListItem.Device(device),
                ListItem.Separator,
                ListItem.Spacer,
                ListItem.Separator
            )
        }

        // The software update block is the only section included whether or not there is a device.
        val list = listOf(
            ListItem.SoftwareUpdate,
            ListItem.Separator,
            ListItem.Spacer,
            ListItem.Separator
        )

        val collections = if (device == null) {
            emptyList()
        } else {
            listOf(
                ListItem.CollectionManager(device),
                ListItem.Separator,
                ListItem.Spacer,
                ListItem.Separator
            )
        }

        // The Wi-Fi row appears only for a non-null device whose hasWifiNetworks is true.
        val wifiNetworks = if (device != null && device.hasWifiNetworks) {
            listOf(
                ListItem.WiFiNetworks(device.unitId, device.deviceName),
                ListItem.Separator
            )
        } else {
            emptyList()
        }

        // This row depends only on showCurrentActivitySync, so it can appear even when there is no
        // device.
        val syncCurrentActivity = if (showCurrentActivitySync) {
            listOf(
                ListItem.CurrentActivitySync(allowBackgroundSync = allowBackgroundSync),
                ListItem.Separator
            )
        } else {
            emptyList()
        }

        // A device without a unit id gets no online support row.
        val unitId = device?.unitId
        val onlineDeviceSupport =
            if (device == null || unitId == null) {
                emptyList()
            } else {
                listOf(
                    ListItem.OnlineDeviceSupport(UnitIdFormatter.format(unitId)),
                    ListItem.Separator
                )
            }


        // Concatenation order decides the on-screen order of the sections.
        val list1 = deviceList + list + collections + wifiNetworks + syncCurrentActivity + onlineDeviceSupport

        // The device is kept beside the rows it produced, so callers can read it back from the
        // state.
        return AdapterState(device, list1)
    }

    /**
     * A null state submits an empty list, which clears the adapter.
     */
    fun submitState(state: AdapterState?) {
        submitList(state?.list ?: emptyList())
    }

    /**
     * Holds the device used to build the state together with the resulting rows.
     */
    data class AdapterState(val device: DeviceListItemModel?, val list: List<ListItem>)

    /**
     * Each subtype maps to exactly one view type in getItemViewType. Objects compare equal only to
     * themselves, and data classes compare by their fields.
     */
    sealed class ListItem {
        data class Device(val deviceListItemModel: DeviceListItemModel) : ListItem()

        object Spacer : ListItem()

        data class OnlineDeviceSupport(val unitId: String) : ListItem()

        object Separator : ListItem()

        data class WiFiNetworks(val deviceUnitId: UnitId?, val deviceName: String?) : ListItem()

        data class CurrentActivitySync(val allowBackgroundSync: Boolean) : ListItem()

        object SoftwareUpdate : ListItem()

        data class CollectionManager(val deviceModel: DeviceListItemModel) : ListItem()
    }

    /**
     * Device, OnlineDeviceSupport, CurrentActivitySync and CollectionManager rows match any row of
     * the same type, so a change in their data is shown as an in-place update instead of a remove
     * and insert. All other rows match only when equal.
     */
    class DeviceItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Any two Device rows count as the same row whatever model they hold, because only one
            // device row is built per list.
            return (oldItem is ListItem.Device && newItem is ListItem.Device)
                    || (oldItem is ListItem.OnlineDeviceSupport && newItem is ListItem.OnlineDeviceSupport)
                    || (oldItem is ListItem.CurrentActivitySync && newItem is ListItem.CurrentActivitySync)
                    || (oldItem is ListItem.CollectionManager && newItem is ListItem.CollectionManager)
                    || oldItem == newItem
        }

        /**
         * Contents are compared by data-class equality, so any field change in a model makes a row
         * count as changed.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }

        /**
         * For device rows the payload is the bit mask from changedFields on the old model. Every
         * other changed row gets -1, which onBindViewHolder reads as rebind all fields.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return if (oldItem is ListItem.Device && newItem is ListItem.Device) {
                oldItem.deviceListItemModel.changedFields(newItem.deviceListItemModel)
            } else {
                -1
            }
        }
    }

    companion object {
        /**
         * View-type ids only need to be distinct from each other, because getItemViewType and
         * onCreateViewHolder use them only as a pairing.
         */
        private const val VIEW_TYPE_DEVICE = 0
        private const val VIEW_TYPE_SPACER = 1
        private const val VIEW_TYPE_ONLINE_DEVICE_SUPPORT = 2
        private const val VIEW_TYPE_SEPARATOR = 3
        private const val VIEW_TYPE_WIFI_NETWORKS = 4
        private const val VIEW_TYPE_CURRENT_ACTIVITY_SYNC = 5
        private const val VIEW_TYPE_COLLECTION_MANAGER = 6
        private const val VIEW_TYPE_SOFTWARE_UPDATE = 7

        // Bits of the changed-field masks delivered as payloads
        private const val FIELD_ICON_URL = 0x1
        /**
         * Each field constant is a single bit, so several changes can be ORed into one mask, and
         * -1, with all bits set, matches every mask.
         */
        private const val FIELD_DEVICE_NAME = 0x2
        private const val FIELD_LAST_SYNC_TIME = 0x4
        private const val FIELD_IS_CONNECTED = 0x8
        private const val FIELD_SYNC_STATUS = 0x10
        private const val FIELD_SERIAL_NUMBER = 0x20
        private const val FIELD_SYNC_RESULT = 0x80
        private const val FIELD_LAST_FAILURE_TIME = 0x100
        private const val FIELD_IS_BETA = 0x400
        private const val FIELD_CURRENT_ACTIVITY = 0x800
        private const val FIELD_IS_GUEST = 0x2000
    }
}
