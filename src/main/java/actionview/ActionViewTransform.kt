/*
 * Resolves an action row's display text by asking the view model for the row's localized bundle.
 * It returns the resolved text, or an empty string when there is no bundle or the text is empty.
 */
package actionview

import android.content.Context
import app.util.TaggedLogger
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class ActionViewTransform(context: Context): Transform(context) {

    private val logger = TaggedLogger("ActionViewTransform")

    /**
     * Get text for action view from view model.
     */
    internal fun resolveDisplayValue(settingsViewModel: SettingsViewModel, viewAttributes: Map<String, Any>): String {
        var displayValue = ""
        // A null bundle skips the block without logging, while an empty resolved text logs; both
        // return the empty default.
        settingsViewModel.getActionView(viewAttributes)?.let { localizedStringsBundle ->
            val text = resolveText(localizedStringsBundle)
            if (text.isNotEmpty()) {
                displayValue = text
            } else {
                logger.logInfo("Did not get display value for Action View: $viewAttributes")
            }
        }
        return displayValue
    }
}
