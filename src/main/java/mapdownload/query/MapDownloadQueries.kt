/*
 * Extension functions that read map packages through MapDownloadDao and return Flowable streams,
 * suspend results or immediate lists, depending on the DAO method wrapped. Status-filtered
 * variants turn MapDownloadStatus values into codes with toCode before querying. The version
 * lookup builds id-version keys and splits long key lists into chunks that are queried separately
 * and merged.
 */
package mapdownload.query

import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao
import app.mapdownload.toCode
import kotlinx.coroutines.rx2.asFlowable
import io.reactivex.Flowable

/**
 * Extension operations for MapDownloadDao.
 */
fun MapDownloadDao.queryMapPackagesByVersion(listOfPackageIdsVersionPair : List<Pair<String,Int>>) : Flowable<List<MapPackage>> {
    // Fewer than 50 pairs go out as one query, and an empty list also takes this branch. Exactly
    // 50 or more take the chunked path, so 50 pairs become a single chunk wrapped in
    // combineLatest.
    if (listOfPackageIdsVersionPair.size < 50) {
        // Each pair becomes a key of id, hyphen and version, so ("p1", 2) gives "p1-2".
        val whereIdsVersionsIn = listOfPackageIdsVersionPair.map { "${it.first}-${it.second}" }
        // Every status code is passed, so packages in any MapDownloadStatus match.
        val whereStatusIn = MapDownloadStatus.entries.map { it.toCode() }
        return this.getMapPackagesWithItemsByIdVersion(whereIdsVersionsIn,whereStatusIn).asFlowable()
    } else {
        // Lets split up our pair list into chunks of 50
        val packageChunks = listOfPackageIdsVersionPair.chunked(50)
        // Each chunk is queried separately, and the results of all queries are combined into one
        // flattened list
        val whereStatusIn = MapDownloadStatus.entries.map { it.toCode() }
        // For example, 120 pairs give chunks of 50, 50 and 20, and so three separate Flowable
        // queries.
        val chunkQueries = packageChunks.map { chunk ->
            val whereIdsVersionsIn = chunk.map { "${it.first}-${it.second}" }
            this.getMapPackagesWithItemsByIdVersion(whereIdsVersionsIn,whereStatusIn).asFlowable()
        }
        // combineLatest emits only after every chunk query has emitted once, then emits again
        // whenever any chunk changes. Each array element that is a List is kept, and all of them
        // are flattened into one list.
        @Suppress("UNCHECKED_CAST")
        return Flowable.combineLatest(chunkQueries) { results: Array<Any> ->
            results.filterIsInstance(List::class.java).flatten() as List<MapPackage>
        }
    }
}

fun MapDownloadDao.observeMapPackages(): Flowable<List<MapPackage>> {
    // Unlike the version lookup, only downloadProgressValidStatuses are passed here and in
    // loadMapPackages.
    val whereStatusIn = MapDownloadStatus.downloadProgressValidStatuses.map { it.toCode() }
    return this.getMapPackagesWithItemsWithStatusFlow(whereStatusIn).asFlowable()
}

suspend fun MapDownloadDao.loadMapPackages() : List<MapPackage> {
    val whereStatusIn = MapDownloadStatus.downloadProgressValidStatuses.map { it.toCode() }
    return this.getMapPackagesWithItemWithStatusSuspendable(whereStatusIn)
}

fun MapDownloadDao.observeInstalledMapPackages() : Flowable<List<MapPackage>> {
    return this.getInstalledMapPackagesWithItems().asFlowable()
}

fun MapDownloadDao.getInstalledMapPackages() : List<MapPackage> {
    return this.getInstalledMapPackagesWithItemsImmediate()
}

fun MapDownloadDao.getAllMapPackages() : List<MapPackage> {
    return this.getMapPackagesWithItemsWithStatusImmediate()
}

suspend fun MapDownloadDao.loadAllMapPackages() : List<MapPackage> {
    return  this.getMapPackagesWithItemWithStatusSuspendable()
}
