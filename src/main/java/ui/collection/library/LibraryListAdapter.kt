/*
 * Feeds a RecyclerView with the collections library. submitList puts optional fixed rows (feedback
 * banner, item-type buttons, a not-synced message, a header) ahead of the collection rows and
 * hands the result to ListAdapter's diffing. getItemViewType maps each model class to an integer
 * type, onCreateViewHolder inflates the matching binding and wires its listeners once, and
 * onBindViewHolder fills in per-row data and the flags that can change later. Every user action is
 * pushed as a LibraryAction into one PublishSubject that callers observe through clickEvents.
 * popupMenuOpen is shared by the header's click handler, its dismiss listener and the bind step,
 * so a visible popup stays open across a rebind.
 */
package ui.collection.library

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionItemTypesBinding
import app.binding.CollectionListHeaderBinding
import app.binding.CollectionListHeaderPopupBinding
import app.binding.CollectionListItemBinding
import app.binding.CollectionMessageItemBinding
import app.binding.ExploreFeedbackBannerBinding
import app.collections2.BaseViewHolder
import app.collections2.CollectionViewHolder
import app.collections2.CollectionsHeaderViewHolder
import app.collections2.FilterViewHolder
import app.collections2.MessageViewHolder
import app.collections2.NewCollectionViewHolder
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import feedback.FeedbackAction
import feedback.FeedbackBannerViewHolder
import feedback.addClickListener
import feedback.bindState
import io.reactivex.subjects.PublishSubject
import ui.feedback.FeedbackManager
import java.util.UUID

/**
 * The first four parameters seed the mutable properties of the same names. showDuplicates is read
 * only when the item-types holder is created, and showSelections at each collection bind.
 * showActivitiesNotSyncedToDeviceMessage and collectionListHeaderType are read only in submitList.
 */
