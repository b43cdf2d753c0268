package app.menu

import android.view.View
import app.settings.row.SettingsRowView
import app.settings.views.HeaderView
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceFragment
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/**
 * Builds the rows of a settings screen into the fragment's list, one view per row of the data model, each with the
 * transform that the app supplies for the row's type: a header row as a header, every other row as a settings row.
 */
class SettingsViewBuilder(private val fragment: SettingsDeviceFragment) {
    private val views = mutableListOf<View>()

    fun build(dataModel: SettingsDataModel, viewModel: SettingsViewModel) {
        releaseViews()
        val context = fragment.requireContext()
        for (row in dataModel.rows) {
            val type = viewModel.getViewType(row)
            val transform = type?.let { WelnoNixInitializer.consumerAppTunnel.getTransforms(context, it) }
            val view = if (type == ViewType.HEADER.protoKey) {
                HeaderView(fragment, viewModel, transform, row)
            } else {
                SettingsRowView(fragment, viewModel, row, transform)
            }
            fragment.settingsLinearLayout.addView(view)
            views.add(view)
        }
    }

    /** Takes the built rows out of the list again. */
    fun releaseViews() {
        views.forEach { fragment.settingsLinearLayout.removeView(it) }
        views.clear()
    }
}
