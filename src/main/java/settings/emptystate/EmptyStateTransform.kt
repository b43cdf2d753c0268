/*
 * Supplies the action text and description for an empty-state settings row. Each looks up the
 * empty state in the view model using the row's attributes and passes the present field to
 * `resolveText`. It yields null when the state or the field is absent.
 */
package settings.emptystate

import android.content.Context
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class EmptyStateTransform(context: Context) : Transform(context) {
    fun resolveActionText(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>) =
        settingsViewModel.getEmptyState(viewAttributeMap)
            ?.actionText?.let {
                resolveText(it)
            }

    fun resolveDescription(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>) =
        settingsViewModel.getEmptyState(viewAttributeMap)
            ?.description?.let {
                resolveText(it)
            }
}
