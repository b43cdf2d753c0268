/*
 * Attaches a click listener to a settings row view that opens a HeightPickerDialog for that row,
 * passing the fragment, transform, view model and row attributes through unchanged.
 */
package app.settings.heightpicker

import android.view.View
import androidx.fragment.app.Fragment
import app.util.FragmentUtils
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class HeightPickerClickHelper {
    companion object {
        private val logger = TaggedLogger("DatePickerClickHelper")

        fun bindClickListener(
            fragment: Fragment,
            view: View,
            heightPickerTransform: HeightPickerTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setHeightPickerClickHelper: ")
            view.setOnClickListener {
                // The fragment is checked at click time, not at bind time, because
                // HeightPickerDialog calls requireContext when it is constructed.
                if (FragmentUtils.isFragmentActive(fragment)) {
                    HeightPickerDialog(fragment, heightPickerTransform, settingsViewModel, viewAttrs).show()
                }
            }
        }
    }
}
