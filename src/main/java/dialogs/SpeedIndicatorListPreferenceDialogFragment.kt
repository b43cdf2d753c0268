package dialogs

import android.os.Bundle
import androidx.preference.ListPreferenceDialogFragmentCompat

/**
 * The list dialog of the speed indicator's threshold: its preference comes from the target fragment's findPreference
 * with the key given.
 */
class SpeedIndicatorListPreferenceDialogFragment : ListPreferenceDialogFragmentCompat() {

    companion object {
        fun newInstance(key: String): SpeedIndicatorListPreferenceDialogFragment =
            SpeedIndicatorListPreferenceDialogFragment().apply {
                // The key argument that PreferenceDialogFragmentCompat reads (its ARG_KEY).
                arguments = Bundle(1).apply { putString("key", key) }
            }
    }
}
