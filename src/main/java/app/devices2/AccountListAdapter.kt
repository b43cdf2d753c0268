/*
 * Shows an account screen in a RecyclerView with three kinds of rows: the account header with its
 * sync button, a web-sync switch, and a block of sub-page links. Each ListItem subclass maps to
 * one view type, which picks the holder that onCreateViewHolder inflates, and onViewHolderCreated
 * wires that holder's click listeners once. When a new list is submitted, DiffCallback compares
 * old and new items and returns an Int bit mask of changed fields as the payload. onBindViewHolder
 * then passes that mask to the matching bind method, which updates only the flagged views; a bind
 * without a payload uses a mask with all bits set. Every user action leaves through the listener
 * as an Action.
 */
package app.devices2

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.AccountSectionAccountBinding
import app.binding.AccountSubPagesBinding
import app.binding.UserDataSectionBinding
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.permissions.ActivityLauncher
import app.sync.model.WebSyncTermination
import app.ui.support.setStartDrawableWithTint
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintCompoundDrawablesWithMode
import com.garmin.android.apps.explore.R
import java.util.UUID
import ui.devices.DeviceListAccountInfoModel
import ui.stringformat.DateFormatter

class AccountListAdapter(
    private val resources: Resources,
    private val dateFormatter: DateFormatter) :
        ListAdapter<AccountListAdapter.ListItem, DeviceListItemViewHolder>(DiffCallback()) {

    companion object

    /**
     * Single exit point for all row interactions; the adapter never handles an action itself.
     */
    interface ActionListener {
        fun dispatch(action: Action)
    }

    /**
     * Objects carry no data; the two data classes carry values read from the bound item or holder
     * at click time.
     */
    sealed class Action {
        object AccountLongClicked: Action()
        object ProfileClicked : Action()
        object SignInRequested: Action()
        data class AppInfoClicked(val customerId: UUID?): Action()
        object SupportClicked: Action()
        object ManageClicked: Action()
        object DeviceListClicked : Action()
        object SignOutClicked : Action()
        object LiveTrackClicked: Action()
        /**
         * Filled from the holder's privacyAccepted flag at click time, which bindSubPages sets
         * from wasLiveTrackReleased.
         */
        data class MapShareClicked(val isNativeMapShare: Boolean = false): Action()
        object SubscriptionClicked: Action()
        data class WebSyncToggle(val isEnabled: Boolean): Action()
    }

    /**
     * Each subclass is its own view type (0, 1, 2 in viewTypeFor), and DiffCallback treats items
     * of the same subclass as the same row.
     */
    sealed class ListItem {
        // explore account
        data class ExploreAccount(val model : DeviceListAccountInfoModel) : ListItem()

        // user data
        data class UserData(var isWebSyncEnabled: Boolean = false) : ListItem()

        // Subpages
        data class SubPages(
            val showExploreContacts: Boolean,
            val isMapShareEnabled: Boolean,
            val isLiveTrackEnabled: Boolean,
            val wasLiveTrackReleased: Boolean,
            val customerId: UUID?
        ) : ListItem() {
            /**
             * Returns a payload mask for bindSubPages: bit 0 map share row, bit 1 app info
             * customer id, bit 2 contacts row, bit 3 live track row. A wasLiveTrackReleased change
             * sets both bit 0 and bit 3. With equal items the result is 0.
             */
            fun diffFlags(other: SubPages): Int {
                var flags = 0
                // For example, if only isMapShareEnabled flips, flags becomes 1; if only
                // wasLiveTrackReleased flips, bits 0 and 3 give 9.
                flags = flags or if (isMapShareEnabled != other.isMapShareEnabled
                    || wasLiveTrackReleased != other.wasLiveTrackReleased) {
                    1 shl 0
                } else 0

                flags = flags or if (customerId != other.customerId) {
                    1 shl 1
                } else 0

                flags = flags or if (showExploreContacts != other.showExploreContacts) {
                    1 shl 2
                } else 0

                flags = flags or if (isLiveTrackEnabled != other.isLiveTrackEnabled
                    || wasLiveTrackReleased != other.wasLiveTrackReleased) {
                    1 shl 3
                } else 0

                return flags
            }

            companion object
        }
    }

    /**
     * Read at click time by every listener, so it can be set or replaced after holders exist;
     * while null, clicks are dropped.
     */
    var listener: ActionListener? = null

    /**
     * Removes the sync holder's animation callback while the holder sits in the recycled pool;
     * bindAccountItem registers it again on reuse.
     */
    override fun onViewRecycled(holder: DeviceListItemViewHolder) {
        if (holder is DeviceListItemViewHolder.SyncDeviceViewHolder) {
            holder.spinningSyncDrawable.unregisterAnimationCallback(holder.syncAnimationCallback)
        }
    }

    /**
     * Bits 0 to 5 of payload say which parts of the model changed; a full bind passes -1, so every
     * branch runs.
     */
    fun bindAccountItem(holder: DeviceListItemViewHolder.SyncDeviceViewHolder,
                        item: ListItem.ExploreAccount,
                        payload: Int) {
        // Diffing flags
        val nameChanged = payload and (1 shl 0) != 0
        val lastUpdateChanged = payload and (1 shl 1) != 0
        val lastSyncChanged = payload and (1 shl 2) != 0
        val isSyncingChanged = payload and (1 shl 3) != 0
        val usernameChanged = payload and (1 shl 4) != 0
        val fullNameChanged = payload and (1 shl 5) != 0

        // onViewRecycled drops the animation callback, so it is added again for a reused holder.
        holder.spinningSyncDrawable.unregisterAnimationCallback(holder.syncAnimationCallback)
        holder.spinningSyncDrawable.registerAnimationCallback(holder.syncAnimationCallback)

        // Either name bit rebuilds the label, so a testing account gets the emoji prefix even if
        // only the full name changed.
        if (nameChanged || fullNameChanged) {
            val fullName = item.model.fullName ?: ""
            val nameLabel = if (item.model.isMbTester) {
                "${resources.getString(R.string.caterpillar_emoji)} $fullName"
            } else fullName

            holder.profileNameLabel.text = nameLabel
        }

        // Web sync is blocked
        if (item.model.syncStatus == DeviceListAccountInfoModel.SyncStatus.UNAVAILABLE) {
            // Checked on every bind regardless of the payload, so this label always matches the
            // current sync status.
            holder.webSyncBlockedLabel.visibility = View.VISIBLE
            holder.webSyncBlockedLabel.text = resources.getString(R.string.web_sync_disabled_label)
        } else {
            holder.webSyncBlockedLabel.visibility = View.GONE
        }

        if (usernameChanged) {
            holder.profileUsernameLabel.text = item.model.username ?: ""
        }

        if (lastUpdateChanged) {
            // A null lastUpdateDateTime shows the not-synced text instead of a formatted date.
            holder.lastSyncLabel.text = item.model.lastUpdateDateTime
                ?.let { date ->
                    resources.getString(
                        R.string.last_sync_time_format,
                        dateFormatter.formatLongWithStyle(date)
                    )
                } ?: resources.getString(R.string.label_not_synced)
        }

        if (lastSyncChanged) {
            // The error label stays visible for every termination other than EmptyDescription.
            holder.syncErrorLabel.setVisibleOrHidden(item.model.lastSyncStatus != WebSyncTermination.TerminationDescription.EmptyDescription)
            // CompletedDescription is the not-logged-in end of a web sync (EmptyDescription is the
            // successful one), so it asks for sign-in. Other failures show the sync failure text.
            if (item.model.lastSyncStatus == WebSyncTermination.TerminationDescription.CompletedDescription) {
                holder.syncErrorLabel.text = resources.getString(R.string.label_sign_in_required)
                holder.syncErrorLabel.setOnClickListener {
                    listener?.dispatch(Action.SignInRequested)
                }
            } else {
                holder.syncErrorLabel.text = resources.getString(R.string.label_sync_failed)
                // Clearing the listener keeps a label that earlier showed sign-in from still
                // sending SignInRequested.
                holder.syncErrorLabel.setOnClickListener(null)
            }
        }

        if (isSyncingChanged) {
            // For example, webSyncEnabled true with AVAILABLE gives an enabled, still button;
            // webSyncEnabled false with AVAILABLE gives a disabled button with the error icon;
            // ACTIVE animates and never shows the error icon.
            val buttonEnabled = item.model.webSyncEnabled &&
                    item.model.syncStatus == DeviceListAccountInfoModel.SyncStatus.AVAILABLE
            val showErrorSymbol = !item.model.webSyncEnabled && item.model.syncStatus != DeviceListAccountInfoModel.SyncStatus.ACTIVE
            val startAnimation = item.model.syncStatus == DeviceListAccountInfoModel.SyncStatus.ACTIVE
            holder.currentState = DeviceListItemViewHolder.SyncDeviceViewHolder.SyncButtonState(
                isEnabled = buttonEnabled,
                isAnimating = startAnimation,
                errorDrawable = showErrorSymbol)

            // updateSyncButton runs later from the button's message queue, after this bind
            // returns.
            holder.syncButton.post { holder.updateSyncButton() }
        }
    }

    /**
     * Uses the bit layout of SubPages.diffFlags; a full bind passes -1, so all four blocks run.
     */
    fun bindSubPages(holder: DeviceListItemViewHolder.AccountViewHolder,
                     item: ListItem.SubPages,
                     payload: Int) {
        if (payload and (1 shl 2) != 0) {
            holder.contactsLabel.setVisibleOrHidden(item.showExploreContacts)
        }
        if (payload and (1 shl 0) != 0) {
            holder.mapshareLabel.setVisibleOrHidden(item.isMapShareEnabled)

            // The plain map share icon is used until live track has been released, and the other
            // icon afterwards.
            val releaseEnabled = !item.wasLiveTrackReleased
            val resId = if (releaseEnabled) {
                R.drawable.ic_explore_mapshare
            } else {
                R.drawable.ic_map_share_new
            }
            holder.mapshareLabel.setStartDrawableWithTint(resId)
            // Tint is applied again because the start drawable was just replaced.
            holder.mapshareLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
            // Stored on the holder because the map share click listener, set once in
            // onViewHolderCreated, reads it at each click.
            holder.privacyAccepted = releaseEnabled
        }
        if (payload and (1 shl 3) != 0) {
            holder.livetrackLabel.setVisibleOrHidden(item.isLiveTrackEnabled)
        }
        if (payload and (1 shl 1) != 0) {
            // Replaces the listener from onViewHolderCreated, which sends a null customer id; the
            // first full bind sets bit 1, so bound rows send the item's id.
            holder.appInfoLabel.setOnClickListener {
                listener?.dispatch(Action.AppInfoClicked(item.customerId))
            }
        }
    }

    /**
     * Ignores payloads and always rebinds the switch fully.
     */
    fun bindUserData(holder: DeviceListItemViewHolder.ListItemSwitchViewHolder, item: ListItem.UserData) {
        // Detaching the listener first keeps the programmatic isChecked change below from
        // dispatching a WebSyncToggle.
        holder.listItemSwitch.setOnCheckedChangeListener(null)
        holder.listItemSwitch.isChecked = item.isWebSyncEnabled
        holder.listItemSwitch.setOnCheckedChangeListener { _, isChecked ->
            listener?.dispatch(Action.WebSyncToggle(isChecked))
        }
    }

    /**
     * An empty payload list makes the three-argument overload do a full bind.
     */
    override fun onBindViewHolder(holder: DeviceListItemViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: DeviceListItemViewHolder,
                                  position: Int,
                                  payloads: List<Any>) {
        val item = getItem(position)
        // Several pending payloads are OR-ed together; for example, [1, 4] gives 5, so both
        // flagged parts update.
        val payloadValue = if (payloads.isEmpty()) null else payloads.filterIsInstance<Int>().reduce(Int::or)
        // 0xffffffff.toInt() is -1, with every bit set, so each flag check in the bind methods
        // passes.
        val itemPayload = payloadValue ?: 0xffffffff.toInt()
        // An item paired with a holder of another kind binds nothing.
        when {
            item is ListItem.ExploreAccount && holder is DeviceListItemViewHolder.SyncDeviceViewHolder ->
                bindAccountItem(holder, item, itemPayload)
            item is ListItem.UserData && holder is DeviceListItemViewHolder.ListItemSwitchViewHolder ->
                bindUserData(holder, item)
            item is ListItem.SubPages && holder is DeviceListItemViewHolder.AccountViewHolder ->
                bindSubPages(holder, item, itemPayload)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The numbers match viewTypeFor: 0 account header, 1 switch row, 2 sub pages.
        val viewHolder = when (viewType) {
            0 -> {
                val accountBinding = AccountSectionAccountBinding.inflate(layoutInflater, parent, false)
                val animatedIcon = AnimatedVectorDrawableCompat
                    .create(parent.context, R.drawable.ic_em_animated_sync)!!
                val offIcon = ActivityLauncher.getDrawable(
                    parent.context,
                    R.drawable.ic_sync_disabled_black_24dp
                )!!
                DeviceListItemViewHolder.SyncDeviceViewHolder(accountBinding, animatedIcon, offIcon)
            }
            1 -> {
                val switchBinding = UserDataSectionBinding.inflate(layoutInflater, parent, false)
                DeviceListItemViewHolder.ListItemSwitchViewHolder(switchBinding)
            }
            2 -> {
                val accountBinding = AccountSubPagesBinding.inflate(layoutInflater, parent, false)
                DeviceListItemViewHolder.AccountViewHolder(accountBinding)
            }
            else -> {
                // Reached only by a view type that viewTypeFor never returns.
                throw IllegalStateException()
            }
        }
        // Listeners are attached once here rather than on every bind.
        onViewHolderCreated(viewHolder)
        return viewHolder
    }

    /**
     * All listeners look up the adapter's listener when clicked, so they need no rebinding when
     * items change.
     */
    fun onViewHolderCreated(holder: DeviceListItemViewHolder) {
        when (holder) {
            is DeviceListItemViewHolder.SyncDeviceViewHolder -> {
                holder.signOutButton.setOnClickListener {
                    listener?.dispatch(Action.ProfileClicked)
                }

                holder.syncButton.setOnClickListener { listener?.dispatch(Action.SignInRequested) }
                holder.syncButton.setOnLongClickListener {
                    listener?.dispatch(Action.AccountLongClicked)
                    true
                }
                // Registered at creation; bindAccountItem unregisters and registers again on each
                // bind.
                holder.spinningSyncDrawable.registerAnimationCallback(holder.syncAnimationCallback)
            }
            is DeviceListItemViewHolder.ListItemSwitchViewHolder -> {
                holder.listItemSwitch.setText(R.string.label_sync_user_data)
            }
            is DeviceListItemViewHolder.AccountViewHolder -> {
                holder.contactsLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.mapshareLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.livetrackLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.privacyPolicyLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.licensesLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.appInfoLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.appSettingsLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)
                holder.dataConsentLabel.tintCompoundDrawablesWithMode(R.color.disabled_icon_tint)

                holder.contactsLabel.setOnClickListener { listener?.dispatch(Action.DeviceListClicked) }
                holder.mapshareLabel.setOnClickListener {
                    // Reads privacyAccepted at click time, so it reflects the latest bindSubPages.
                    listener?.dispatch(Action.MapShareClicked(holder.privacyAccepted))
                }
                holder.livetrackLabel.setOnClickListener { listener?.dispatch(Action.LiveTrackClicked) }
                holder.privacyPolicyLabel.setOnClickListener { listener?.dispatch(Action.SubscriptionClicked) }
                holder.licensesLabel.setOnClickListener { listener?.dispatch(Action.SignOutClicked) }
                holder.appInfoLabel.setOnClickListener { listener?.dispatch(Action.AppInfoClicked(null)) }
                holder.appSettingsLabel.setOnClickListener { listener?.dispatch(Action.SupportClicked) }
                holder.dataConsentLabel.setOnClickListener { listener?.dispatch(Action.ManageClicked) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return viewTypeFor(item)
    }

    /**
     * The when covers the sealed class completely, so a new ListItem subclass fails to compile
     * until it gets a number here and a case in onCreateViewHolder.
     */
    fun viewTypeFor(item: ListItem): Int {
        return when (item) {
            is ListItem.ExploreAccount -> 0
            is ListItem.UserData -> 1
            is ListItem.SubPages -> 2
        }
    }

    /**
     * Supplies the item comparison and change payloads that ListAdapter uses when a new list is
     * submitted.
     */
    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Identity is the item's class alone, so each kind of row is matched only by its type.
            return oldItem.javaClass == newItem.javaClass
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }

        /**
         * Returns the bit mask that becomes the bind payload; for UserData pairs it returns -1,
         * all bits set, which asks for a full bind.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Int? {
            return if (oldItem is ListItem.ExploreAccount && newItem is ListItem.ExploreAccount) {
                oldItem.model.diffFields(newItem.model)
            } else if (oldItem is ListItem.SubPages && newItem is ListItem.SubPages) {
                oldItem.diffFlags(newItem)
            } else -1
        }
    }
}
