/*
 * Connects a ReorderableRowView's move and add/delete events to
 * ReorderableTransform.applyDisplayValue, packaging each change as a ReorderChange. Both event
 * paths do nothing unless BluetoothHelper.isAvailable reports true for the fragment. A delete is
 * held behind a two-button dialog when the row asks for confirmation and the view model supplies a
 * message source for the list. Every other action runs at once.
 */
package com.garmin.welnonix.app.baseviews.reorderable

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.constants.ReorderActionType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import app.util.BluetoothHelper
import app.util.TaggedLogger
import app.dialogs.UserDialogsHelper
import reorderdata.ReorderChange
import reorderdata.ReorderConfirmation
import app.reorder.ReorderListener
import app.reorder.ReorderableRowView
import app.reorder.ReorderableTransform

class ReorderableListActionHelper {

    companion object {
        private val logger = TaggedLogger("ReorderableListActionHelper")

        /**
         * Sets the action listener for the reorderable row view.
         *
         * @param view The ReorderableRowView to set the action listener on.
         * @param transform The ReorderableTransform instance used for applying display values.
         * @param settingsViewModel The SettingsViewModel instance used for fetching reorderable list options.
         * @param viewAttrs A map of view attributes.
         */
        fun setActionListener(
            fragment: Fragment,
            view: ReorderableRowView,
            transform: ReorderableTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {

            // The anonymous listener holds the fragment, settingsViewModel and viewAttrs it was
            // given and reads their current state on each event.
            view.setActionListener(object : ReorderListener {

                override fun onItemReordered(fromPosition: Int, toPosition: Int) {
                    logger.logInfo("onItemPositionChange: ")
                    if (BluetoothHelper.isAvailable(fragment)) {
                        // A move carries both indices and leaves wasAdded null, which sets it
                        // apart from an add or delete.
                        transform.applyDisplayValue(
                            fragment, settingsViewModel, viewAttrs,
                            ReorderChange(
                                fromIndex = fromPosition,
                                toIndex = toPosition,
                                wasAdded = null
                            )
                        )
                    }
                }

                override fun onActionToggled(rowID: Int, actionType: ReorderActionType, requiresConfirmation: Boolean) {
                    logger.logInfo("onActionPerformed: ")
                    if (BluetoothHelper.isAvailable(fragment)) {
                        // Wrapping the change in a lambda lets the same work run either at once or
                        // from the dialog's positive button; fromIndex carries the row ID, and
                        // wasAdded is true for DELETE, false for ADD and null for any other action
                        // type.
                        val action = {
                            val isDeleted = when (actionType) {
                                ReorderActionType.ADD -> false
                                ReorderActionType.DELETE -> true
                                else -> null
                            }

                            transform.applyDisplayValue(
                                fragment, settingsViewModel, viewAttrs,
                                ReorderChange(
                                    fromIndex = rowID, toIndex = null, wasAdded = isDeleted
                                )
                            )
                        }

                        val messageSource = settingsViewModel
                            .getReorderableListOptions(viewAttrs)?.messageSource
                        // All three conditions must hold: a DELETE, a non-null message source, and
                        // requiresConfirmation. For example, an ADD with requiresConfirmation true
                        // still runs at once.
                        if(actionType == ReorderActionType.DELETE && messageSource != null && requiresConfirmation ){
                            val message = transform.buildMessage(messageSource)
                            showConfirmationDialog(message, action)
                        } else {
                            action()
                        }
                    }
                }

                private fun showConfirmationDialog(
                    message: ReorderConfirmation,
                    positiveAction: () -> Unit
                ) {
                    logger.logInfo("showConfirmationDialog: ")
                    // requireContext throws if the fragment is no longer attached when the dialog
                    // is built.
                    val context = fragment.requireContext()
                    // The negative button does nothing, so cancelling skips the change entirely.
                    UserDialogsHelper.createDialog(
                        context,
                        message.title,
                        message.message,
                        message.positiveText to { _: DialogInterface, _: Int -> positiveAction() },
                        message.negativeText to { _: DialogInterface, _: Int -> /* No-op */ }
                    ).show()
                }

            })
        }

    }
}
