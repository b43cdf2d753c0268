/*
 * Turns a settings view into a button that opens a new settings screen listing a multi-selection's
 * rows. On click, and only while the host fragment is resumed, the rows from the view model are
 * numbered and wrapped in a fresh SettingsDataModel. That model carries over the composition id,
 * values and versions from the current model. It is then shown through a replacing fragment
 * transaction placed on the back stack.
 */
package multiselection

import android.view.View
import androidx.fragment.app.Fragment
import app.resources.ViewIds
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceFragment
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class MultiSelectionClickHelper {

    companion object {
        private val logger = TaggedLogger("MultiSelectionClickHelper")

        fun setMultiSelectionClickListener(
            fragment: Fragment,
            view: View,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setMultiSelectionClickListener: ")
            view.setOnClickListener {
                openSelectionFragment(fragment, settingsViewModel, viewAttrs, it)
            }
        }

        private fun openSelectionFragment(
            fragment: Fragment,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>,
            view: View
        ) {
            // Clicks while the fragment is not resumed are dropped silently, so no transaction is
            // attempted.
            if (BluetoothHelper.helper.isFragmentResumed(fragment)) {
                val selectionItems = settingsViewModel.getRows(viewAttrs)
                if (!selectionItems.isNullOrEmpty()) {
                    // Update rows data: set indexes of selection items
                    val linkRowsIterator = selectionItems.iterator()
                    // Numbers only rows whose type is the multi-selection item, counting from 0 in
                    // list order; other rows and non-map rows get no index and do not advance the
                    // count. Example: header, item, item gets indexes none, 0, 1. The row maps are
                    // changed in place.
                    var index = 0
                    while (linkRowsIterator.hasNext()) {
                        @Suppress("UNCHECKED_CAST")
                        val linkCardList = linkRowsIterator.next() as? MutableMap<String, Any>
                        if (linkCardList != null &&
                            linkCardList[ViewKeys.TYPE.key] == ViewType.MULTI_SELECTION_ITEM.protoKey
                        ) {
                            linkCardList[ViewKeys.INDEX.key] = index++
                        }
                    }

                    // Only rows, menu items and title come from viewAttrs; the rest is copied from
                    // the view model's current data model.
                    val data = SettingsDataModel().apply {
                        rows = selectionItems
                        menuItems = settingsViewModel.getMenuItems(viewAttrs)
                        compositionId = settingsViewModel.getSettingsDataModel().compositionId
                        values = settingsViewModel.getSettingsDataModel().values
                        title = settingsViewModel.getTitle(viewAttrs)
                        uiVersion = settingsViewModel.getSettingsDataModel().uiVersion
                        valuesVersion = settingsViewModel.getSettingsDataModel().valuesVersion
                    }
                    val settingsFragment = SettingsDeviceFragment.newInstance(data, data.compositionId)
                    fragment.requireActivity().supportFragmentManager
                        .beginTransaction()
                        .replace(ViewIds.e0, settingsFragment)
                        .addToBackStack(settingsFragment.tag)
                        .commit()
                } else {
                    // Null or empty rows open nothing; only this error is logged.
                    logger.logError("No selection items for ${settingsViewModel.getRowIdIfValid(viewAttrs)}")
                }
            }
        }
    }
}
