/*
 * Shows a short toast confirming that map snapshot data was deleted.
 */
package ui.accountdetails

import android.widget.Toast

internal fun DeveloperSettingsFragment.onResumeMapSnapshotsToast() {
    Toast.makeText(requireContext(),
        "Map Snapshots data deleted",
        Toast.LENGTH_SHORT).show()
}
