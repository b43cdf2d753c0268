/*
 * Shows a short toast confirming that every device's last historical sync was reset.
 */
package ui.accountdetails

import android.widget.Toast

private fun DeveloperSettingsFragment.clearHistoricalSyncTimestampsToast() {
    Toast.makeText(requireContext(),
        "Last historical sync was reset for all devices. Next sync will be a historical sync.",
        Toast.LENGTH_SHORT).show()
}
