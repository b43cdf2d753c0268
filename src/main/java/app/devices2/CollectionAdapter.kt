/*
 * Turns a SyncSettingsState into the rows of a device sync-settings list and reports the user's
 * choices as events. submitState flattens the state into ListItem rows and hands them to
 * ListAdapter. DiffCallback turns each changed row into an Int bit mask, and onBindViewHolder
 * sends that mask to one bind method per row type, which updates only the views whose bit is set.
 * Click and switch listeners are attached once per holder; they look up the row at its current
 * position and publish CollectionEvent values on itemClicks. showCourses is adapter state read
 * during binding, so submitState must set it before calling submitList.
 */
package app.devices2

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionManagerItemBinding
import app.binding.DeviceInfoCollectionBinding
import app.binding.ListItemHeaderBinding
import app.binding.ListItemSeparatorBinding
import app.binding.NoItemsPlaceholderBinding
import app.binding.SyncSettingsHelpLabelBinding
import app.binding.SyncSettingsSelectionBinding
import app.dialog.HeaderViewHolders
import app.library.entity.CollectionUuids
import app.ui.support.resolveColorAttr
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import io.reactivex.subjects.PublishSubject
import ui.collection.CollectionOrAllName
import ui.devices.activecollection2.isCollectionOverLimit
import ui.stringformat.CollectionFormatter
import java.util.Locale

/**
 * Binds each ListItem subtype to its own holder. A full bind passes -1, which has every bit set,
 * so all fields are written; a diff payload passes only the changed bits.
 */
