package mapdownload

import app.lordevia.toManifestItem
import app.lordevia.LordeViaManager
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.garmin.mapengine.MapFilesManager
import fetch.ExploreFetch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import map.download.DownloadsDatabase
import map.models.DownloadItem
import map.models.DownloadPackage

/**
 * Chunk size for copyFile reads. Files are streamed one 1024-byte chunk at a time.
 */
private const val BUFFER_SIZE = 1024

class DownloadPackageFinalizer(
    val database: DownloadsDatabase,
    val fetchManager: ExploreFetch,
    val mapFilesManager: MapFilesManager,
    val lordeViaManager: LordeViaManager
) {

    /**
     * Finalize a map downloaded package by move all the downloaded files to the map folder
     * and set the manifest file (contains all the package details) at the root of the folder
     */
    fun finalizeDownloadedPackage(finishedPackage: DownloadPackage): Boolean {
        // Finalize all downloaded items

        val packageRoot = mapFilesManager.findPackageDirectory(
                finishedPackage.mapType.name,
                finishedPackage.packageId
        ) ?: return false

        // grab all downloaded items for this package
        val downloadedPackageItems = database.getItemsForPackage(finishedPackage.packageId, finishedPackage.version)

        // One item with a blank path, a missing file or a status other than DOWNLOADED invalidates
        // the whole package. An empty item list passes this check.
        val untitledPackage = downloadedPackageItems.any {
            it.localPath.isBlank() || !File(it.localPath).exists() || it.status != MapDownloadStatus.DOWNLOADED
        }

        if (untitledPackage) {
            // this package is no longer valid or has errors, remove it
            // remove package and its downloads
            database.removePackagesAndReturnIds(listOf(finishedPackage))
            // Both the database rows and the fetch group are removed, and packageRoot is left
            // untouched.
            fetchManager.deleteGroup(finishedPackage.groupId)
            return false
        }
        // gather map files for this download
        val filePaths = downloadedPackageItems
                .map { File(it.localPath) }
                .distinctBy { it.parent }

        // grab the base path for this download
        val downloadBasePath = filePaths.singleOrNull()?.let {
            // The fast path applies only when every item sits in one directory named after
            // packageId. Example: a.img and b.img in /tmp/x/pkg1 with packageId pkg1 give
            // /tmp/x/pkg1 as the base. Any other layout gives null.
            val baseDir = it.parentFile
            if (baseDir?.name == finishedPackage.packageId) it else null
        }?.parentFile

        // to handle case where a package has changed and no longer has some items
        val manifest = lordeViaManager.readManifest(packageRoot)

        // first delete the folder
        mapFilesManager.deleteDirectory(packageRoot)

        // Attempt to move all files to new package to the package as is
        var movedFiles = false
        // renameTo returns false instead of throwing, for example across file systems, and that
        // sends the code to the copy fallback.
        if (downloadBasePath != null) movedFiles = downloadBasePath.renameTo(packageRoot)

        if (movedFiles) {
            // point every item at its file in the moved folder
            downloadedPackageItems.forEach { downloadItem ->
                val finalLocation = File(packageRoot, File(downloadItem.localPath).name)
                // A rename keeps the file names, so each new path is packageRoot plus the old
                // name.
                setItemPath(downloadItem, finalLocation.absolutePath)
            }
        } else {
            // if not moved, then just move all the files and simplify the folder structure
            packageRoot.mkdir()
            try {
                downloadedPackageItems.forEach { downloadItem ->
                    val oldFile = File(downloadItem.localPath)
                    // The copy uses the name derived from the URL, not the downloaded file's name.
                    val newPath = File(packageRoot, mapFilesManager.getFileNameFromUrl(downloadItem.itemUrl, downloadItem.name))
                    copyFile(oldFile, newPath)
                    setItemPath(downloadItem, newPath.absolutePath)
                    // The source is removed only after its copy and its database path update have
                    // both succeeded.
                    mapFilesManager.deleteDirectory(oldFile)
                }
            } catch (e: Exception) {
                // something went wrong doing file operations, just remove the folder
                mapFilesManager.deleteDirectory(packageRoot)
                // remove all package downloads
                fetchManager.deleteGroup(finishedPackage.groupId)
                return false
            }
        }

        // if manifest file is available in old download update it
        manifest?.let {
            val items = downloadedPackageItems.map { it.toManifestItem() }
            // A manifest is written only if the old folder had one. Its file list and version are
            // replaced with those of this download.
            val newManifest = it.copy(files = items, version = finishedPackage.version)
            lordeViaManager.writeManifest(packageRoot, newManifest)
        }

        // The package row is deleted only after the files are in their final place.
        database.deletePackage(finishedPackage.packageId)
        return true
    }

    fun getDestinationPath(downloadItem: DownloadItem): String? {
        val filename = mapFilesManager.getFileNameFromUrl(downloadItem.itemUrl, downloadItem.name)
        val dir = mapFilesManager.getTempSubdirectory(downloadItem.packageId)
        if (dir == null) return null
        else return File(dir, filename).path
    }

    fun setItemPath(item: DownloadItem, path: String) {
        database.updatePackagePath(item.downloadId, path)
    }

    @Throws(IOException::class)
    fun copyFile(inputFile: File, outputFile: File) {
        val inputPath = inputFile.path
        val outputPath = outputFile.path

        var inputVal: Int

        FileInputStream(inputFile.absoluteFile).use { `in` ->
            FileOutputStream(outputFile).use { out ->
                val buffer = ByteArray(BUFFER_SIZE)

                inputVal = `in`.read(buffer)
                // read returns -1 at end of stream, and any non-positive count ends the loop.
                while (inputVal > 0) {
                    out.write(buffer, 0, inputVal)
                    inputVal = `in`.read(buffer)
                }
            }
        }
    }
}
