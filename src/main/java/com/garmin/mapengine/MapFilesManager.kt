/*
 * Resolves where map data lives in the app's external files area, creates directories on demand
 * and reports free space. Several lookups go through getStorageDirectory, which checks the
 * external storage state, picks an entry of getExternalFilesDirs and appends a directory name read
 * lazily from string resources. getExternalTempDirectory instead adds a fixed subfolder to the
 * primary external files directory. findPackageDirectory and getMapDirectories consult that
 * subfolder first, or instead of default storage, depending on the importer configuration.
 */
package com.garmin.mapengine

import android.content.Context
import android.os.Environment
import android.os.StatFs
import app.map.MapImporter
import com.garmin.android.apps.explore.R
import logging.Logger2
import optional.MaybeValue
import rx.Observable2
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder

class MapFilesManager(
    private val context: Context,
    private val importMapsInfoProvider: MapImporter
) {
    /**
     * getStorageDirectory uses the second external files entry only while this is true and
     * hasSecondaryStorage holds.
     */
    private var useSecondaryStorage = false

    /**
     * Each name is read from resources on first use and then cached.
     */
    private val defaultMapsDirectory = lazy { context.getString(R.string.maps_directory) }
    private val tempMapsDirectory = lazy { context.getString(R.string.temp_maps_directory) }
    private val garminDirectory = lazy { context.getString(R.string.garmin_directory) }
    private val externalMapsDirectory = lazy { context.getString(R.string.external_maps_directory) }

    /**
     * Deletes depth-first and keeps going past failures; returns true only if every child and the
     * folder itself were removed. If listFiles returns null, only the folder itself is tried.
     */
    fun deleteDirectory(folder: File): Boolean {
        var succeeded = true
        folder.listFiles()?.forEach {
            if (it.isDirectory) {
                // The non-short-circuit `and` keeps recursing into later subdirectories even after
                // an earlier failure.
                succeeded = succeeded and deleteDirectory(it)
            } else if (!it.delete()) {
                succeeded = false
            }
        }
        return folder.delete() && succeeded
    }

    /**
     * Reading accepts a read-only mount, while isExternalStorageMounted, used for writes, does
     * not.
     */
    private val isExternalStorageReadable: Boolean
        get() = listOf(
            Environment.MEDIA_MOUNTED,
            Environment.MEDIA_MOUNTED_READ_ONLY
        ).contains(Environment.getExternalStorageState())

    private val isExternalStorageMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * The directory is resolved when this is called, not on subscription, and the observable emits
     * exactly one value.
     */
    fun observeDirectory(): Observable2<MaybeValue<File>> {
        val directory = getExternalTempDirectory()
        return if (directory == null) {
            Observable2.just(
                MaybeValue.empty()
            )
        } else {
            Observable2.just(
                MaybeValue.of(directory)
            )
        }
    }

    val codeInfoFilePath: String
        get() = File(
            context.getString(R.string.feature_table_assets_subdirectory),
            context.getString(R.string.feature_table_code_info_filename)
        ).path

    fun getFeatureTablePath(featureTable: FeatureTable): String {
        val file = File(context.getString(R.string.feature_table_assets_subdirectory), context.getString(featureTable.filenameResource))
        return file.path
    }

    fun getFileNameFromUrl(urlString: String, name: String): String {
        var fileName: String? = null
        try {
            val url = URL(urlString)
            fileName = URLDecoder.decode(url.path, "UTF-8")
        } catch (ex: MalformedURLException) {
            // ignore
        } catch (ex: UnsupportedEncodingException) {
            Logger2.d(ex)
            fileName = name
        }

        return if (null != fileName) {
            fileName.substringAfterLast('/', name)
        } else {
            name
        }
    }

    fun getCategoryDirectory(): File? {
        return getExternalTempDirectory()?.let {
            val category = File(it, "CATEGORY")
            if (!category.exists()) {
                category.mkdirs()
            }

            category
        }
    }

    fun getStorageDirectory(
        isTempDirectory: Boolean = false,
        requestsWrite: Boolean = false
    ): File? {
        val storageStateOK =
            if (requestsWrite) isExternalStorageMounted else isExternalStorageReadable
        return if (storageStateOK) {
            val directory =
                if (isTempDirectory) tempMapsDirectoryName else defaultMapsDirectoryName
            // Entries may be null for unavailable volumes, hence the null check on the first one.
            context.getExternalFilesDirs(null)?.let { dirs ->
                when {
                    useSecondaryStorage && hasSecondaryStorage -> {
                        File(dirs[1].absolutePath, directory)
                    }
                    dirs.isNotEmpty() && null != dirs[0] -> {
                        File(dirs[0].absolutePath, directory)
                    }
                    else -> null
                }
            }
        } else {
            null
        }
    }

    /**
     * Creates the default maps directory so StatFs has a path; bytes are available blocks times
     * block size, e.g. 1000 × 4096 = 4,096,000. Yields 0 when storage is unavailable or StatFs
     * rejects the path.
     */
    val availableSpace: Long
        get() = getStorageDirectory()?.let { directory ->
            directory.mkdirs()
            return@let try {
                val stats = StatFs(directory.absolutePath)
                stats.availableBlocksLong * stats.blockSizeLong
            } catch (ex: IllegalArgumentException) {
                0L
            }
        } ?: 0L

    fun findPackageDirectory(type: String, packageId: String): File? {

        // Checks for an existing type/packageId folder under the fixed subfolder without creating
        // anything.
        getExternalTempDirectory()?.listFiles()?.find {
            it.name == type
        }?.listFiles()?.find {
            it.name == packageId
        }?.let {
            return it
        }

        // Otherwise creates the folder under default storage and returns it only if it is a
        // directory afterwards.
        return getStorageDirectory()?.path?.let { rootDirectoryPath ->
            val typeDirectory = File(rootDirectoryPath, type)
            val packageDirectory = File(typeDirectory, packageId)
            packageDirectory.mkdirs()
            return if (packageDirectory.isDirectory) packageDirectory else null
        }
    }

    /**
     * Returns null when the primary external files directory is unavailable; otherwise creates the
     * fixed subfolder if missing.
     */
    fun getExternalTempDirectory(requestsWrite: Boolean = false): File? = context.getExternalFilesDir(null)?.let { File(
       it, EXTERNAL_FILE_PATH
    ).apply {
        if (!exists()) {
            mkdirs()
        }
    } }

    fun getTempSubdirectory(name: String): File? {
        val tempDirectory = getStorageDirectory(isTempDirectory = true)
        if (tempDirectory != null) {
            val subdirectory = File(tempDirectory, name)
            subdirectory.mkdirs()
            return if (subdirectory.isDirectory) subdirectory else null
        }

        return null
    }

    fun getMapDirectories(temp: Boolean = false): List<String> {
        val directories: MutableList<String> = ArrayList()

        // The configuration flag picks one root, so the list holds at most one path.
        if (importMapsInfoProvider.configuration.overrideDefaultMapsDirectory) {
            getExternalTempDirectory()?.path?.let { path ->
                directories.add(path)
            }
        } else {
            getStorageDirectory()?.path?.let { path ->

                directories.add(path)
            }
        }

        // With temp = true this throws IllegalArgumentException, but only after the directories
        // have been resolved.
        require(!temp) { "Filtered map directories not implemented" }

        return directories
    }

    /**
     * True only when a second external files entry exists and is non-null.
     */
    private val hasSecondaryStorage: Boolean
        get() = context.getExternalFilesDirs(null)?.let { dirs ->
            return@let dirs.size > 1 && null != dirs[1]
        } ?: false

    private val defaultMapsDirectoryName: String
        get() = defaultMapsDirectory.value

    private val tempMapsDirectoryName: String
        get() = tempMapsDirectory.value

    companion object {
        private const val EXTERNAL_FILE_PATH = "extTempMaps"
    }
}
