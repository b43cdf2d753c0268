/*
 * When invoked, copies the local base map, ignoring the package list; on success it signals the
 * copied relay, otherwise deletes the mini base map.
 */
package map.download

private class CopyMiniBaseMapListener(
    private val manager: ExploreMapDownloadManager,
) : (packageList: List<String>) -> Unit {
    override fun invoke(packageList: List<String>) {
        val success = manager.copyLocalBaseMap()
        if (success) {
            manager.mapSettingsRepository.baseMapCopiedRelay.accept(true)
        } else {
            manager.deleteMiniBaseMap()
        }
    }
}
