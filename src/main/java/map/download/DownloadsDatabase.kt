/*
 * Keeps map download packages, their items and map type display names in a local database,
 * translating between stored rows and the DownloadPackage and DownloadItem models. Package reads
 * come in blocking, suspend and Flowable forms, and each one converts rows with toPackageWithItems
 * and drops any row that converts to null through mapNotNull. Writes that touch several rows run
 * inside mapDownloadDatabase.runInTransaction, so they are applied or rolled back together.
 */
package map.download

import com.garmin.explore.mapdownload.database.MapDownloadDatabase
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao
import map.models.DownloadItem
import map.models.DownloadPackage
import mapdownload.convert.toDownloadItem
import mapdownload.convert.toItemEntity
import mapdownload.convert.toPackageEntity
import mapdownload.convert.toPackageWithItems
import mapdownload.query.MapPackage
import mapdownload.query.MapTypeDisplayNameStore
import mapdownload.query.getAllMapPackages
import mapdownload.query.getInstalledMapPackages
import mapdownload.query.loadAllMapPackages
import mapdownload.query.loadMapPackages
import mapdownload.query.observeInstalledMapPackages
import mapdownload.query.observeMapPackages
import mapdownload.query.queryMapPackagesByVersion
import mapdb.MapTypeDisplayNameEntity
import downloads.FetchDownloadEntry
import io.reactivex.Flowable

/**
 * Local cache for map data download information
 */
