/*
 * Feeds a RecyclerView that shows one device's card followed by settings and action rows, and
 * turns taps on those rows into events on a single stream. A caller gets an ordered list of
 * ListItem rows from buildState, built from the device model and a set of flags, then passes it to
 * setState, which keeps the state and submits the list for DeviceItemDiffCallback to diff against
 * what is shown. When the device row changes, its payload is a bitmask of changed fields.
 * onBindViewHolder ORs these payloads together so bindDeviceItem refreshes only the matching
 * views, while every other row gets an all-bits mask. Each row kind maps to one view type, and
 * onCreateViewHolder builds that holder once with fixed icons, labels and click listeners. Clicks
 * look up the row's current item by adapter position and publish a DeviceListEvent to itemClicks.
 */
package app.devices2

import activities.ActivityStringResources
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat as AnimatedDrawableFactory
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.squareup.picasso.Picasso
import app.binding.DeviceInfoBinding
import app.binding.DeviceInfoEmptySectionBinding
import app.binding.DeviceInfoItemBinding
import app.binding.ListItemSeparatorBinding
import app.binding.NoItemsPlaceholderBinding
import app.binding.SyncSettingsHelpLabelBinding
import app.devicefeatures.toUnitId
import device.unit.UnitId
import device.unit.unitIdToString
import app.dialog.HeaderViewHolders
import images.ImageLoadListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import logging.Logger2
import app.permissions.ActivityLauncher
import app.ui.support.setVisibleOrHidden
import ui.devices.DeviceListItemModel
import ui.stringformat.DateFormatter

/**
 * Subject type the adapter emits row events into; only the adapter holds an instance.
 */
internal typealias DeviceListItemClickedSubject = PublishSubject<DeviceListEvent>
/**
 * Read-only view of the same events, handed to observers.
 */
internal typealias DeviceListItemClicked = Observable<DeviceListEvent>

/**
 * View type ids returned by getItemViewType and matched in onCreateViewHolder; each must stay
 * distinct from the others.
 */
private const val VIEW_TYPE_DEVICE = 0
private const val VIEW_TYPE_DIVIDER = 1
private const val VIEW_TYPE_GENERIC = 2
private const val VIEW_TYPE_SEPARATOR = 3
private const val VIEW_TYPE_WIFI_NETWORKS = 4
private const val VIEW_TYPE_CURRENT_ACTIVITY = 5
private const val VIEW_TYPE_SYNC_SETTINGS = 6
private const val VIEW_TYPE_NOTIFICATION_ONBOARDING = 7
private const val VIEW_TYPE_HELP = 9
private const val VIEW_TYPE_SOFTWARE_UPDATE = 10
private const val VIEW_TYPE_DEVICE_SETTINGS = 11

/**
 * Rows are ListItem values, and DeviceItemDiffCallback decides which old and new rows are the same
 * and what payload a change carries.
 */
