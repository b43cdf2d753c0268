package download2

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.PrioritySort
import database.DatabaseManager

class DownloadProvider(val databaseManager: DatabaseManager) {
    fun getGroupDownloads(groupId: Int): List<Download> {
        return databaseManager.getGroupDownloads(groupId)
    }

    /**
     * Updates download in group. It replaces the matching download from group.
     * If no matching download exists in group, the group is returned unchanged.
     *
     * Does not persist update to storage
     */
    fun updateDownloadInGroup(groupId: Int, updatedDownload: Download): List<Download> {
        // Requires getGroupDownloads to return an ArrayList, or the cast throws; the replacement
        // is written into that returned list.
        val limitedDownloads : MutableList<Download> = getGroupDownloads(groupId) as ArrayList<Download>
        val oldIndex = limitedDownloads.indexOfFirst { it.id == updatedDownload.id }
        if (oldIndex != -1) {
            limitedDownloads[oldIndex] = updatedDownload
        }

        return limitedDownloads
    }

    fun getDownloadsWithSort(sort: PrioritySort): List<Download> {
        return databaseManager.getDownloadsWithSort(sort)
    }

}
