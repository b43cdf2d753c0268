/*
 * Shows phone permission rows and their explanation text in a RecyclerView list. submitPermissions
 * builds either the full list or a shorter one and hands it to the ListAdapter diff.
 * getItemViewType and onCreateViewHolder agree on two view types: 0 for explanation text and 1 for
 * permission rows. A permission row gets its click listener once, when it is created. On a tap,
 * the current item is looked up by position and an ItemClick is passed to the listener set through
 * setOnItemClickListener.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.AppPermissionItemBinding
import app.binding.PermissionExplanationItemBinding
import app.ui.support.adapterPositionOf
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import ui.accountdetails.LocationPermissionStatus

internal class PermissionsAdapter :
    ListAdapter<PermissionsAdapter.PermissionItem, RecyclerView.ViewHolder>(PermissionDiffCallback()) {

    /**
     * There are three row kinds. Permission and LocationPermission rows are drawn with
     * PermissionViewHolder, and Explanation rows with BasicViewHolder. Because these are data
     * classes, their equality is what areContentsTheSame compares.
     */
    sealed class PermissionItem {
        data class Permission(val state: Boolean, @StringRes val itemId: Int, val click: ItemClick) :
            PermissionItem()

        /**
         * Unlike a plain Permission, the status here has three values instead of on/off, and
         * showWarning controls the warning icon.
         */
        data class LocationPermission(
            val state: LocationPermissionStatus,
            @StringRes val itemId: Int,
            val click: ItemClick,
            val showWarning: Boolean,
        ) :
            PermissionItem()

        /**
         * When secondaryItemId is present, its text is appended after the primary text, separated
         * by a space.
         */
        data class Explanation(
            @StringRes val itemId: Int,
            @StringRes val secondaryItemId: Int? = null
        ) : PermissionItem()
    }

    /**
     * Tells the click listener which permission row was tapped.
     */
    sealed class ItemClick {
        object CalendarClick : ItemClick()
        object ContactsClick : ItemClick()
        object CallLogsClick : ItemClick()
        object PhoneClick : ItemClick()
        object SmsClick : ItemClick()
        object StorageClick : ItemClick()
        object LocationClick : ItemClick()
        object NearbyDevicesClick : ItemClick()
    }

    class PermissionDiffCallback : DiffUtil.ItemCallback<PermissionItem>() {
        /**
         * Identity is decided by subclass alone. Any two Permission rows, such as calendar and
         * contacts, count as the same item, and only the data-class equality in areContentsTheSame
         * tells them apart.
         */
        override fun areItemsTheSame(oldItem: PermissionItem, newItem: PermissionItem) =
            (oldItem is PermissionItem.LocationPermission && newItem is PermissionItem.LocationPermission) ||
                    (oldItem is PermissionItem.Permission && newItem is PermissionItem.Permission) ||
                    (oldItem is PermissionItem.Explanation && newItem is PermissionItem.Explanation)

        override fun areContentsTheSame(oldItem: PermissionItem, newItem: PermissionItem): Boolean {
            return oldItem == newItem
        }
    }

    class PermissionViewHolder(val binding: AppPermissionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val primaryText = binding.primaryText
        val secondaryText = binding.secondaryText
        /**
         * The container view is the tap target, and onCreateViewHolder attaches the click listener
         * to it.
         */
        val button = binding.container
        val warningIcon = binding.warningIcon
    }

    class BasicViewHolder(
        binding: PermissionExplanationItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        val primaryText = binding.primaryText
    }

    /**
     * Payloads are ignored, and every bind redraws the whole row. The item type picks the binding
     * path, and if the holder is not of the expected class, the as? cast yields null and nothing
     * is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        val item = getItem(position)
        when (item) {
            is PermissionItem.Explanation -> {
                (holder as? BasicViewHolder)?.primaryText?.let {
                    // For example, primary text "A" and secondary text "B" are shown as "A B".
                    // Without a secondary id, only "A" is shown.
                    var text = it.context.getString(item.itemId)
                    item.secondaryItemId?.let { secondaryItem ->
                        text = "$text ${it.context.getString(secondaryItem)}"
                    }
                    it.text = text
                }
            }
            is PermissionItem.Permission -> {
                (holder as? PermissionViewHolder)?.apply {
                    primaryText.setText(item.itemId)
                    secondaryText.setText(permissionStateText(item.state))
                    // Holders are reused between location and other permission rows. Hiding the
                    // icon here stops a warning left over from an earlier location bind.
                    warningIcon?.setVisibleOrHidden(false)
                }
            }
            is PermissionItem.LocationPermission -> {
                (holder as? PermissionViewHolder)?.apply {
                    primaryText.setText(item.itemId)
                    // Each of the three location statuses maps to its own label. NOT_ALLOWED
                    // reuses the same "off" text that plain permissions show.
                    secondaryText.setText(
                        when (item.state) {
                            LocationPermissionStatus.ALLOWED_ALL_TIME ->
                                R.string.location_permissions_allow_all_the_time
                            LocationPermissionStatus.ALLOWED_WHILE_USING ->
                                R.string.location_permissions_allow_only_foreground
                            LocationPermissionStatus.NOT_ALLOWED ->
                                R.string.permissions_off
                        }
                    )
                    warningIcon?.setVisibleOrHidden(item.showWarning)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Type 0 matches the Explanation rows from getItemViewType.
            0 -> {
                BasicViewHolder(PermissionExplanationItemBinding.inflate(inflater, parent, false))
            }
            1 -> {
                // The listener is set once per holder rather than on each bind. The holder can
                // later be rebound to another row, so the item is looked up by position only when
                // the tap happens.
                PermissionViewHolder(AppPermissionItemBinding.inflate(inflater, parent, false)).also { holder ->
                    holder.button.setOnClickListener {
                        onPermissionRowClick(holder)
                    }
                }
            }
            else -> error("Invalid view type $viewType")
        }
    }

    // viewType 0 is used for BasicViewHolder
    override fun getItemViewType(position: Int): Int {
        // The type returned here must match the branches in onCreateViewHolder, because any other
        // value makes that method throw.
        return when (getItem(position)) {
            is PermissionItem.Permission, is PermissionItem.LocationPermission -> {
                1
            }
            is PermissionItem.Explanation -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The binding logic lives only in the payload overload, so this call passes an empty
        // payload list.
        onBindViewHolder(holder, position, mutableListOf())
    }

    /**
     * A null hasBluetoothPermission leaves out both the nearby-devices row and its explanation.
     * Any non-null value shows them with that state.
     */
    fun submitPermissions(
        shouldDisplayAllPermissions: Boolean,
        hasCalendarPermission: Boolean,
        hasCallLogPermission: Boolean,
        hasContactsPermission: Boolean,
        hasPhonePermission: Boolean,
        hasSmsPermission: Boolean,
        locationPermissionStatus: LocationPermissionStatus,
        hasStoragePermission: Boolean,
        hasBluetoothPermission: Boolean?,
        showWarningForLocationPermission: Boolean,
    ) {
        // Both list variants use this one explanation, which joins the background-location
        // explanation and usage strings into a single text.
        val backgroundExplanation = PermissionItem.Explanation(
            R.string.app_permission_explanation_background_location,
            R.string.app_permission_usage_explanation_background_location,
        )
        // The full list has seven or eight permission rows, each followed by its explanation, for
        // 14 or 16 items. The two Bluetooth entries share one condition, so listOfNotNull always
        // drops or keeps them together and the row/explanation pairing is kept.
        val items = if (shouldDisplayAllPermissions) {
            listOfNotNull(
                PermissionItem.Permission(
                    hasCalendarPermission,
                    R.string.app_permissions_calendar,
                    ItemClick.CalendarClick,
                ),
                PermissionItem.Explanation(
                    itemId = R.string.app_permissions_explanation_calendar
                ),
                if (hasBluetoothPermission != null) PermissionItem.Permission(
                    hasBluetoothPermission,
                    R.string.title_nearby_devices_permission,
                    ItemClick.NearbyDevicesClick
                ) else null,
                if (hasBluetoothPermission != null) PermissionItem.Explanation(
                    R.string.message_bluetooth_permission_rationale
                ) else null,
                PermissionItem.Permission(
                    hasCallLogPermission,
                    R.string.app_permissions_call_logs,
                    ItemClick.CallLogsClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_call_logs
                ),
                PermissionItem.Permission(
                    hasContactsPermission,
                    R.string.label_contacts,
                    ItemClick.ContactsClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_contacts
                ),
                PermissionItem.Permission(
                    hasStoragePermission,
                    R.string.app_permissions_external_storage,
                    ItemClick.StorageClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_external_storage
                ),
                PermissionItem.LocationPermission(
                    state = locationPermissionStatus,
                    R.string.button_title_location,
                    ItemClick.LocationClick,
                    showWarningForLocationPermission,
                ),
                // background location explanation directly follows the location permission row
                backgroundExplanation,
                PermissionItem.Permission(
                    hasPhonePermission,
                    R.string.app_permissions_phone_calls,
                    ItemClick.PhoneClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_phone_calls
                ),
                PermissionItem.Permission(
                    hasSmsPermission,
                    R.string.app_permissions_sms_messages,
                    ItemClick.SmsClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_sms_messages,
                ),
            )
        } else {
            // The short list starts with location and includes only location, nearby devices,
            // contacts and storage. That is three or four rows with explanations, for 6 or 8
            // items.
            listOfNotNull(
                PermissionItem.LocationPermission(
                    state = locationPermissionStatus,
                    R.string.button_title_location,
                    ItemClick.LocationClick,
                    showWarningForLocationPermission,
                ),
                // background location explanation directly follows the location permission row
                backgroundExplanation,
                if (hasBluetoothPermission != null) PermissionItem.Permission(
                    hasBluetoothPermission,
                    R.string.title_nearby_devices_permission,
                    ItemClick.NearbyDevicesClick
                ) else null,
                if (hasBluetoothPermission != null) PermissionItem.Explanation(
                    R.string.message_bluetooth_permission_rationale
                ) else null,
                PermissionItem.Permission(
                    hasContactsPermission,
                    R.string.label_contacts,
                    ItemClick.ContactsClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_contacts
                ),
                PermissionItem.Permission(
                    hasStoragePermission,
                    R.string.app_permissions_external_storage,
                    ItemClick.StorageClick,
                ),
                PermissionItem.Explanation(
                    R.string.app_permissions_explanation_external_storage
                ),
            )
        }
        // ListAdapter diffs the new list against the current one using PermissionDiffCallback
        // before the rows are updated.
        submitList(items)
    }

    @StringRes
    fun permissionStateText(state: Boolean): Int {
        // For example, true gives the "on" label and false gives the "off" label.
        return if (state) R.string.permissions_on else R.string.permissions_off
    }

    /**
     * The position comes from adapterPositionOf and is used only when it is a Number. Otherwise
     * the tap is ignored. A Permission row forwards its own click value, a location row always
     * sends LocationClick, and Explanation rows send nothing.
     */
    private fun onPermissionRowClick(holder: PermissionViewHolder) {
        (holder.adapterPositionOf() as? Number)?.toInt()?.let { adapterPosition ->
            when (val item = getItem(adapterPosition)) {
                is PermissionItem.Permission -> {
                    onItemClick?.invoke(item.click)
                }
                is PermissionItem.LocationPermission -> {
                    onItemClick?.invoke(ItemClick.LocationClick)
                }
                else -> {
                    return@let
                }
            }
        }
    }

    companion object PermissionAdapter

    /**
     * While this is null, taps on permission rows are dropped.
     */
    private var onItemClick: ((ItemClick) -> Unit)? = null

    fun setOnItemClickListener(listener: ((ItemClick) -> Unit)?) {
        // Replaces any earlier listener. Passing null stops click forwarding.
        onItemClick = listener
    }
}