class DownloadsDatabase
    /**
     * The DAO handles package and item rows, the display name store handles name mappings, and the
     * database object is used only to open transactions.
     */
    constructor(
        private val mapDownloadDao: MapDownloadDao,
        private val mapTypeDisplayNameDao: MapTypeDisplayNameStore,
        private val mapDownloadDatabase: MapDownloadDatabase,
    ) {
        suspend fun getMapPackagesSuspendable(): List<DownloadPackage> =
            mapDownloadDao.loadAllMapPackages().mapNotNull { it.toPackageWithItems() }

        fun getAllPackages(): List<DownloadPackage> = mapDownloadDao.getAllMapPackages().mapNotNull { it.toPackageWithItems() }

        fun savePackages(packages: List<DownloadPackage>) {
            // Package entities are inserted before their items are updated. Items of a package
            // whose list is null add nothing: packages with 3 items and with null items give 2
            // package entities and 3 item entities.
            mapDownloadDatabase.runInTransaction {
                mapDownloadDao.insertDownloadItems(packages.map { it.toPackageEntity() })
                val items = packages.flatMap { it.items ?: emptyList() }
                mapDownloadDao.updatePackageItems(items.map { it.toItemEntity() })
            }
        }

        fun savePackagesWithItems(packagesWithItems: List<MapPackage>) {
            mapDownloadDatabase.runInTransaction {
                packagesWithItems.forEach {
                    // A package with a null mapType gets no package row inserted, but its items
                    // are still passed to updatePackageItems.
                    it.mapType?.let { entity -> mapDownloadDao.insertDownloadItem(entity) }
                    mapDownloadDao.updatePackageItems(it.items)
                }
            }
        }

        fun updatePackage(update: FetchDownloadEntry) {
            mapDownloadDao.updateDownloadItem(update.itemId, update.progress, update.state)
        }

        // The given packageId and version go straight to removeMapPackageVersion.
        fun markPackageVersion(
            packageId: String,
            version: Int,
        ) {
            mapDownloadDao.removeMapPackageVersion(packageId, version)
        }

        suspend fun updatePackages(updates: List<MapDownloadDao.PackageIdVersion>) {
            mapDownloadDao.updateLastCheckedVersionForPackagesSuspended(updates)
        }

        // Every key and value pair becomes one entity and is passed to replaceMapTypeDisplayNames,
        // while the suspend variant below calls saveMapTypeDisplayNames instead.
        fun saveMapTypesDisplayNames(mapping: Map<String, String>) {
            val entities =
                mapping.map { (key, value) ->
                    MapTypeDisplayNameEntity(key = key, value = value)
                }
            mapTypeDisplayNameDao.replaceMapTypeDisplayNames(entities)
        }

        suspend fun saveMapTypesDisplayNamesSuspendable(mapping: Map<String, String>) {
            val entities =
                mapping.map { (key, value) ->
                    MapTypeDisplayNameEntity(key = key, value = value)
                }
            mapTypeDisplayNameDao.saveMapTypeDisplayNames(entities)
        }

        fun getItemsForPackage(
            packageId: String,
            version: Int,
        ): List<DownloadItem> =
            mapDownloadDao.getPackageItems(packageId, version).map { it.toDownloadItem() }

        fun observeInProgressDownloads(): Flowable<List<DownloadPackage>> {
            return mapDownloadDao.observeMapPackages().map { list ->
                list.mapNotNull { it.toPackageWithItems() }
            }
        }

        suspend fun getInProgressDownloadsSuspendable(): List<DownloadPackage> {
            return mapDownloadDao.loadMapPackages().mapNotNull { it.toPackageWithItems() }
        }

        fun observeInstalledPackages(): Flowable<List<DownloadPackage>> {
            // The filter keeps a package only when the all check yields exactly true. A null item
            // list gives null and is dropped, and an empty list gives true and is kept.
            return mapDownloadDao.observeInstalledMapPackages().map { installedPackages ->
                installedPackages.mapNotNull { it.toPackageWithItems() }
                    .filter { it.items?.all { item -> item.hasLocalFile } == true }
            }
        }

        // No local file filter is applied here, unlike observeInstalledPackages and
        // getInstalledMapPackagesSuspended.
        fun getInstalledPackages(): List<DownloadPackage> {
            return mapDownloadDao.getInstalledMapPackages()
                .mapNotNull { it.toPackageWithItems() }
        }

        suspend fun getInstalledMapPackagesSuspended(): List<DownloadPackage> {
            return mapDownloadDao.getInstalledMapPackagesWithItemsSuspended()
                .mapNotNull { it.toPackageWithItems() }
                .filter { it.items?.all { item -> item.hasLocalFile } == true }
        }

        // Each emission is rebuilt as a map, and if two entries share a key, toMap keeps the later
        // value.
        fun getMapTypesDisplayNames(): Flowable<Map<String, String>> {
            return mapTypeDisplayNameDao.getAll().map { list ->
                list.map { it.key to it.value }.toMap()
            }
        }

        suspend fun getMapTypesDisplayNamesSuspendable(): Map<String, String> {
            return mapTypeDisplayNameDao.loadMapTypeDisplayNames().map { it.key to it.value }.toMap()
        }

        // Only deleteIncompleteDownloadsSuspendable is called, so what gets removed is whatever
        // that DAO query deletes.
        suspend fun deleteAllPackages() {
            mapDownloadDao.deleteIncompleteDownloadsSuspendable()
        }

        fun deletePackage(packageId: String) {
            mapDownloadDao.deleteMapPackage(packageId)
        }

        /**
         * The local files of the packages' items; items without a local path have none.
         */
        fun getFilePaths(packages: List<DownloadPackage>): List<String> =
            packages.flatMap { it.items.orEmpty() }.map { it.localPath }.filter { it.isNotBlank() }

        // The returned strings are the items' localPath values, not item ids. They are collected
        // before the deletes run and include blank paths, which getFilePaths filters out. The list
        // comes back as the transaction's result.
        fun removePackagesAndReturnIds(packages: List<DownloadPackage>): List<String> {
            return mapDownloadDatabase.runInTransaction<List<String>> {
                val items = packages.flatMap { it.items ?: emptyList() }
                val ids = items.map { it.localPath }
                packages.forEach {
                    // Items are deleted per package and version, so other versions of the same
                    // package keep their items.
                    mapDownloadDao.deleteItemsForPackageVersion(it.packageId, it.version)
                }
                ids
            }
        }

        fun updatePackagePath(
            itemId: Int,
            path: String,
        ) {
            mapDownloadDao.finalizeDownloadItem(itemId, path)
        }

        // Each pair holds a packageId and a version, and the stream emits again whenever the DAO
        // query emits.
        fun getPackagesByIdAndVersion(listOfPackageIdsVersionPair: List<Pair<String, Int>>): Flowable<List<DownloadPackage>> {
            return mapDownloadDao.queryMapPackagesByVersion(listOfPackageIdsVersionPair)
                .map { packagesWithItems ->
                    packagesWithItems.mapNotNull { it.toPackageWithItems() }
                }
        }

        suspend fun getMapPackageById(id: String): DownloadPackage? {
            return mapDownloadDao.getMapPackageByIdSuspended(id)?.toPackageWithItems()
        }

        // Each pair is passed as packageId and version to cancelMapPackage, and all the calls
        // share one transaction.
        fun updatePackageVersions(packages: List<Pair<String, Int>>) {
            mapDownloadDatabase.runInTransaction {
                packages.forEach {
                    mapDownloadDao.cancelMapPackage(it.first, it.second)
                }
            }
        }
    }
