/*
 * Registers map packages that were preloaded into the map storage directory as completed downloads
 * in the downloads database. Each package folder holds files plus a manifest.json. readManifest
 * parses the manifest and buildDownloadPackage checks it against the files on disk.
 * observeUninstalledPackageIds reruns that scan whenever the storage directory or the installed
 * set changes, saves what it finds and emits the new ids. writeManifest produces the same
 * manifest.json that readManifest reads.
 */
package app.lordevia

import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.garmin.mapengine.MapFilesManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.maps.db.MapDownloadEntity
import app.maps.db.MapPackageEntity
import map.download.DownloadsDatabase
import map.lordevia.PreloadedMapPackageManifest
import map.lordevia.PreloadedMapPackageManifestJsonAdapter
import mapdownload.query.MapPackage
import io.reactivex.Observable
import java.io.File
import java.util.Date

class LordeViaManager(
    private val mapFilesManager: MapFilesManager,
    private val downloadsDatabase: DownloadsDatabase,
) {
    /**
     * Gives true exactly when getStorageDirectory returns non-null; the also block does not affect
     * the result.
     */
    fun isMapStorageAvailable(): Boolean =
        mapFilesManager.getStorageDirectory()?.also { it.path } != null

    /**
     * Gives null when the directory cannot be listed or has no manifest.json. Malformed JSON makes
     * the Moshi adapter throw rather than return null.
     */
    fun readManifest(packageDirectory: File): PreloadedMapPackageManifest? {
        val manifestFile = packageDirectory.listFiles()?.firstOrNull { file ->
            file.name == "manifest.json"
        } ?: return null

        val adapter: JsonAdapter<PreloadedMapPackageManifest> =
            PreloadedMapPackageManifestJsonAdapter(Moshi.Builder().build())
        return manifestFile.inputStream().reader(Charsets.UTF_8).use {
            adapter.fromJson(it.readText())
        }
    }

    /**
     * Gives null if the manifest is missing or the folder has no other files. Files that are not
     * named in the manifest are ignored.
     */
    private fun buildDownloadPackage(
        packageDirectory: File,
    ): MapPackage? {
        val manifest = readManifest(packageDirectory) ?: run {
            return null
        }

        val files = packageDirectory.listFiles()
            ?.filter { it.name != "manifest.json" }
            ?.associateBy { it.name }
            .orEmpty()

        if (files.isEmpty()) {
            return null
        }

        // Because map is inline, the return null below exits buildDownloadPackage itself, so one
        // missing file drops the whole package.
        val items = manifest.files.map { manifestItem ->
            // Every file listed in the manifest must be present in the package directory
            val file = files[manifestItem.name] ?: run {
                return null
            }

            // Each item is stored as fully downloaded, with both size arguments set to the file
            // length. The same instant fills both date positions.
            val date = Date()
            MapDownloadEntity(
                null,
                0,
                manifestItem.name,
                null,
                manifest.packageId,
                manifest.version,
                file.length(),
                file.length(),
                MapDownloadStatus.COMPLETED,
                file.path,
                manifestItem.md5,
                date,
                date,
                manifestItem.remoteId,
            )
        }

        // lastCheckedVersion starts equal to the manifest version.
        val mapType = MapPackageEntity(
            packageId = manifest.packageId,
            version = manifest.version,
            name = manifest.name,
            type = manifest.type,
            lastCheckedVersion = manifest.version,
        )

        return MapPackage().apply {
            this.mapType = mapType
            this.items = items
        }
    }

    /**
     * Entries are taken two levels below the storage directory, as storage/x/y, and filtered by
     * name against installed package ids. A plain file at that level yields no package, because
     * listFiles gives null for it and readManifest then returns null. switchMap drops an earlier
     * pending result when newer inputs arrive.
     */
    fun observeUninstalledPackageIds(): Observable<List<String>> =
        Observable.combineLatest(
            mapFilesManager.observeDirectory(),
            downloadsDatabase.observeInstalledPackages().toObservable(),
        ) { directory, installedPackages ->
            val packagesDirectory = if (directory.isPresent) directory.get() else null
            val installedIds = installedPackages.map { it.packageId }

            // Package directories whose name is not an installed package id
            packagesDirectory?.listFiles()
                .orEmpty()
                .flatMap { packageDirectory ->
                    packageDirectory.listFiles()
                        .orEmpty()
                        .filterNot { it.name in installedIds }
                }
        }.switchMap { files ->
            Observable.fromCallable {
                // For example, with two candidate folders where one lacks a listed file, one
                // package is saved and a one-element id list is emitted.
                val packages = files.mapNotNull(::buildDownloadPackage)
                // Packages are saved before their ids are emitted, so subscribers see ids that are
                // already in the database.
                downloadsDatabase.savePackagesWithItems(packages)
                packages.mapNotNull { mapPackage ->
                    mapPackage.mapType?.packageId
                }
            }
        }

    /**
     * Overwrites any existing manifest.json in targetDirectory. writeText uses UTF-8, which
     * matches the charset readManifest reads with.
     */
    fun writeManifest(
        targetDirectory: File,
        manifest: PreloadedMapPackageManifest,
    ) {
        val adapter: JsonAdapter<PreloadedMapPackageManifest> =
            PreloadedMapPackageManifestJsonAdapter(Moshi.Builder().build())
        val manifestFile = File(targetDirectory, "manifest.json")
        val json = adapter.toJson(manifest)

        manifestFile.writeText(json)
    }
}