internal class LibraryListAdapter (
    showItemTypeButtons: Boolean,
    showCollectionEditButtons: Boolean,
    showUnorganizedData: Boolean,
    showGpxImportButton: Boolean = false,
    private val showDuplicates: Boolean = false,
    private val showSelections: Boolean,
    private val showActivitiesNotSyncedToDeviceMessage: Boolean,
    private val collectionListHeaderType: CollectionListHeaderType = CollectionListHeaderType.None
): ListAdapter<LibraryListItemModel, BaseViewHolder>(LibraryDiffCallback()) {

    /**
     * Data classes carry the collection or banner action that was clicked. Objects stand for
     * buttons and menu items that carry no data.
     */
    sealed class LibraryAction {
        data class Collection(val model: CollectionModel) : LibraryAction()
        data class DeleteCollection(val model: CollectionModel) : LibraryAction()
        data class RenameCollection(val model: CollectionModel) : LibraryAction()
        data class FeedbackBannerAction(val action: FeedbackAction) : LibraryAction()
        object ItemTypesClick : LibraryAction()
        object ImportClick : LibraryAction()
        object CreateCollectionClick : LibraryAction()
        object ShowHelpClick : LibraryAction()
        object UseCollectionsClick : LibraryAction()
        object CreateClick : LibraryAction()
        object DuplicatesClick : LibraryAction()
        object ExitClick : LibraryAction()
        object UnorganizedClick : LibraryAction()
        object MenuOpenClick : LibraryAction()
        object ImportGpxClick : LibraryAction()
    }

    /**
     * Like the other setters below, only a real change calls notifyDataSetChanged, which rebinds
     * every visible row. This flag also decides in submitList whether the banner and item-types
     * rows exist, so adding or removing those rows waits for the next submitList call.
     */
    var showItemTypeButtons = showItemTypeButtons
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var showCollectionEditButtons = showCollectionEditButtons
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var showUnorganizedData = showUnorganizedData
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * On rebind, the popup header compares this with its menu item's current visibility and
     * updates the existing menu in place.
     */
    var showGpxImportButton = showGpxImportButton
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Read only in submitList. The banner row keeps the state stored in its own model, so this
     * setter's rebind alone does not change what the banner shows.
     */
    var feedbackBannerState = FeedbackManager.FeedbackBannerState.FEEDBACK_BANNER_HIDDEN
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * True while the header's popup menu is showing. onMenuButtonClick sets it, the menu's dismiss
     * listener clears it, and the bind step restores it when it must dismiss and reshow the menu.
     */
    private var popupMenuOpen = false

    /**
     * A PublishSubject delivers only to current subscribers, so clicks made before anything
     * subscribes to clickEvents are dropped.
     */
    private val clickSubject = PublishSubject.create<LibraryAction>()
    /**
     * hide() exposes a plain Observable, so outside code can subscribe but cannot push actions
     * into the subject.
     */
    val clickEvents = clickSubject.hide()

    /**
     * Each collection row's checkbox is checked when its model's uuid is in this set. The diff
     * callback ignores selection, so the full rebind here is what updates the checkboxes.
     */
    var selectedIds: Set<UUID> = emptySet()
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    companion object {}

    /**
     * Builds a new list on every call. The order is banner, item types, not-synced message,
     * header, a footer when the given list is empty, then the given items. Example: with the
     * banner hidden, item types on, no message and a Popup header, two collections give [item
     * types, popup header, C1, C2], so the collections sit at positions 2 and 3. A null list still
     * submits the fixed rows, without a footer.
     */
    override fun submitList(list: MutableList<LibraryListItemModel>?) {

        val listWithFixedHeader = mutableListOf<LibraryListItemModel>()

        // A visible banner state adds nothing while item-type buttons are off.
        if (feedbackBannerState != FeedbackManager.FeedbackBannerState.FEEDBACK_BANNER_HIDDEN && showItemTypeButtons) {
            listWithFixedHeader.add(FeedbackBannerModel(feedbackBannerState))
        }

        if (showItemTypeButtons) {
            listWithFixedHeader.add(CollectionItemTypesModel())
        }

        if (showActivitiesNotSyncedToDeviceMessage) {
            listWithFixedHeader.add(CollectionMessageModel())
        }

        when (collectionListHeaderType) {
            CollectionListHeaderType.Popup -> listWithFixedHeader.add(CollectionListHeaderPopupModel())
            CollectionListHeaderType.Simple -> listWithFixedHeader.add(CollectionListHeaderModel())
            CollectionListHeaderType.None -> { /* Do nothing */ }
        }
        if (list != null) {
            if (list.isEmpty()) {
                listWithFixedHeader.add(CollectionListFooterModel())
            }
            listWithFixedHeader.addAll(list)
        }
        super.submitList(listWithFixedHeader)
    }

    /**
     * Uses the same view types as getItemViewType. Types 1, 4 and 5 need no bind work because
     * their text and listeners are set when the holder is created.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            3 -> {
                holder as CollectionViewHolder
                with(getItem(position) as CollectionModel) {
                    holder.collectionName.text = name
                    holder.numWaypoints.text = numWaypoints.toString()
                    holder.numTracks.text = numTracks.toString()
                    holder.numRoutes.text = numRoutes.toString()
                    holder.numActivities.text = numActivities.toString()
                    holder.numCourses.text = numCourses.toString()

                    holder.editButtons.setVisibleOrHidden(showCollectionEditButtons)
                    // A disabled container does not fire its click listener. In edit mode, tapping
                    // the row emits no Collection action; only delete and rename respond.
                    holder.container.isEnabled = !showCollectionEditButtons

                    holder.checkBox.setVisibleOrHidden(showSelections)
                    // Set on every bind because holders are recycled; without this, a reused row
                    // would keep the previous collection's check state.
                    holder.checkBox.isChecked = selectedIds.contains(this.uuid)
                }
            }
            2 -> {
                holder as CollectionsHeaderViewHolder
                // onMenuButtonClick receives this holder so it can reach the holder's own popup
                // menu.
                holder.addButton.setOnClickListener {
                    onMenuButtonClick(holder, it)
                }
                // The popup menu is built once, when the holder is created, so a rebind after
                // showGpxImportButton changes has to update the import item here. An open menu
                // is dismissed and shown again so it picks up the change.
                val importMenuItem = holder.popupMenu?.menu?.findItem(R.id.menuItemImportGpxFile)
                if (importMenuItem?.isVisible != showGpxImportButton) {
                    // dismiss() can reach the dismiss listener, which clears popupMenuOpen. The
                    // flag is saved first and written back once the menu has been shown again.
                    val wasOpen = popupMenuOpen
                    holder.popupMenu?.dismiss()
                    importMenuItem?.setVisible(showGpxImportButton)
                    if (wasOpen) {
                        holder.popupMenu?.show()
                    }
                    popupMenuOpen = wasOpen
                }
            }
            0 -> {
                holder as FilterViewHolder
                holder.unorganizedButton.setVisibleOrHidden(showUnorganizedData)
                if (showUnorganizedData) {
                    holder.unorganizedButton.setOnClickListener { onUnorganizedClick(it) }
                }
            }
            6 -> {
                holder as FeedbackBannerViewHolder
                with(getItem(position) as FeedbackBannerModel) {
                    // Uses the state in the model, not feedbackBannerState, so the banner shows
                    // the state current at the last submitList.
                    holder.bindState(state)
                }
            }
        }
    }

    /**
     * Runs once per holder, so listeners attached here outlive rebinds. They look up their row
     * when clicked instead of capturing a model.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            3 -> {
                val binding = CollectionListItemBinding.inflate(inflater, parent, false)
                CollectionViewHolder(binding).apply {
                    container.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The position is read at click time so the model matches the row's
                            // current place. NO_POSITION, as after the row was removed, emits
                            // nothing, and so does a row that is no longer a collection.
                            val position = bindingAdapterPosition
                            val model = if (position == RecyclerView.NO_POSITION) null else getItem(position) as? CollectionModel
                            if (model != null) {
                                clickSubject.onNext(LibraryAction.Collection(model))
                            }
                        }
                    })
                    // Uses the same lookup as the row tap but emits DeleteCollection; the rename
                    // button below emits RenameCollection.
                    deleteButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val position = bindingAdapterPosition
                            val model = if (position == RecyclerView.NO_POSITION) null else getItem(position) as? CollectionModel
                            if (model != null) {
                                clickSubject.onNext(LibraryAction.DeleteCollection(model))
                            }
                        }
                    })
                    renameButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val position = bindingAdapterPosition
                            val model = if (position == RecyclerView.NO_POSITION) null else getItem(position) as? CollectionModel
                            if (model != null) {
                                clickSubject.onNext(LibraryAction.RenameCollection(model))
                            }
                        }
                    })
                }
            }
            1 -> {
                val binding = CollectionListHeaderBinding.inflate(inflater, parent, false)
                NewCollectionViewHolder(binding).apply {
                    newCollectionButton.setOnClickListener { onCreateCollectionClick(it) }
                }
            }
            0 -> {
                val binding = CollectionItemTypesBinding.inflate(inflater, parent, false)
                FilterViewHolder(binding).apply {
                    // Visibility and listeners for the duplicates button are fixed when the
                    // holder is created. The bind step refreshes the unorganized button after
                    // showUnorganizedData changes.
                    unorganizedButton.setVisibleOrHidden(showUnorganizedData)
                    // Actions follow the handler called: waypoints emits ItemTypesClick, tracks
                    // ImportClick, routes CreateCollectionClick, courses ShowHelpClick, activities
                    // UseCollectionsClick, and all ExitClick.
                    waypointsButton.setOnClickListener { onHeaderButtonOneClick(it) }
                    tracksButton.setOnClickListener { onHeaderButtonTwoClick(it) }
                    routesButton.setOnClickListener { onHeaderButtonThreeClick(it) }
                    // showDuplicates never changes after construction, so deciding this once per
                    // holder covers every later bind.
                    duplicatesButton.setVisibleOrHidden(showDuplicates)
                    if (showDuplicates) {
                        duplicatesButton.setOnClickListener { onDuplicatesClick(it) }
                    }
                    coursesButton.setOnClickListener { onHelpClick(it) }
                    activitiesButton.setOnClickListener { onUseCollectionsClick(it) }
                    allButton.setOnClickListener { onExitClick(it) }
                    if (showUnorganizedData) {
                        unorganizedButton.setOnClickListener { onUnorganizedClick(it) }
                    }
                }
            }
            // The footer is added only for an empty list. It shares the message layout with type 5
            // and differs only in its string resource.
            4 -> {
                val binding = CollectionMessageItemBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding).apply {
                    messageView.text = binding.root.context.getString(R.string.label_use_collections)
                }
            }
            5 -> {
                val binding = CollectionMessageItemBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding).apply {
                    messageView.text = binding.root.context.getString(R.string.message_activities_not_synced_to_device)
                }
            }
            2 -> {
                val binding = CollectionListHeaderPopupBinding.inflate(inflater, parent, false)
                CollectionsHeaderViewHolder(binding).apply {
                    headerText.text = binding.root.context.getString(R.string.navigation_title_collections)
                    // The menu is anchored to addButton and kept on the holder. onMenuButtonClick
                    // and the bind step reuse this same instance for as long as the holder lives.
                    val menu = PopupMenu(parent.context, addButton)
                    menu.inflate(R.menu.library_add_collection_menu)
                    menu.setOnMenuItemClickListener { onAddMenuItemClick(it) }
                    // Covers every way the menu closes, including outside taps and item selection.
                    menu.setOnDismissListener { popupMenuOpen = false }
                    popupMenu = menu
                    val importMenuItem = popupMenu?.menu?.findItem(R.id.menuItemImportGpxFile)
                    // Sets the initial visibility of the import item; later changes to
                    // showGpxImportButton are applied in onBindViewHolder.
                    importMenuItem?.setVisible(showGpxImportButton)
                }
            }
            6 -> {
                val binding = ExploreFeedbackBannerBinding.inflate(inflater, parent, false)
                FeedbackBannerViewHolder(binding).apply {
                    addClickListener { action ->
                        clickSubject.onNext(LibraryAction.FeedbackBannerAction(action))
                    }
                }
            }
            else -> throw IllegalStateException("Illegal viewType: $viewType")
        }
    }

    // View types: 0 item types, 1 header, 2 popup header, 3 collection, 4 footer, 5 message, 6 feedback banner
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CollectionModel -> 3
        is CollectionListHeaderModel -> 1
        is CollectionListHeaderPopupModel -> 2
        is CollectionItemTypesModel -> 0
        is CollectionListFooterModel -> 4
        is FeedbackBannerModel -> 6
        is CollectionMessageModel -> 5
        else -> throw IllegalStateException("Illegal view model: ${getItem(position)}")
    }

    /**
     * Each handler below ignores its view and pushes one fixed action. Which button calls which
     * handler is set in onCreateViewHolder.
     */
    private fun onHeaderButtonOneClick(view: View) {
        clickSubject.onNext(LibraryAction.ItemTypesClick)
    }

    private fun onHeaderButtonTwoClick(view: View) {
        clickSubject.onNext(LibraryAction.ImportClick)
    }

    private fun onHeaderButtonThreeClick(view: View) {
        clickSubject.onNext(LibraryAction.CreateCollectionClick)
    }

    private fun onDuplicatesClick(view: View) {
        clickSubject.onNext(LibraryAction.DuplicatesClick)
    }

    private fun onHelpClick(view: View) {
        clickSubject.onNext(LibraryAction.ShowHelpClick)
    }

    private fun onUseCollectionsClick(view: View) {
        clickSubject.onNext(LibraryAction.UseCollectionsClick)
    }

    private fun onExitClick(view: View) {
        clickSubject.onNext(LibraryAction.ExitClick)
    }

    private fun onUnorganizedClick(view: View) {
        clickSubject.onNext(LibraryAction.UnorganizedClick)
    }

    private fun onCreateCollectionClick(view: View) {
        clickSubject.onNext(LibraryAction.CreateClick)
    }

    /**
     * Marks the menu open before showing it, so a rebind while it is visible reopens it. The cast
     * holds because only the view type 2 bind step wires this handler.
     */
    private fun onMenuButtonClick(holder: BaseViewHolder, view: View) {
        clickSubject.onNext(LibraryAction.MenuOpenClick)
        popupMenuOpen = true
        (holder as CollectionsHeaderViewHolder).popupMenu?.show()
    }

    /**
     * Returning true marks every item click as handled, including unlisted ids, which emit
     * nothing.
     */
    private fun onAddMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemCreateNewCollection -> clickSubject.onNext(LibraryAction.CreateClick)
            R.id.menuItemImportGpxFile -> clickSubject.onNext(LibraryAction.ImportGpxClick)
        }
        return true
    }

    /**
     * Drives ListAdapter's diff between consecutive lists from submitList.
     */
    class LibraryDiffCallback : DiffUtil.ItemCallback<LibraryListItemModel>() {
        /**
         * Treats two rows as having equal contents when both are banners with the same state, or
         * both are collections with the same uuid, name and counts, or they are equal.
         */
        override fun areContentsTheSame(oldItem: LibraryListItemModel, newItem: LibraryListItemModel) =
                (oldItem is FeedbackBannerModel && newItem is FeedbackBannerModel && oldItem.state == newItem.state) ||
                (oldItem is CollectionModel && newItem is CollectionModel && oldItem.uuid == newItem.uuid && oldItem.name == newItem.name &&
                        oldItem.numWaypoints == newItem.numWaypoints && oldItem.numTracks == newItem.numTracks &&
                        oldItem.numRoutes == newItem.numRoutes && oldItem.numActivities == newItem.numActivities &&
                        oldItem.numCourses == newItem.numCourses) ||
                (oldItem == newItem)
        /**
         * Each fixed row matches only a row of its own class, while any two CollectionModel rows
         * count as the same item. A position now holding a different collection can therefore be
         * reported as a change of that row rather than a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: LibraryListItemModel, newItem: LibraryListItemModel) =
                (oldItem is FeedbackBannerModel && newItem is FeedbackBannerModel) ||
                (oldItem is CollectionItemTypesModel && newItem is CollectionItemTypesModel) ||
                (oldItem is CollectionListHeaderModel && newItem is CollectionListHeaderModel) ||
                (oldItem is CollectionListHeaderPopupModel && newItem is CollectionListHeaderPopupModel) ||
                (oldItem is CollectionListFooterModel && newItem is CollectionListFooterModel) ||
                (oldItem is CollectionMessageModel && newItem is CollectionMessageModel) ||
                (oldItem is CollectionModel && newItem is CollectionModel)
        /**
         * A non-null payload for every change lets the default item animator reuse the bound
         * holder instead of crossfading a new one. Binding still goes through the full
         * onBindViewHolder, since the payload overload is not overridden.
         */
        override fun getChangePayload(oldItem: LibraryListItemModel, newItem: LibraryListItemModel): Int? {
            return -1
        }
    }
}
