/*
 * Shows a settings row whose body is a vertical RecyclerView of reorderable actions, with dragging
 * handled by an ItemTouchHelper. The init block inflates the layout and wires the list, adapter
 * and touch helper together. The fragment constructor then loads options from the
 * SettingsViewModel, fills the adapter and registers a callback that refreshes them. User edits go
 * from the adapter into this view and on to actionListener.
 */
package app.reorder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ReorderActionType
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout

/**
 * An extension of SettingsRowLayout that uses the RecyclerView to display a variable number of reorderable actions.
 */
class ReorderableRowView(
    ctx: Context,
    attrs: AttributeSet? = null,
) : SettingsRowLayout(ctx, attrs), ReorderListener {

    /**
     * The adapter reports reorder and toggle events to this view, which passes them on.
     */
    private val adapter = ReorderableListAdapter(listener = this)
    private val touchHelper = ItemTouchHelper(ReorderItemTouchCallback(adapter))
    private val rowContainer: RecyclerView
    var actionListener: ReorderListener? = null

    init {
        View.inflate(ctx, LayoutIds.view_reorderable_list, this)
        rowContainer = findViewById(ViewIds.row_container_view)
        adapter.setItemTouchHelper(touchHelper)
        touchHelper.attachToRecyclerView(rowContainer)
        rowContainer.adapter = adapter
        rowContainer.layoutManager = LinearLayoutManager(ctx)
        rowContainer.isNestedScrollingEnabled = false
    }

    /**
     * requireContext throws if the fragment has no context, so build this row only while the
     * fragment is attached.
     */
    constructor(
        fragment: Fragment,
        transform: ReorderableTransform,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>
    ) : this(fragment.requireContext()) {
        val reorderOptions = settingsViewModel.getReorderableListOptions(viewAttrs)
        // Without options nothing is loaded and no refresh callback is registered; only a warning
        // is logged.
        if (reorderOptions != null) {
            adapter.setActionType(reorderOptions.actionType)
            val items = transform.buildItems(reorderOptions)
            adapter.setItems(items)
            // The callback is bound to the fragment's view lifecycle owner and calls
            // refreshOptions with the changed attributes.
            settingsViewModel.viewAttributes.h(fragment.viewLifecycleOwner) {
                refreshOptions(settingsViewModel, viewAttrs, it)
            }
        } else {
            logger.logWarning("Invalid reorderable list options for Row ID: ${viewAttrs[ViewKeys.ROW_ID.key]}")
        }
    }

    /**
     * Events are dropped while actionListener is null.
     */
    override fun onItemReordered(fromPosition: Int, toPosition: Int) {
        actionListener?.onItemReordered(fromPosition, toPosition)
    }

    override fun onActionToggled(listPosition: Int, actionType: ReorderActionType, enabled: Boolean) {
        actionListener?.onActionToggled(listPosition, actionType, enabled)
    }

    private fun refreshOptions(
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>,
        changedAttrs: Map<*, *>?
    ) {
        updateRow(settingsViewModel, viewAttrs)
        // Refreshes read getReorderableList and update the adapter in place, unlike the first
        // load, which calls setItems.
        val reorderOptions = settingsViewModel.getReorderableList(viewAttrs)
        if (reorderOptions != null) {
            adapter.updateOptions(reorderOptions)
        } else {
            logger.logWarning("Did not find the reorderable item options for Row ID: ${viewAttrs[ViewKeys.ROW_ID.key]}")
        }
    }

    companion object {
        private val logger = TaggedLogger("ReorderableListView")
    }
}
