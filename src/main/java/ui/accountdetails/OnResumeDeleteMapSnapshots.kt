/*
 * Deletes all map snapshot records, then the stored snapshot data through SnapshotCleaner, and
 * confirms with a toast.
 */
package ui.accountdetails

import app.settings3.SnapshotCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeveloperSettingsFragment.onResumeDeleteMapSnapshots() {
    mapSnapshotCollectionDao.deleteAll()

    SnapshotCleaner.deleteAllSnapshots(requireContext())

    // Toasts must be shown on the main thread, so the call switches there.
    withContext(Dispatchers.Main) {
        onResumeMapSnapshotsToast()
    }
}
