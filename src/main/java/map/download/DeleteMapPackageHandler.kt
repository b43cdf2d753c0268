/*
 * Deletes a fixed list of installed packages when invoked, ignoring the list passed in, and passes
 * the emitter whether all deletions succeeded. The work runs under the manager's map-files write
 * lock; any thrown exception goes to onError.
 */
package map.download

import kotlin.concurrent.write

class DeleteMapPackageHandler(
    private val emitter: rs.l_2<Boolean>,
    private val manager: ExploreMapDownloadManager,
    private val packageIds: List<String>,
) : (List<String>) -> Unit {
    override fun invoke(packageList: List<String>) = deletePackagesByIds()

    private fun deletePackagesByIds() {
        runCatching {
            val timestamp = manager.mapFilesLock
            // Bump the timestamp and delete under the write lock
            val allDeleted = timestamp.lock.write {
                // Rises once per invocation, even for an empty id list or a failed first deletion.
                timestamp.value++
                var result = true
                for (packageId in packageIds) {
                    val wasDeleted = manager.deleteInstalledPackage(packageId)
                    // Each deleted id is reported on the canceled-ids relay.
                    if(wasDeleted == true) manager.canceledMapsIdsRelay.accept(packageId)
                    // The first false stops the loop: ids [a, b, c] with b failing deletes a,
                    // tries b, skips c, emits false. A result that is neither true nor false
                    // (null) continues without reporting.
                    if (wasDeleted == false) {
                        result = false
                        break
                    }
                }
                result
            }
            emitter.onSuccess(allDeleted)
        }.onFailure(emitter::onError)
    }
}
