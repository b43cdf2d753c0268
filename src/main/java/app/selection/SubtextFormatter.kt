/*
 * Supplies the displayed value of a double-label selection row by resolving the selected option's
 * subtext with the inherited resolveText.
 */
package app.selection

import android.content.Context
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelTransform

/**
 * Formats the subtext of the selected option; empty when there is none.
 */
class SubtextFormatter(context: Context) : DoubleLabelTransform(context) {
    override fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String {
        val selectedOptionSubtext = settingsViewModel.getDoubleLabelSelectionText(viewAttributeMap)

        // Both a missing subtext and a subtext that resolves to empty text produce an empty
        // string.
        return if (selectedOptionSubtext != null) {
            val text = resolveText(selectedOptionSubtext)
            if (text.isNotEmpty()) {
                text
            } else {
                ""
            }

        } else ""
    }
}
