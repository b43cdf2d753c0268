/*
 * Attaches click handlers that open a nested settings screen listing the options for a selection
 * row. Both public setters follow the same path: they skip the tap if the settings activity is not
 * ready, fetch the rows from the view model, stop with a warning when there are none, log the
 * current selection, and then call openSelectionScreen. Rows and values are read from the view
 * model when the tap happens, not when the listener is attached. openSelectionScreen numbers the
 * selection items in place, copies the shared settings state into a new SettingsDataModel and
 * pushes a SettingsDeviceFragment onto the back stack.
 */
package app.selection

import android.view.View
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceFragment
import app.resources.ViewIds
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class SelectionClickListeners {
    companion object {
        private val logger = TaggedLogger("SelectionClickHelper")

        fun setDoubleLabelSelectionClickListener(
            fragment: Fragment,
            view: View,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setDoubleLabelSelectionClickListener: ")
            view.setOnClickListener {
                // A tap that arrives before the settings activity is ready is ignored, so no
                // fragment transaction is started.
                if (!BluetoothHelper.isSettingsActivityReady(fragment)) {
                    return@setOnClickListener
                }
                val rows = settingsViewModel.getRows(viewAttrs)
                // A null or empty list means there is nothing to choose from, so no screen is
                // opened.
                if (rows.isNullOrEmpty()) {
                    logger.logWarning(
                        "setDoubleLabelSelectionClickListener: Did not get selection options for $viewAttrs."
                    )
                    return@setOnClickListener
                }
                val index = settingsViewModel.getDoubleLabelSelectionValue(viewAttrs)
                logger.logInfo("setDoubleLabelSelectionClickListener: at index $index")
                openSelectionScreen(fragment, rows, settingsViewModel, viewAttrs)
            }
        }

        /**
         * This matches the double-label setter except that the current value comes from
         * getSingleLabelSelectionValue.
         */
        fun setSingleLabelSelectionClickListener(
            fragment: Fragment,
            view: View,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setSingleLabelSelectionClickListener: ")
            view.setOnClickListener {
                if (!BluetoothHelper.isSettingsActivityReady(fragment)) {
                    return@setOnClickListener
                }
                val rows = settingsViewModel.getRows(viewAttrs)
                if (rows.isNullOrEmpty()) {
                    logger.logWarning(
                        "setSingleLabelSelectionClickListener: Did not get selection options for $viewAttrs."
                    )
                    return@setOnClickListener
                }
                val index = settingsViewModel.getSingleLabelSelectionValue(viewAttrs)
                logger.logInfo("setSingleLabelSelectionClickListener: at index $index")
                openSelectionScreen(fragment, rows, settingsViewModel, viewAttrs)
            }
        }

        private fun openSelectionScreen(
            fragment: Fragment,
            rows: List<Map<String, Any>>,
            model: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setSelectionClickListener:")
            val dataModel = SettingsDataModel()

            // Add index to the attributes of the selection rows
            var index = 0
            // Only SELECTION_ITEM rows take an index, so other row types do not use up a number.
            // For rows [header, item, item], the items get 0 and 1. Rows that cannot be cast to
            // MutableMap are skipped and get no index. The cast does not copy, so the index is
            // written into the row maps the view model returned.
            for (row in rows) {
                val mutableRow = row as? MutableMap<String, Any?>
                if (mutableRow != null && mutableRow[ViewKeys.TYPE.key] == ViewType.SELECTION_ITEM.protoKey) {
                    mutableRow[ViewKeys.INDEX.key] = index
                    index++
                }
            }

            // The list is copied, but it still holds the same row maps that were indexed above.
            dataModel.rows = rows.toMutableList()
            dataModel.menuItems = model.getMenuItems(viewAttrs)?.toMutableList()
            dataModel.compositionId = model.getSettingsDataModel().compositionId
            dataModel.values = model.getSettingsDataModel().values
            // The view's general title is used when it has no selection-specific title.
            dataModel.title = model.getSelectionTitle(viewAttrs) ?: model.getTitle(viewAttrs)
            dataModel.uiVersion = model.getSettingsDataModel().uiVersion
            dataModel.valuesVersion = model.getSettingsDataModel().valuesVersion
            // isRealTimeEnabled takes the value of isExitOnTapDisabled for this view.
            dataModel.isRealTimeEnabled = model.isExitOnTapDisabled(viewAttrs)

            val deviceFragment = SettingsDeviceFragment.newInstance(
                settingsDataModel = dataModel,
                compositionId = dataModel.compositionId
            )

            // The transaction replaces the container content and is added to the back stack, so
            // Back returns to the screen that holds the tapped row.
            fragment.requireActivity().supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, deviceFragment)
                .addToBackStack(deviceFragment.tag)
                .commit()
        }
    }
}