internal class CollectionAdapter(
    private val resources: Resources,
    private val collectionFormatter: CollectionFormatter
) : ListAdapter<CollectionAdapter.ListItem, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * View type ids, one for each ListItem subtype as chosen in getItemViewType;
     * onCreateViewHolder throws for any other id.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_DEVICE_HEADER_ITEM = 2
        private const val VIEW_TYPE_COLLECTION_HELP_TEXT = 3
        private const val VIEW_TYPE_HEADER_TEXT = 4
        private const val VIEW_TYPE_COLLECTION_ITEM = 5
        private const val VIEW_TYPE_HELP_TEXT = 6
        private const val VIEW_TYPE_DIVIDER = 7
        private const val VIEW_TYPE_SYNC_SELECTION = 8
        private const val VIEW_TYPE_DESCRIPTION = 9
        private const val VIEW_TYPE_DESCRIPTION_2 = 10
        private const val VIEW_TYPE_HEADER_PRIMARY_COLLECTION = 11
    }

    /**
     * Whether course counts are shown in Collection rows; changed only by submitState.
     */
    private var showCourses: Boolean = false
    /**
     * Events are pushed here, and only the hidden view in itemClicks is exposed, so subscribers
     * cannot push events themselves.
     */
    private val itemClickedSubject = PublishSubject.create<CollectionEvent>()
    val itemClicks = itemClickedSubject.hide()

    /**
     * Events on itemClicks; each one is emitted only when the user's action differs from the state
     * currently bound.
     */
    sealed class CollectionEvent {
        object PrimaryCollectionClicked : CollectionEvent()
        data class SwitchClicked(val model: CollectionItemModel2, val enabled: Boolean) : CollectionEvent()
        data class SyncSettingsChanged(val syncEverything: Boolean) : CollectionEvent()
    }

    /**
     * One row of the list; submitState decides the order and which rows appear.
     */
    sealed class ListItem {
        object Spacer : ListItem()
        object Divider : ListItem()
        /**
         * A null name is shown in the alert colour by bindPrimaryCollection.
         */
        data class PrimaryCollection(val name: String?, val enabled: Boolean) : ListItem()
        data class PrimaryCollectionHelp(val deviceName: String) : ListItem()
        data class CollectionHeader(val deviceName: String) : ListItem()
        object CollectionTitle : ListItem()
        data class Collection(val collectionItemModel: CollectionItemModel2) : ListItem() {
            /**
             * Builds a payload with one bit per field that differs, using the same bits that
             * bindCollection tests. For example, a changed name and track count give 1 or 64 = 65,
             * so only the title and track count are rewritten. Bits 4, 8 and 16 are left free for
             * other row types.
             */
            fun computeChanges(other: Collection): Int {
                return (if (collectionItemModel.collectionName != other.collectionItemModel.collectionName) 1 else 0) or
                        (if (collectionItemModel.isCollectionEnabled != other.collectionItemModel.isCollectionEnabled) 2 else 0) or
                        (if (collectionItemModel.numWaypoints != other.collectionItemModel.numWaypoints) 32 else 0) or
                        (if (collectionItemModel.numTracks != other.collectionItemModel.numTracks) 64 else 0) or
                        (if (collectionItemModel.numRoutes != other.collectionItemModel.numRoutes) 128 else 0) or
                        (if (collectionItemModel.numCourses != other.collectionItemModel.numCourses) 512 else 0) or
                        (if (collectionItemModel.isCollectionOverLimit() != other.collectionItemModel.isCollectionOverLimit()) 256 else 0)
            }
        }
        /**
         * emptyCollectionList drops the first paragraph of the help text; showGcj02SyncWarning
         * appends a warning paragraph.
         */
        data class CollectionHelp(val deviceName: String, val emptyCollectionList: Boolean, val showGcj02SyncWarning: Boolean) : ListItem()
        data class SyncSettingsSelector(val syncEverything: Boolean) : ListItem()
        object SyncFooter : ListItem()
        object SyncDescription : ListItem()
    }

    /**
     * Diffs rows by subtype and returns Int payloads that the bind methods read as bit masks.
     */
    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Two rows count as the same item whenever they share a subtype, so Collection rows are
         * matched by class and not by collection identity. A different model at a matched slot is
         * then handled as a content change with a payload.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) =
            ((oldItem is ListItem.PrimaryCollectionHelp) && newItem is ListItem.PrimaryCollectionHelp ||
                    oldItem is ListItem.PrimaryCollection && newItem is ListItem.PrimaryCollection ||
                    oldItem is ListItem.Collection && newItem is ListItem.Collection ||
                    (oldItem is ListItem.CollectionHelp) && newItem is ListItem.CollectionHelp ||
                    oldItem is ListItem.CollectionHeader && newItem is ListItem.CollectionHeader ||
                    oldItem is ListItem.Divider && newItem is ListItem.Divider ||
                    oldItem is ListItem.Spacer && newItem is ListItem.Spacer ||
                    oldItem is ListItem.SyncSettingsSelector && newItem is ListItem.SyncSettingsSelector ||
                    oldItem is ListItem.SyncDescription && newItem is ListItem.SyncDescription ||
                    oldItem is ListItem.SyncFooter && newItem is ListItem.SyncFooter ||
                    oldItem is ListItem.CollectionTitle && newItem is ListItem.CollectionTitle
                    )

        /**
         * Called only when areContentsTheSame is false. A result of 0 means no bound field
         * differs; for PrimaryCollection this covers a change in enabled alone, which has no bound
         * view. -1 asks for a full rebind.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return when {
                oldItem is ListItem.Collection && newItem is ListItem.Collection ->
                    oldItem.computeChanges(newItem)
                oldItem is ListItem.PrimaryCollection && newItem is ListItem.PrimaryCollection ->
                    if (oldItem.name != newItem.name) 8 else 0
                oldItem is ListItem.SyncSettingsSelector && newItem is ListItem.SyncSettingsSelector ->
                    if (oldItem.syncEverything != newItem.syncEverything) 0x10 else 0
                else -> -1
            }
        }

        /**
         * Data classes compare by their fields, and the object rows compare by identity, so object
         * rows never report a change.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem == newItem
    }

    /**
     * Listeners are set once here, not on bind. They resolve the row at click time because a
     * recycled holder can show a different position later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_DIVIDER -> {
                HeaderViewHolders.HeaderViewHolder(ListItemSeparatorBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_HEADER_TEXT -> {
                HeaderViewHolders.TextHeaderViewHolder(ListItemHeaderBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_COLLECTION_ITEM -> {
                CollectionViewHolder(CollectionManagerItemBinding.inflate(inflater, parent, false)).apply {
                    // Activity counts are hidden once per holder. No bind method touches these
                    // views again.
                    collectionSummary.numActivities.setVisibleOrHidden(false)
                    collectionSummary.activitiesIcon.setVisibleOrHidden(false)
                    // This listener also fires when bindCollection sets the switch from code;
                    // onCollectionSwitchChanged filters out that echo.
                    collectionSwitch.setOnCheckedChangeListener { button, isChecked -> onCollectionSwitchChanged(this, button, isChecked) }
                    collectionButton.setOnClickListener { onCollectionRowClicked(this, it) }
                }
            }
            VIEW_TYPE_DEVICE_HEADER_ITEM -> {
                ActiveCollectionViewHolder(DeviceInfoCollectionBinding.inflate(inflater, parent, false)).apply {
                    activeCollection.setOnClickListener { onPrimaryCollectionClicked(this, it) }
                }
            }
            VIEW_TYPE_COLLECTION_HELP_TEXT -> {
                SyncSettingsHelpItemViewHolder(SyncSettingsHelpLabelBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_HELP_TEXT -> {
                SyncSettingsHelpItemViewHolder(SyncSettingsHelpLabelBinding.inflate(inflater, parent, false))
            }
            // The two description rows get their fixed text at creation. onBindViewHolder ignores
            // their items, so they are never rebound.
            VIEW_TYPE_DESCRIPTION -> {
                SyncSettingsHelpItemViewHolder(SyncSettingsHelpLabelBinding.inflate(inflater, parent, false)).apply {
                    helpText.setText(R.string.message_sync_settings_description)
                }
            }
            VIEW_TYPE_DESCRIPTION_2 -> {
                SyncSettingsHelpItemViewHolder(SyncSettingsHelpLabelBinding.inflate(inflater, parent, false)).apply {
                    helpText.setText(R.string.message_sync_to_device_description)
                }
            }
            VIEW_TYPE_SYNC_SELECTION -> {
                SyncSettingsSelectionViewHolder(SyncSettingsSelectionBinding.inflate(inflater, parent, false)).apply {
                    syncAllButton.setOnClickListener { onSyncAllClicked(this, it) }
                    syncSelectedButton.setOnClickListener { onSyncNoneClicked(this, it) }
                }
            }
            VIEW_TYPE_HEADER_PRIMARY_COLLECTION -> {
                HeaderViewHolders.TextHeaderViewHolder(ListItemHeaderBinding.inflate(inflater, parent, false)).apply {
                    text.setText(R.string.title_primary_collection)
                }
            }
            else -> throw IllegalStateException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // Payloads are bit masks of changed fields; without payloads everything is rebound.
        val changes = payloads.takeIf { it.isNotEmpty() }?.filterIsInstance<Int>()?.reduce { acc, i ->
            acc or i
        } ?: -1

        // Each cast relies on getItemViewType having created the matching holder type for this
        // subtype.
        val item = getItem(position)
        when (item) {
            is ListItem.PrimaryCollection -> bindPrimaryCollection(holder as ActiveCollectionViewHolder, item, changes)
            is ListItem.PrimaryCollectionHelp -> bindPrimaryCollectionHelp(holder as SyncSettingsHelpItemViewHolder, item, changes)
            is ListItem.CollectionHeader -> bindCollectionHeader(holder as HeaderViewHolders.TextHeaderViewHolder, item, changes)
            is ListItem.Collection -> bindCollection(holder as CollectionViewHolder, item.collectionItemModel, changes)
            is ListItem.CollectionHelp -> bindCollectionHelp(holder as SyncSettingsHelpItemViewHolder, item, changes)
            is ListItem.SyncSettingsSelector -> bindSyncSettingsSelector(holder as SyncSettingsSelectionViewHolder, item, changes)
            else -> Unit
        }
    }

    /**
     * An empty payload list becomes changes = -1, so every field is written.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Unit = onBindViewHolder(holder, position, emptyList())

    /**
     * Emits only when the bound row is not already in sync-everything mode, so repeated taps send
     * nothing.
     */
    private fun onSyncAllClicked(holder: SyncSettingsSelectionViewHolder, view: View) {
        val item = getItem(holder.bindingAdapterPosition )
        if (item is ListItem.SyncSettingsSelector && !item.syncEverything) {
            itemClickedSubject.onNext(CollectionEvent.SyncSettingsChanged(true))
        }
    }

    /**
     * Acts only when sync-everything is currently bound; in any other state the tap is ignored.
     */
    private fun onSyncNoneClicked(holder: SyncSettingsSelectionViewHolder, view: View) {
        val item = getItem(holder.bindingAdapterPosition )
        if (item is ListItem.SyncSettingsSelector && item.syncEverything) {
            // Clears this button's check until the new state arrives; bindSyncSettingsSelector
            // then sets both buttons from syncEverything.
            holder.syncSelectedButton.setChecked(false)
            itemClickedSubject.onNext(CollectionEvent.SyncSettingsChanged(false))
        }
    }

    /**
     * NO_POSITION, for example during a removal animation, or a row that is no longer a
     * PrimaryCollection produces no event.
     */
    private fun onPrimaryCollectionClicked(holder: ActiveCollectionViewHolder, view: View) {
        val item = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(holder.bindingAdapterPosition) } as? ListItem.PrimaryCollection
        if (item != null) {
            itemClickedSubject.onNext(CollectionEvent.PrimaryCollectionClicked)
        }
    }


    /**
     * Reads the model of the row currently at the holder's position.
     */
    private fun onCollectionSwitchChanged(holder: CollectionViewHolder, @Suppress("UNUSED_PARAMETER") button: CompoundButton, isChecked: Boolean) {
        val item = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(holder.bindingAdapterPosition) } as? ListItem.Collection
        if (item != null) {
            // bindCollection sets the switch to isCollectionEnabled, so a programmatic change
            // equals the model and is dropped. Only a real user toggle emits SwitchClicked.
            if (isChecked != item.collectionItemModel.isCollectionEnabled)
                itemClickedSubject.onNext(CollectionEvent.SwitchClicked(item.collectionItemModel, isChecked))
        }
    }

    /**
     * A tap on the row body is routed through the switch.
     */
    private fun onCollectionRowClicked(holder: CollectionViewHolder, @Suppress("UNUSED_PARAMETER") view: View) {
        val item = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(holder.bindingAdapterPosition) } as? ListItem.Collection
        if (item != null) {
            // Toggling the switch fires its change listener, which emits SwitchClicked in the
            // usual way.
            holder.collectionSwitch.setChecked(!holder.collectionSwitch.isChecked)
        }
    }

    /**
     * Reacts only to bit 8, which the diff sets when the name changes; a full bind sets it too.
     */
    fun bindPrimaryCollection(holder: ActiveCollectionViewHolder, item: ListItem.PrimaryCollection, changes: Int) {
        if (changes and 8 != 0) {
            holder.activeCollectionTitle.setText(item.name)
            // A null name shows in the alert colour; any other name uses the theme's primary text
            // colour.
            val textColor = if (item.name == null) {
                androidx.core.content.ContextCompat.getColor(holder.activeCollectionTitle.context, R.color.red_alert)
            } else {
                holder.activeCollectionTitle.context.resolveColorAttr(android.R.attr.textColorPrimary)
            }
            holder.activeCollectionTitle.setTextColor(textColor)
        }
    }

    /**
     * Each block runs only when its bit is set, so a payload of 0 leaves the holder untouched.
     */
    fun bindCollection(holder: CollectionViewHolder, item: CollectionItemModel2, changes: Int) {

        if (changes and 1 != 0) {
            holder.collectionText.text = collectionFormatter.formatCollection(CollectionOrAllName.create(item.collectionUUID, item.collectionName))
        }

        // Skips setChecked when the switch already matches, which avoids firing the switch
        // listener for no change.
        if (changes and 2 != 0 && holder.collectionSwitch.isChecked != item.isCollectionEnabled) {
            holder.collectionSwitch.setChecked(item.isCollectionEnabled)
        }

        if (changes and 32 != 0) {
            holder.collectionSummary.numWaypoints.text = item.numWaypoints.toString()
        }

        if (changes and 128 != 0) {
            holder.collectionSummary.numRoutes.text = item.numRoutes.toString()
        }

        // Course count and icon show only when showCourses is set. submitState assigns it before
        // submitList, so binds from that list see the new value, and sends bit 512 to every row
        // when it changes.
        if (changes and 512 != 0) {
            holder.collectionSummary.numCourses.setVisibleOrHidden(showCourses)
            holder.collectionSummary.coursesIcon.setVisibleOrHidden(showCourses)
            if (showCourses) {
                holder.collectionSummary.numCourses.text = item.numCourses.toString()
            }
        }

        if (changes and 64 != 0) {
            holder.collectionSummary.numTracks.text = item.numTracks.toString()
        }

        // INVISIBLE keeps the image's space in the layout, so row height does not change between
        // states.
        if (changes and 256 != 0) {
            if (item.isCollectionOverLimit()) {
                holder.collectionLargeImage.visibility = View.VISIBLE
            } else {
                holder.collectionLargeImage.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Bit 4 is never produced by the diff, so this text is built only on a full bind (-1).
     */
    fun bindCollectionHelp(holder: SyncSettingsHelpItemViewHolder, item: ListItem.CollectionHelp, changes: Int) {
        if (changes and 4 != 0) {
            // For a non-empty list with no warning, this builds the add-to-device text, a line
            // separator, then the primary-collection sync text. An empty list starts directly with
            // the sync text.
            val sb = StringBuilder()
            if (!item.emptyCollectionList) {
                sb.append(resources.getString(R.string.add_to_device_description)).append(System.lineSeparator())
            }
            sb.append(resources.getString(R.string.message_primary_collection_sync_device))
            if (item.showGcj02SyncWarning) {
                sb.append(System.lineSeparator()).append(resources.getString(R.string.message_china_data_sync_to_device_warning))
            }
            holder.helpText.text = sb
        }
    }

    /**
     * Also rebuilt only on a full bind, because the diff never sets bit 4.
     */
    fun bindPrimaryCollectionHelp(holder: SyncSettingsHelpItemViewHolder, item: ListItem.PrimaryCollectionHelp, changes: Int) {
        if (changes and 4 != 0) {
            val text = resources.getString(R.string.message_primary_collection_description, item.deviceName)
            holder.helpText.text = text
        }
    }

    /**
     * Checks exactly one of the two buttons, based on syncEverything.
     */
    fun bindSyncSettingsSelector(holder: SyncSettingsSelectionViewHolder, item: ListItem.SyncSettingsSelector, changes: Int) {
        if (changes and 0x10 != 0) {
            holder.syncAllButton.isChecked = item.syncEverything
            holder.syncSelectedButton.isChecked = !item.syncEverything
        }
    }

    /**
     * Rebuilt only on a full bind, because the diff never sets bit 4.
     */
    fun bindCollectionHeader(holder: HeaderViewHolders.TextHeaderViewHolder, item: ListItem.CollectionHeader, changes: Int) {
        if (changes and 4 != 0) {
            // Uppercases the whole formatted title, then puts back the device name's own casing
            // with a case-insensitive replace. For example, "Add to Foo" becomes "ADD TO FOO" and
            // then "ADD TO Foo".
            val title = resources.getString(R.string.label_add_to_device, item.deviceName).uppercase(Locale.getDefault())
                .replace(item.deviceName, item.deviceName, true)
            // Turned off so the view does not uppercase the device name again.
            holder.text.setAllCaps(false)
            holder.text.text = title
        }
    }

    /**
     * Builds the full row list from the state; the showCourses check must come first so that binds
     * from the new list read the new value.
     */
    fun submitState(state: SyncSettingsState) {
        // Rows with the same counts stay equal in the diff, so a showCourses change rebinds them
        // here.
        if (showCourses != state.showCourses) {
            showCourses = state.showCourses
            notifyItemRangeChanged(0, itemCount, 512)
        }
        val deviceName = state.device.friendlyName
        val syncEnabled = state.device.supportsExplore
        val primaryCollectionName = state.primaryCollection?.collectionName
        // Library mode is when the primary collection's UUID equals the library UUID; it replaces
        // the collection section with one description row.
        val libraryEnabled = state.primaryCollection?.collectionUUID == CollectionUuids.libraryCollectionUuid

        // Every layout starts with a spacer row followed by the sync selector.
        val syncSettingsList = listOf(ListItem.Spacer, ListItem.SyncSettingsSelector(libraryEnabled))

        // In library mode the list is only a spacer, the selector and SyncDescription, with no
        // footer.
        val primaryCollection = if (libraryEnabled) {
            listOf<ListItem>(ListItem.SyncDescription)
        } else {
            val primaryCollection = listOf(
                ListItem.CollectionTitle,
                ListItem.PrimaryCollectionHelp(deviceName),
                ListItem.Divider,
                ListItem.PrimaryCollection(primaryCollectionName, true),
                ListItem.Divider
            )
            val collections = listOf(
                ListItem.CollectionHeader(deviceName),
                ListItem.CollectionHelp(deviceName, state.deviceCollection.isEmpty(), state.showSyncWarning)
            )
            val collectionList = if (state.deviceCollection.isEmpty()) {
                emptyList<ListItem>()
            } else {
                // Pairs each collection with a divider, the last one included. For example, three
                // collections become six rows.
                state.deviceCollection.map(ListItem::Collection).zip(Array(state.deviceCollection.size) { ListItem.Divider })
                    .flatMapTo(mutableListOf<ListItem>()) { (item, divider) -> listOf(item, divider) }
            }
            primaryCollection + collections + collectionList
        }

        // The footer appears only outside library mode and only when the device supports Explore.
        // For example, two collections give 2 + 5 + 2 + 4 + 1 = 14 rows.
        val footer = if (!libraryEnabled && syncEnabled) {
            listOf(ListItem.SyncFooter)
        } else {
            emptyList()
        }

        // ListAdapter diffs this list against the current one, and DiffCallback supplies the
        // bit-mask payloads.
        submitList(syncSettingsList + primaryCollection + footer)
    }


    /**
     * The when covers every ListItem subtype, so it needs no else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ListItem.PrimaryCollection -> VIEW_TYPE_DEVICE_HEADER_ITEM
            is ListItem.PrimaryCollectionHelp -> VIEW_TYPE_COLLECTION_HELP_TEXT
            is ListItem.CollectionHeader -> VIEW_TYPE_HEADER_TEXT
            is ListItem.Collection -> VIEW_TYPE_COLLECTION_ITEM
            is ListItem.CollectionHelp -> VIEW_TYPE_HELP_TEXT
            // Spacer rows use the placeholder layout that onCreateViewHolder inflates for
            // VIEW_TYPE_HEADER.
            ListItem.Spacer -> VIEW_TYPE_HEADER
            is ListItem.Divider -> VIEW_TYPE_DIVIDER
            is ListItem.SyncSettingsSelector -> VIEW_TYPE_SYNC_SELECTION
            is ListItem.SyncDescription -> VIEW_TYPE_DESCRIPTION
            is ListItem.CollectionTitle -> VIEW_TYPE_HEADER_PRIMARY_COLLECTION
            is ListItem.SyncFooter -> VIEW_TYPE_DESCRIPTION_2
        }
    }
}
