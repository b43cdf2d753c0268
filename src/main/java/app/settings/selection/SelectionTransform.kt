/*
 * Gives a selection row its title and subtitle from the view model, passed through resolveText
 * from Transform. On selection it stores the row's option index back into the view model. Whether
 * the row shows as selected comes from the view model's isIndexSelected.
 */
package app.settings.selection

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.Conversions
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class SelectionTransform(context: Context) : Transform(context) {

    fun getTitle(
            settingsViewModel: SettingsViewModel,
            viewAttributeMap: Map<String, Any>
    ): String {
        return resolveText(settingsViewModel.getTitle(viewAttributeMap))
    }

    fun getSubtitle(
            settingsViewModel: SettingsViewModel,
            viewAttributeMap: Map<String, Any>
    ): String {
        return resolveText(settingsViewModel.getSubtext(viewAttributeMap))
    }

    override fun applySelection(
            fragment: Fragment?,
            settingsViewModel: SettingsViewModel,
            viewAttributeMap: Map<String, Any>,
            displayValue: Any?
    ) {
        // When getRowIdIfValid returns null, the selection is dropped and nothing is stored or
        // notified.
        val rowIdResponse = settingsViewModel.getRowIdIfValid(viewAttributeMap)
        rowIdResponse?.let {

            // The INDEX attribute is converted to text and then parsed. For example, an INDEX of 2
            // becomes "2" and then 2. A missing INDEX entry reaches parseInt as the text "null".
            val selectionType = Conversions.parseInt(
                viewAttributeMap[ViewKeys.INDEX.key].toString()
            )

            // The parsed index is sent as the SELECTION_ITEM value for this row id, and the view
            // model then notifies its observers.
            settingsViewModel.updateAndNotifyObservers(
                context,
                ViewType.SELECTION_ITEM,
                rowIdResponse,
                selectionType
            )
        }
    }

    override fun isOptionImageVisible(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): Boolean {
        return settingsViewModel.isIndexSelected(viewAttributeMap)
    }
}
