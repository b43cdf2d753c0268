package app.settings.views

import android.content.Context
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class TextTransform(context: Context) : Transform(context) {

    /**
     * Helper method that returns the text style name from the settings model, or null if none is set.
     */
    fun getTitleText(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): String? {
        // Null and empty styles both map to null, so callers compare against enum names and match
        // nothing.
        val textStyle = settingsViewModel.getStyle(viewAttributeMap)
        return if (textStyle.isNullOrEmpty()) null else textStyle.toString()
    }

    /**
     * Helper method that returns the display text from the settings instance.
     */
    fun getDisplayText(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): String {
        val unformattedTitle = resolveText(settingsViewModel.getTitle(viewAttributeMap))
        // An empty result is treated by the views as a missing translation and hides the row.
        return if (unformattedTitle.isNotEmpty() && unformattedTitle.isNotEmpty()) unformattedTitle else ""
    }
}
