/*
 * Declares data access for map packages and their downloadable items, identified by package id and
 * version and tracked by MapDownloadStatus. Package queries come in three forms over the same
 * data: a Flow, a suspend call and a plain call. Status filters are lists of integers produced by
 * dbIntValue. By default, those filters cover every status, while installed packages default to
 * COMPLETED.
 */
package com.garmin.explore.mapdownload.database.dao

import com.garmin.explore.mapdownload.database.MapDownloadStatus
import kotlinx.coroutines.flow.Flow
import app.maps.db.MapDownloadEntity
import app.maps.db.MapPackageEntity
import mapdownload.query.MapPackage
import mapstatus.dbIntValue
import java.util.Date

interface MapDownloadDao {

    data class PackageIdVersion(
        val packageId: String,
        val version: Int
    )

    /**
     * MapPackages
     */
    fun deleteMapPackage(id: String)

    suspend fun updateLastCheckedVersion(packageId: String, lastCheckedVersion: Int)

    /**
     * Makes one separate updateLastCheckedVersion call per entry, in list order. An empty list
     * makes no calls.
     */
    suspend fun updateLastCheckedVersionForPackagesSuspended(updates: List<PackageIdVersion>) {
        updates.forEach { updateLastCheckedVersion(it.packageId, it.version) }
    }

    /**
     * for all given statuses, returns map packages with all its map items
     */
    fun getMapPackagesWithItemsWithStatusFlow(statuses: List<Int>): Flow<List<MapPackage>>

    /**
     * With no argument, the default turns every status into its integer, so no package is excluded
     * by status.
     */
    suspend fun getMapPackagesWithItemWithStatusSuspendable(
        statuses: List<Int> = MapDownloadStatus.values().map { dbIntValue(it) }
    ): List<MapPackage>

    /**
     * for all given statuses, returns map packages with all its map items
     */
    fun getMapPackagesWithItemsWithStatusImmediate(statuses: List<Int> = MapDownloadStatus.values().map { dbIntValue(it) }): List<MapPackage>

    /**
     * Takes a status rather than integers. When no status is passed, only COMPLETED counts as
     * installed.
     */
    fun getInstalledMapPackagesWithItems(installedStatus: MapDownloadStatus = MapDownloadStatus.COMPLETED): Flow<List<MapPackage>>

    fun getInstalledMapPackagesWithItemsImmediate(installedStatus: MapDownloadStatus = MapDownloadStatus.COMPLETED): List<MapPackage>

    suspend fun getInstalledMapPackagesWithItemsSuspended(
        installedStatus: MapDownloadStatus = MapDownloadStatus.COMPLETED
    ): List<MapPackage>

    fun getMapPackagesWithItemsByIdVersion(listOfPackageIdsVersionPair: List<String>, statuses: List<Int>): Flow<List<MapPackage>>

    suspend fun getMapPackageByIdSuspended(id: String): MapPackage?

    fun cancelMapPackage(packageId: String, version: Int, status: MapDownloadStatus = MapDownloadStatus.DELETED)

    fun insertDownloadItem(item: MapPackageEntity)

    fun insertDownloadItems(items: List<MapPackageEntity>)

    /**
     * MapItems
     */
    fun updatePackageItems(items: List<MapDownloadEntity>)

    fun updateDownloadItem(
        id: Int,
        downloaded: Long,
        status: MapDownloadStatus,
        newStatus: MapDownloadStatus = MapDownloadStatus.COMPLETED
    )

    /**
     * The date default is evaluated on each call, so when it is omitted, the current time is
     * stored.
     */
    fun finalizeDownloadItem(id: Int, downloadId: String, status: MapDownloadStatus = MapDownloadStatus.COMPLETED, date: Date = Date())

    fun deleteItemsForPackageVersion(packageId: String, version: Int?)

    fun removeMapPackageVersion(packageId: String, version: Int)

    fun getPackageItems(packageId: String, packageVersion: Int?): List<MapDownloadEntity>

    /**
     * The default passes DELETED and FAILED, which form the incompleteStatuses set, converted with
     * dbIntValue.
     */
    suspend fun deleteIncompleteDownloadsSuspendable(
        incompleteStatuses: List<Int> = MapDownloadStatus.incompleteStatuses.map { dbIntValue(it) }
    )
}
