/*
 * Turns view-model data into what a multi-selection row shows. It resolves the title and subtitle
 * text and decides whether the row is selected. On a tap it writes the row's index back to the
 * view model, which notifies observers so that the rows redraw.
 */
package app.settings.multiselect

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.Conversions
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class MultiSelectionTransform(context: Context) : Transform(context) {
    fun getTitle(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String {
        return resolveText(settingsViewModel.getTitle(viewAttributeMap))
    }

    fun getSubtitle(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String {
        return resolveText(settingsViewModel.getSubtext(viewAttributeMap))
    }

    override fun isSelected(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): Boolean {
        val multiSelectionItem = settingsViewModel.getMultiSelectionItem(viewAttributeMap)
        // This compares each selected index with the row's INDEX attribute by equality. A missing
        // item or index list yields false. For example, selected indexes [0, 2] with INDEX 2 gives
        // true.
        return multiSelectionItem?.selectedIndexes?.any { index -> index == viewAttributeMap[ViewKeys.INDEX.key] } ?: false
    }

    override fun applySelection(fragment: Fragment?, settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, displayValue: Any?): Unit {
        // Nothing is updated when the view model reports no valid row ID for these attributes.
        val rowId = settingsViewModel.getRowIdIfValid(viewAttributeMap)

        // Ensure rowId is not null before updating the view
        rowId?.let {
            // The INDEX attribute is converted to text and then parsed, so the stored value is
            // read through its string form.
            val index = Conversions.parseInt(viewAttributeMap[ViewKeys.INDEX.key].toString())
            settingsViewModel.updateAndNotifyObservers(context, ViewType.MULTI_SELECTION_ITEM, it, index)
        }
    }
}
