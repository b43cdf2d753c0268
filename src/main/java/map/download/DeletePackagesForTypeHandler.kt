/*
 * Removes the given package ids once invoked, disregarding the incoming list, and sends the
 * emitter one Boolean telling whether all removals succeeded. Removal happens inside the manager's
 * map-files write lock; exceptions reach onError instead.
 */
package map.download

import kotlin.concurrent.write

class DeletePackagesForTypeHandler(
    private val emitter: rs.l_2<Boolean>,
    private val manager: ExploreMapDownloadManager,
    private val packageIds: List<String>,
) : (List<String>) -> Unit {
    override fun invoke(packageList: List<String>) = deletePackagesForTypeByIds()

    private fun deletePackagesForTypeByIds() {
        runCatching {
            val timestamp = manager.mapFilesLock
            // Bump the timestamp and delete under the write lock
            val allDeleted = timestamp.lock.write {
                // The counter is bumped before the loop, so it changes even when nothing gets
                // deleted.
                timestamp.value++
                var result = true
                for (packageId in packageIds) {
                    val wasDeleted = manager.deleteInstalledPackage(packageId)
                    if(wasDeleted == true) manager.canceledMapsIdsRelay.accept(packageId)
                    // Stops at the first false, so later ids stay installed; a null result neither
                    // fails the batch nor reaches the relay.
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
