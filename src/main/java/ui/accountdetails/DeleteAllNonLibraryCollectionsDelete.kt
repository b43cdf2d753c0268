/*
 * Deletes the given collections at once from the feature store by their UUIDs, under the caller's
 * transaction id.
 */
package ui.accountdetails

import app.library.entity.CollectionEntity

internal suspend fun DeveloperSettingsFragment.deleteAllNonLibraryCollectionsDelete(
    userCollections: List<CollectionEntity>,
    transactionId: Long
) {
    featureStore.deleteObjectsImmediate(userCollections.map(CollectionEntity::uuid), transactionId)
}
