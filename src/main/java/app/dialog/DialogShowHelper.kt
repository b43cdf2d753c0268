/*
 * Shows the dialog under the given tag unless the fragment manager already holds a fragment with
 * that tag, which prevents duplicates.
 */
package app.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun showIfAbsent(parentFragmentManager: FragmentManager, dialogTag: String, dialog: DialogFragment) {
    if (parentFragmentManager.findFragmentByTag(dialogTag) != null) {
        return
    }

    dialog.show(parentFragmentManager, dialogTag)
}
