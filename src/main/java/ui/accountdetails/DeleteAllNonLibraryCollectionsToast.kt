/*
 * Shows a toast whose count is the list's size, so four entries read "Deleted 4 collections."
 */
package ui.accountdetails

import android.widget.Toast
import app.library.entity.CollectionEntity

internal fun DeveloperSettingsFragment.deleteAllNonLibraryCollectionsToast(
    userCollections: List<CollectionEntity>
) {
    Toast.makeText(requireContext(), "Deleted " + userCollections.size + " collections.",
        Toast.LENGTH_SHORT).show()
}
