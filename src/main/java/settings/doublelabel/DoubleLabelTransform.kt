package settings.doublelabel

import android.content.Context
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/**
 * Transform of a double-label row: the title on the first label and, on the second, the row's value as
 * [formatValue] gives it (by default the subtitle that the device sends for the row).
 */
open class DoubleLabelTransform(context: Context) : Transform(context) {

    open fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String =
        resolveText(settingsViewModel.getDoubleLabelText(viewAttributeMap))
}