internal class DeviceListAdapter(
    private val resources: Resources,
    private val dateFormatter: DateFormatter,
    private val picasso: Picasso,
    private val activityStringResources: ActivityStringResources,
) : ListAdapter<DeviceListAdapter.ListItem, RecyclerView.ViewHolder>(DeviceItemDiffCallback()) {

    /**
     * Pairs the built row list with the device it came from, so the current-activity toggle can
     * attach that device to its event.
     */
    data class AdapterState(
        val device: DeviceListItemModel?,
        val list: List<ListItem>,
    )

    /**
     * Row kinds. Data classes compare by their fields and objects by identity, which the diff
     * callback's content check relies on.
     */
    sealed class ListItem {
        data class Device(val deviceListItemModel: DeviceListItemModel) : ListItem()
        object DividerItem : ListItem()
        data class OnlineDeviceSupport(val unitId: String) : ListItem()
        data class WiFiNetworks(val deviceUnitId: UnitId, val deviceName: String) : ListItem()
        data class CurrentActivitySync(val allowBackgroundSync: Boolean) : ListItem()
        /**
         * showSyncSlow switches the row to its warning look in bindSyncSettingsItem.
         */
        data class CollectionManager(val deviceModel: DeviceListItemModel, val showSyncSlow: Boolean) : ListItem()
        /**
         * onlyPermissions picks which event a tap sends, and showWarningIcon drives the row's
         * warning icon.
         */
        data class NotificationOnboarding(val onlyPermissions: Boolean, val showWarningIcon: Boolean) : ListItem()
        object SyncFooterItem : ListItem()
        object SeparatorItem : ListItem()
        object SoftwareUpdateItem : ListItem()
        object DeviceSettingsItem : ListItem()
    }

    /**
     * As a PublishSubject, it gives each subscriber only the events emitted after it subscribed.
     */
    private val itemClickedSubject: DeviceListItemClickedSubject = PublishSubject.create()

    /**
     * hide() stops subscribers from casting back to the subject and emitting into it.
     */
    val itemClicks: DeviceListItemClicked = itemClickedSubject.hide()

    /**
     * Last value passed to setState; it is null before the first call and after setState(null).
     */
    private var adapterState: AdapterState? = null

    /**
     * The when is exhaustive over the sealed ListItem, so a new row kind fails to compile until it
     * gets a branch here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ListItem.Device -> VIEW_TYPE_DEVICE
            ListItem.DividerItem -> VIEW_TYPE_DIVIDER
            is ListItem.SeparatorItem -> VIEW_TYPE_SEPARATOR
            is ListItem.OnlineDeviceSupport -> VIEW_TYPE_GENERIC
            is ListItem.WiFiNetworks -> VIEW_TYPE_WIFI_NETWORKS
            is ListItem.CurrentActivitySync -> VIEW_TYPE_CURRENT_ACTIVITY
            is ListItem.CollectionManager -> VIEW_TYPE_SYNC_SETTINGS
            is ListItem.NotificationOnboarding -> VIEW_TYPE_NOTIFICATION_ONBOARDING
            is ListItem.SyncFooterItem -> VIEW_TYPE_HELP
            ListItem.SoftwareUpdateItem -> VIEW_TYPE_SOFTWARE_UPDATE
            ListItem.DeviceSettingsItem -> VIEW_TYPE_DEVICE_SETTINGS
        }
    }

    /**
     * Builds the row order without touching the adapter; hand the result to setState. Sections are
     * joined in a fixed order: device card, device settings, software update, sync settings,
     * notifications, Wi-Fi networks, current activity, online support. A section whose flag is off
     * or whose device data is missing contributes an empty list.
     */
    fun buildState(
        device: DeviceListItemModel?,
        showCurrentActivityToggle: Boolean,
        allowCurrentActivitySync: Boolean,
        showNotificationSetup: Boolean,
        showNotificationSetupOnlyPermissions: Boolean,
        showNotificationsWarning: Boolean,
        showSyncSlow: Boolean,
        showWelnoNix: Boolean,
        showSoftwareUpdate: Boolean,
        showSyncSettings: Boolean,
    ): AdapterState {
        val separator = ListItem.SeparatorItem
        // Separator, divider, separator, appended after the device card and after each standalone
        // row that uses it.
        val divider = listOf(separator, ListItem.DividerItem, separator)

        val deviceItem = when {
            // Without a device there is no card, and every later section that needs the device is
            // also empty. Software update, device settings, notifications and current activity can
            // still appear.
            device == null -> emptyList()
            else -> listOf(separator, ListItem.Device(device)) + divider
        }

        val syncSection = when {
            // Needs both the flag and a device, because the row carries the device model.
            !showSyncSettings || device == null -> emptyList()
            else -> listOf(ListItem.CollectionManager(device, showSyncSlow), separator)
        }

        // Built every time, but only used when notificationOnboardingSection chooses it.
        val notificationSection = listOf(
            ListItem.NotificationOnboarding(
                onlyPermissions = showNotificationSetupOnlyPermissions,
                showWarningIcon = showNotificationsWarning,
            ),
            separator,
        )

        val wifiNetworksSection = when {
            // Only devices that report Wi-Fi setup support get this row; its event carries the
            // unit id and friendly name.
            device != null && device.supportsWiFiSetup ->
                listOf(ListItem.WiFiNetworks(device.unitId.toUnitId(), device.friendlyName), separator)

            else -> emptyList()
        }

        val currentActivitySection = when {
            showCurrentActivityToggle ->
                listOf(ListItem.CurrentActivitySync(allowCurrentActivitySync), separator, ListItem.SyncFooterItem)

            else -> emptyList()
        }

        val guestDeviceSection = when {
            device == null -> emptyList()
            // A device without a unit id gets no online support row. Otherwise the id is converted
            // and turned into the string the row's event sends.
            device.unitId == null -> emptyList()
            else -> listOf(ListItem.OnlineDeviceSupport(device.unitId.toUnitId().unitIdToString()), separator)
        }

        val softwareUpdateSection = when {
            !showSoftwareUpdate -> emptyList()
            else -> listOf(ListItem.SoftwareUpdateItem) + divider
        }

        val deviceSettingsSection = when {
            // showWelnoNix alone decides whether the device settings row appears.
            !showWelnoNix -> emptyList()
            else -> listOf(ListItem.DeviceSettingsItem) + divider
        }

        val notificationOnboardingSection = when {
            // Shown when either full setup or permissions-only is requested. onlyPermissions then
            // decides which event a tap sends.
            !showNotificationSetup && !showNotificationSetupOnlyPermissions -> emptyList()
            else -> notificationSection
        }

        // Example: a device with a unit id and Wi-Fi support, showSyncSettings true and every
        // other flag false gives 11 rows: separator, Device, separator, divider, separator,
        // CollectionManager, separator, WiFiNetworks, separator, OnlineDeviceSupport, separator.
        val list = deviceItem +
            deviceSettingsSection +
            softwareUpdateSection +
            syncSection +
            notificationOnboardingSection +
            wifiNetworksSection +
            currentActivitySection +
            guestDeviceSection

        return AdapterState(
            device = device,
            list = list,
        )
    }

    /**
     * The state is stored before the list is submitted, so handlers reading adapterState see the
     * new device. A null value clears the list. ListAdapter diffs the submitted list in the
     * background, so the rows on screen can briefly lag adapterState.
     */
    fun setState(value: AdapterState?) {
        adapterState = value
        val list = adapterState?.list ?: emptyList()

        submitList(list)
    }

    /**
     * Each holder gets its static icon, label and listeners here, once. Per-item data arrives in
     * onBindViewHolder. Listeners re-read the item when clicked, because a holder is reused for
     * other positions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_DEVICE -> {
                DeviceInfoViewHolder(
                    context = parent.context,
                    binding = DeviceInfoBinding.inflate(layoutInflater, parent, false),
                ).apply {
                    // The holder keeps this drawable instance so bindDeviceItem can start its
                    // animation and updateDeviceEnabledState can restart it.
                    syncButton.setImageDrawable(animatedSyncDrawable)

                    syncButton.setOnClickListener {
                        // The position is NO_POSITION while the row is being removed or before
                        // layout, and the tap is then dropped. It is also dropped when the
                        // position now holds another row kind, since the as? cast yields null.
                        val position = bindingAdapterPosition
                        val deviceItem = if (position != RecyclerView.NO_POSITION) {
                            getItem(position) as? ListItem.Device
                        } else null

                        deviceItem?.let {
                            itemClickedSubject.onNext(DeviceListEvent.SyncClicked(it.deviceListItemModel))
                        }
                    }

                    // A long press asks for a full sync instead. Returning true consumes it, so no
                    // normal click follows.
                    syncButton.setOnLongClickListener {
                        val position = bindingAdapterPosition
                        val deviceItem = if (position != RecyclerView.NO_POSITION) {
                            getItem(position) as? ListItem.Device
                        } else null

                        deviceItem?.let {
                            itemClickedSubject.onNext(DeviceListEvent.ForceFullSyncClicked(it.deviceListItemModel))
                        }
                        true
                    }
                }
            }

            // Separator and divider rows carry no data and onBindViewHolder leaves them as built.
            VIEW_TYPE_SEPARATOR -> HeaderViewHolders.HeaderViewHolder(
                binding = ListItemSeparatorBinding.inflate(layoutInflater, parent, false),
            )

            VIEW_TYPE_DIVIDER -> BindingViewHolder(
                DeviceInfoEmptySectionBinding.inflate(layoutInflater, parent, false),
            )

            // Online device support item
            VIEW_TYPE_GENERIC -> {
                ButtonItemViewHolder(
                    binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
                ).apply {
                    // The label for this row is set in bindOnlineDeviceSupportItem rather than
                    // here.
                    image.setImageResource(R.drawable.ic_live_help)
                    button.setOnClickListener {
                        val position = bindingAdapterPosition
                        val deviceItem = if (position != RecyclerView.NO_POSITION) {
                            getItem(position) as? ListItem.OnlineDeviceSupport
                        } else null

                        deviceItem?.let {
                            // Sends the unit id string that buildState built.
                            itemClickedSubject.onNext(DeviceListEvent.OnlineDeviceSupport(it.unitId))
                        }
                    }
                }
            }

            // Wi-Fi Networks item
            VIEW_TYPE_WIFI_NETWORKS -> ButtonItemViewHolder(
                binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
            ).apply {
                buttonLabel.setText(R.string.title_wifi_networks)
                image.setImageResource(R.drawable.ic_wi_fi_networks)
                button.setOnClickListener {
                    val position = bindingAdapterPosition
                    val deviceItem = if (position != RecyclerView.NO_POSITION) {
                        getItem(position) as? ListItem.WiFiNetworks
                    } else null

                    deviceItem?.let {
                        itemClickedSubject.onNext(DeviceListEvent.WiFiNetworksClicked(it.deviceUnitId, it.deviceName))
                    }
                }
            }

            VIEW_TYPE_CURRENT_ACTIVITY -> ButtonItemViewHolder(
                binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
            ).apply {
                buttonLabel.setText(R.string.label_sync_current_activity)
                image.setImageResource(R.drawable.ic_sync_current_activity)
                // Only this row shows the switch.
                itemSwitch.setVisibleOrHidden(true)

                // The whole row is the click target. The switch flips locally first and its new
                // value is sent along with the device from adapterState, which may be null.
                // bindCurrentActivityItem resets the switch from allowBackgroundSync whenever the
                // row is bound again.
                binding.root.setOnClickListener {
                    itemSwitch.isChecked = itemSwitch.isChecked.not()
                    itemClickedSubject.onNext(
                        DeviceListEvent.ToggleCurrentActivitySync(
                            value = itemSwitch.isChecked,
                            model = adapterState?.device,
                        ),
                    )
                }
            }

            VIEW_TYPE_SYNC_SETTINGS -> ButtonItemViewHolder(
                binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
            ).apply {
                val context = binding.root.context
                image.setImageResource(R.drawable.ic_sync_settings)
                // SRC_IN keeps the icon's shape but replaces its colour with the inactive tint.
                image.setColorFilter(
                    ActivityLauncher.getColor(
                        context,
                        R.color.inactive_icon_tint,
                    ),
                    PorterDuff.Mode.SRC_IN,
                )
                buttonLabel.setText(R.string.title_sync_settings)
                button.setOnClickListener {
                    val position = bindingAdapterPosition
                    val deviceItem = if (position != RecyclerView.NO_POSITION) {
                        getItem(position) as? ListItem.CollectionManager
                    } else null

                    deviceItem?.let {
                        itemClickedSubject.onNext(DeviceListEvent.CollectionManagerClicked(it.deviceModel))
                    }
                }
            }

            VIEW_TYPE_NOTIFICATION_ONBOARDING -> ButtonItemViewHolder(
                binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
            ).apply {
                image.setImageResource(R.drawable.ic_app_settings)
                buttonLabel.setText(R.string.app_settings_app_permissions_title)
                button.setOnClickListener {
                    val position = bindingAdapterPosition
                    val deviceItem = if (position != RecyclerView.NO_POSITION) {
                        getItem(position) as? ListItem.NotificationOnboarding
                    } else null

                    deviceItem?.let {
                        // onlyPermissions sends Retry (the permissions page), otherwise Refresh.
                        if (it.onlyPermissions) {
                            itemClickedSubject.onNext(DeviceListEvent.Retry)
                        } else {
                            itemClickedSubject.onNext(DeviceListEvent.Refresh)
                        }
                    }
                }
            }

            // Footer under the current-activity row, with fixed text.
            VIEW_TYPE_HELP -> SyncSettingsHelpItemViewHolder(
                SyncSettingsHelpLabelBinding.inflate(layoutInflater, parent, false),
            ).apply {
                helpText.setText(R.string.message_sync_current_activity)
            }

            VIEW_TYPE_SOFTWARE_UPDATE -> ButtonItemViewHolder(
                binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
            ).apply {
                buttonLabel.setText(R.string.label_software_update)
                image.setImageResource(R.drawable.ic_app_settings)

                button.setOnClickListener {
                    itemClickedSubject.onNext(DeviceListEvent.DeviceSettingsClicked)
                }
            }

            VIEW_TYPE_DEVICE_SETTINGS -> ButtonItemViewHolder(
                binding = DeviceInfoItemBinding.inflate(layoutInflater, parent, false),
            ).apply {
                buttonLabel.setText(R.string.device_settings_label)
                image.setImageResource(R.drawable.ic_app_settings)

                button.setOnClickListener {
                    itemClickedSubject.onNext(DeviceListEvent.Dismiss)
                }
            }

            else -> object : RecyclerView.ViewHolder(
                NoItemsPlaceholderBinding.inflate(layoutInflater, parent, false).root,
            ) {}
        }
    }

    /**
     * A full bind passes no payloads, which onBindViewHolder turns into the all-bits mask -1.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    /**
     * Example: two pending payloads, UPDATE_IMAGE (1) and UPDATE_CONNECTED (8), combine to 9.
     * bindDeviceItem then reloads the image, refreshes the sync error label, sync button and
     * connection status, and skips the name, serial number and other blocks.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // Payloads are change-flag bitmasks; without any, everything is bound (-1).
        val changeFlags = payloads
            .takeIf(List<Any>::isNotEmpty)
            ?.mapNotNull { it as? Int }
            ?.reduce { accumulator, element -> accumulator or element }
            ?: -1

        // The casts hold because getItemViewType chose each holder class from the same item kind.
        // Rows not listed keep what onCreateViewHolder set.
        when (val item = getItem(position)) {
            is ListItem.Device -> bindDeviceItem(holder as DeviceInfoViewHolder, item.deviceListItemModel, changeFlags)
            is ListItem.OnlineDeviceSupport -> bindOnlineDeviceSupportItem(holder as ButtonItemViewHolder, changeFlags)
            is ListItem.CurrentActivitySync -> bindCurrentActivityItem(holder as ButtonItemViewHolder, item)
            is ListItem.CollectionManager -> bindSyncSettingsItem(holder as ButtonItemViewHolder, item)
            is ListItem.NotificationOnboarding -> bindNotificationOnboardingItem(holder as ButtonItemViewHolder, item)
            else -> Unit
        }
    }

    private fun bindSyncSettingsItem(holder: ButtonItemViewHolder, item: ListItem.CollectionManager) {
        // The slow-sync warning shows the icon plus a subtext line; otherwise both are hidden.
        if (item.showSyncSlow) {
            holder.warningIcon.setVisibleOrHidden(true)
            holder.buttonSubtextLabel.setVisibleOrHidden(true)

            // Both branches set the label and visibility, because a reused holder may still show
            // the other state.
            holder.buttonLabel.text = holder.buttonLabel.context.getString(R.string.title_sync_settings)
            holder.buttonSubtextLabel.text = holder.buttonLabel.context.getString(R.string.label_sync_settings_slow_warning)
        } else {
            holder.warningIcon.setVisibleOrHidden(false)
            holder.buttonLabel.setText(R.string.title_sync_settings)
            holder.buttonSubtextLabel.setVisibleOrHidden(false)
        }
    }

    private fun bindNotificationOnboardingItem(holder: ButtonItemViewHolder, item: ListItem.NotificationOnboarding) {
        holder.warningIcon.setVisibleOrHidden(item.showWarningIcon)
    }

    private fun bindOnlineDeviceSupportItem(holder: ButtonItemViewHolder, changeFlags: Int) {
        // Non-device rows always receive UPDATE_ALL as payload, so this bit is set on every bind
        // of this row.
        if (changeFlags and UPDATE_FRIENDLY_NAME != 0) {
            holder.buttonLabel.text = resources.getString(R.string.label_online_device_support)
        }
    }

    private fun bindCurrentActivityItem(
        holder: ButtonItemViewHolder,
        item: ListItem.CurrentActivitySync,
    ) {
        // Brings the switch back to the model's value, overriding any local flip from a tap.
        holder.itemSwitch.isChecked = item.allowBackgroundSync
    }

    /**
     * Each block updates only the views tied to its flag bits, and with -1 every block runs. A
     * change that sets only UPDATE_BETA touches just betaLabel.
     */
    private fun bindDeviceItem(holder: DeviceInfoViewHolder, model: DeviceListItemModel, changeFlags: Int) {
        if (changeFlags and UPDATE_IMAGE != 0) {
            // A null or empty URL shows the placeholder without a network load, and a failed load
            // falls back to the same placeholder through error().
            if (model.imageUrl.isNullOrEmpty()) {
                holder.icon.setImageResource(R.drawable.ic_devices_other_black_24dp)
            } else {
                picasso
                    .load(model.imageUrl)
                    .error(R.drawable.ic_devices_other_black_24dp)
                    .fit()
                    .centerInside()
                    .into(holder.icon, PicassoLoadCallback())
            }
            // This listener is replaced only when UPDATE_IMAGE is set, so it sends the address
            // from the model of the last bind that carried that bit.
            holder.icon.setOnLongClickListener {
                itemClickedSubject.onNext(DeviceListEvent.ResetBluetoothConnection(model.address))
                true
            }
        }

        if (changeFlags and UPDATE_CURRENT_ACTIVITY != 0) {
            // The label is hidden when there is no current activity. When there is one, a missing
            // sport or subSport counts as 0, and a pair with no match falls back to
            // Activity.GENERIC.
            holder.currentActivityLabel.setVisibleOrHidden(model.currentActivity != null)

            model.currentActivity?.let {
                val sport = it.sport ?: 0
                val subSport = it.subSport ?: 0

                holder.currentActivityLabel.setText(
                    activityStringResources.getLabel(
                        Activity.findBySportAndSubSport(sport, subSport) ?: Activity.GENERIC
                    ),
                )
            }
        }

        if (changeFlags and UPDATE_BETA != 0) {
            holder.betaLabel.setVisibleOrHidden(model.isBeta)
        }

        if (changeFlags and UPDATE_FRIENDLY_NAME != 0) {
            holder.nameText.text = model.friendlyName
        }

        // Because && binds tighter than ||, the label shows when the result is none of UNKNOWN,
        // SUCCESS, FAILURE_SKIPPED or FAILURE_REJECTED, or when it was rejected, is not syncing,
        // and the device is connected. For example, FAILURE_GENERIC shows, while FAILURE_REJECTED
        // on a disconnected device hides.
        if (changeFlags and (UPDATE_CONNECTED or UPDATE_SYNC_STATUS or UPDATE_SYNC_TIME or UPDATE_SYNC_INFO) != 0) {
            val show = model.lastSyncResult != DeviceSyncResult.UNKNOWN &&
                model.lastSyncResult != DeviceSyncResult.SUCCESS &&
                model.lastSyncResult != DeviceSyncResult.FAILURE_SKIPPED &&
                model.lastSyncResult != DeviceSyncResult.FAILURE_REJECTED ||
                (isSyncRejected(model) && model.isConnected)
            holder.syncErrorLabel.setVisibleOrHidden(show)

            // The text is set even while the label is hidden, so a later bind that shows it
            // already has the matching message.
            holder.syncErrorLabel.text = when (model.lastSyncResult) {
                DeviceSyncResult.UNKNOWN ->
                    ""

                DeviceSyncResult.FAILURE_REJECTED -> {
                    // While a new sync is running, the rejected message is blanked.
                    if (model.syncStatus == DeviceListItemModel.SyncStatus.SYNCING) {
                        ""
                    } else {
                        resources.getString(R.string.label_sync_failed_device_too_busy)
                    }
                }

                DeviceSyncResult.FAILURE_GENERIC -> {
                    // A lastFailedSyncTime of 0 means no time is known, which gives the message
                    // without a date.
                    val dateFormatted = model
                        .lastFailedSyncTime
                        .takeIf { it != 0L }
                        ?.let { Date(it) }
                        ?.let { dateFormatter.formatLongWithStyle(it) }

                    when {
                        dateFormatted != null -> resources.getString(R.string.label_sync_failed_with_date, dateFormatted)
                        else -> resources.getString(R.string.label_sync_failed)
                    }
                }

                DeviceSyncResult.FAILURE_UNSUPPORTED_PROTOCOL_VERSION ->
                    resources.getString(R.string.label_firmware_update_required)

                else -> ""
            }
        }

        if (changeFlags and (UPDATE_SUCCESSFUL_SYNC_TIME or UPDATE_SYNC_STATUS or UPDATE_SYNC_TIME) != 0) {
            // Syncing takes precedence over any stored time. A nonzero lastSuccessfulSyncTime
            // shows the formatted last sync time, and zero shows the not-synced text. The label is
            // visible in every case.
            when {
                model.syncStatus == DeviceListItemModel.SyncStatus.SYNCING -> {
                    holder.syncedDateText.text = resources.getString(R.string.label_sync_in_progress)
                    holder.syncedDateText.setVisibleOrHidden(true)
                }

                model.lastSuccessfulSyncTime != 0L && model.lastSyncResult == DeviceSyncResult.SUCCESS -> {
                    val formatted = dateFormatter.formatLongWithStyle(Date(model.lastSuccessfulSyncTime))
                    holder.syncedDateText.text = resources.getString(
                        R.string.label_last_sync_time_format,
                        formatted,
                    )
                    holder.syncedDateText.setVisibleOrHidden(true)
                }

                model.lastSuccessfulSyncTime != 0L -> {
                    val formatted = dateFormatter.formatLongWithStyle(Date(model.lastSuccessfulSyncTime))
                    holder.syncedDateText.text = resources.getString(R.string.label_last_sync_time_format, formatted)
                    holder.syncedDateText.setVisibleOrHidden(true)
                }

                else -> {
                    holder.syncedDateText.text = resources.getString(R.string.label_not_synced)
                    holder.syncedDateText.setVisibleOrHidden(true)
                }
            }
        }

        if (changeFlags and UPDATE_SERIAL_NUMBER != 0) {
            holder.serialNumberText.text = resources.getString(R.string.label_serial_number_format, model.serialNumber)
        }

        // Runs only for connected devices. The button is disabled for every sync status other than
        // AVAILABLE, including while syncing.
        if (changeFlags and (UPDATE_SYNC_STATUS or UPDATE_CONNECTED) != 0 && model.isConnected) {
            holder.syncButton.isEnabled = model.syncStatus == DeviceListItemModel.SyncStatus.AVAILABLE

            if (model.syncStatus == DeviceListItemModel.SyncStatus.SYNCING) {
                val animation = holder.animatedSyncDrawable
                // Starting only when the animation is idle avoids restarting it mid-cycle when the
                // row is bound again during the same sync.
                if (!animation.isRunning) {
                    animation.start()
                    // Once the animation ends, restart it or re-enable the button depending on the current state.
                    animation.clearAnimationCallbacks()
                    animation.registerAnimationCallback(
                        object : AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable) {
                                updateDeviceEnabledState(holder, animation)
                            }
                        },
                    )
                }
            }
        }

        // GONE removes the sync button from layout entirely while the device is disconnected.
        if (changeFlags and UPDATE_CONNECTED != 0) {
            if (model.isConnected) {
                holder.statusText.text = resources.getString(R.string.label_connected)
                holder.syncButton.setVisibility(View.VISIBLE)
            } else {
                holder.statusText.text = resources.getString(R.string.label_not_connected)
                holder.syncButton.setVisibility(View.GONE)
            }
        }

        // The guest label follows isGuestDevice whenever the guest bit is set.
        if (changeFlags and FLAG_IS_GUEST != 0) {
            holder.guestDeviceLabel.setVisibleOrHidden(model.isGuestDevice)
        }
    }

    /**
     * Rejected and not currently syncing; feeds the sync error visibility in bindDeviceItem.
     */
    private fun isSyncRejected(model: DeviceListItemModel) = model.lastSyncResult == DeviceSyncResult.FAILURE_REJECTED &&
        model.syncStatus != DeviceListItemModel.SyncStatus.SYNCING

    /**
     * Called when the sync animation ends. It re-reads the item at the holder's current position,
     * since the holder may have been rebound since the animation started, and does nothing if that
     * position is gone or no longer a device row. If the device is still syncing, the restart is
     * posted to the button's queue rather than run inside the end callback. The button is enabled
     * only when the device is connected and AVAILABLE.
     */
    private fun updateDeviceEnabledState(holder: RecyclerView.ViewHolder, animation: AnimatedDrawableFactory) {
        if (holder is DeviceInfoViewHolder) {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val item = getItem(position)
                if (item is ListItem.Device) {
                    if (item.deviceListItemModel.syncStatus == DeviceListItemModel.SyncStatus.SYNCING) {
                        holder.syncButton.post { animation.start() }
                    }
                    holder.syncButton.isEnabled = item.deviceListItemModel.isConnected &&
                        item.deviceListItemModel.syncStatus == DeviceListItemModel.SyncStatus.AVAILABLE
                }
            }
        }
    }

    /**
     * Cancels any pending Picasso load into the icon, so an image that arrives late does not
     * appear in a holder reused for another bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is DeviceInfoViewHolder) {
            picasso.cancelRequest(holder.icon)
        }
    }

    /**
     * A successful load needs no action; errors are logged when an exception is given.
     */
    class PicassoLoadCallback : ImageLoadListener {
        override fun onSuccess() {}

        override fun onError(e: Exception?) {
            e?.let { Logger2.error(it) }
        }
    }

    class DeviceItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Rows of the kinds listed count as the same row whatever their fields, because buildState
         * adds at most one of each. A field change then becomes a content change bound in place,
         * not a remove and insert. Other kinds compare by equality, so a WiFiNetworks row with a
         * new name counts as a different row.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                oldItem is ListItem.Device && newItem is ListItem.Device -> true
                oldItem is ListItem.OnlineDeviceSupport && newItem is ListItem.OnlineDeviceSupport -> true
                oldItem is ListItem.CurrentActivitySync && newItem is ListItem.CurrentActivitySync -> true
                oldItem is ListItem.CollectionManager && newItem is ListItem.CollectionManager -> true
                oldItem is ListItem.SyncFooterItem && newItem is ListItem.SyncFooterItem -> true
                oldItem is ListItem.NotificationOnboarding && newItem is ListItem.NotificationOnboarding -> true
                else -> oldItem == newItem
            }
        }

        /**
         * Device changes carry the model's diffFlags as their payload; every other change carries
         * UPDATE_ALL, so that row is fully rebound.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Int? {
            return if (oldItem is ListItem.Device && newItem is ListItem.Device) {
                oldItem.deviceListItemModel.diffFlags(newItem.deviceListItemModel)
            } else {
                UPDATE_ALL
            }
        }

        /**
         * Data class equality compares every field, and object rows are equal only to themselves.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Bits tested against payload masks in the bind methods. Each flag is a separate bit, so ORed
     * payloads keep every change. UPDATE_ALL is -1 with all bits set, the same mask a bind without
     * payloads gets.
     */
    private companion object {
        const val UPDATE_BETA = 1 shl 10
        const val UPDATE_IMAGE = 1
        const val UPDATE_FRIENDLY_NAME = 1 shl 1
        const val UPDATE_SUCCESSFUL_SYNC_TIME = 1 shl 2
        const val UPDATE_CONNECTED = 1 shl 3
        const val UPDATE_SYNC_STATUS = 1 shl 4
        const val UPDATE_SERIAL_NUMBER = 1 shl 5
        const val UPDATE_SYNC_TIME = 1 shl 7
        const val UPDATE_SYNC_INFO = 1 shl 8
        const val UPDATE_CURRENT_ACTIVITY = 1 shl 11
        const val FLAG_IS_GUEST = 1 shl 13
        const val UPDATE_ALL = -0x1
    }
}
