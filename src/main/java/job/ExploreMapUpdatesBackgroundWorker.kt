/*
 * Runs in the background to ask the map download service which installed map packages have newer
 * versions, then records those versions locally. doWork reads installed packages from
 * DownloadsDatabase and gets the base URL from ExploreMapDownloadManager. It builds the API client
 * from that URL, sends the installed ids and versions with the supported-package filter, and
 * writes the parsed results back through updatePackages. WorkerFactory creates each worker from
 * injected providers.
 */
package job

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao
import com.garmin.explore.mapdownload.network.MapDownloadApiModel
import com.squareup.moshi.JsonDataException
import javax.inject.Provider as InstanceProvider
import app.injection.WorkerCreator
import map.download.DownloadsDatabase
import map.download.ExploreMapDownloadManager
import map.download.ExploreMapDownloadManager.Companion.toUniqueIdsWithVersion
import map.download.MapDownloadFilter
import mapdownload.api.MapDownloadApi
import mapdownload.convert.MapPackageMapper
import retrofit2.HttpException
import timber.log.Timber

/**
 * Worker that checks the installed map packages for available updates.
 */
class ExploreMapUpdatesBackgroundWorker private constructor(
    context: Context,
    params: WorkerParameters,
    private val downloadsDatabase: DownloadsDatabase,
    private val mapDownloadServiceFactory: MapDownloadApi.MapDownloadApiFactory,
    private val mapDownloadFilter: MapDownloadFilter,
    private val exploreMapDownloadManager: ExploreMapDownloadManager
) : CoroutineWorker(context, params) {
    companion object {}

    private val packageMapper = MapPackageMapper()

    override suspend fun doWork(): Result {

        // JSON and HTTP errors end the work as failed, while any other Throwable asks WorkManager
        // to retry. The Throwable catch has to come last, or it would take those two cases as
        // well.
        return try {
            val installedPackages = downloadsDatabase.getInstalledMapPackagesSuspended()
            val endpoint = exploreMapDownloadManager.getMobileMapsBaseUrlSuspendable()
            val mapDownloadServiceImageMap = mapDownloadServiceFactory.getImageMap(endpoint)
            // Every package the explore feature supports, as unique ids with versions, is passed
            // as the filter argument of fetchUpdates.
            val supportedPackages =
                mapDownloadFilter.allExploreSupportedMapPackages.toUniqueIdsWithVersion()
            // Each installed package becomes its map type name, package id and current version; an
            // empty install list still makes the request.
            val pageOfRequestedPackageWithVersions = installedPackages.map {
                MapDownloadApiModel.MapPackageUniqueIdWithVersion(
                    it.mapType.name,
                    it.packageId,
                    it.version
                )
            }

            val newMapPackages = mapDownloadServiceImageMap.fetchUpdates(
                filter = supportedPackages,
                packages = pageOfRequestedPackageWithVersions
            )

            // Packages for which parsePackage returns null are dropped, so only parsed ones are
            // stored.
            val parsedPackages = newMapPackages.mapNotNull { packageMapper.parsePackage(it) }

            downloadsDatabase.updatePackages(parsedPackages.map {
                MapDownloadDao.PackageIdVersion(
                    packageId = it.packageId,
                    version = it.version
                )
            })

            // The output count uses every package the server returned, including ones dropped by
            // parsing; e.g. 5 returned and 4 parsed reports 5.
            Result.Success(buildResultData(newMapPackages.size))

        } catch (e: JsonDataException) {
            Timber.e(e)
            Result.failure()
        } catch (e: HttpException) {
            Timber.e(e)
            Result.failure()
        } catch (e: Throwable) {
            Timber.e(e)
            Result.retry()
        }
    }

    /**
     * Stores the count under the key NumberOfMapUpdatesAvailable, which readers of the work output
     * must use.
     */
    private fun buildResultData(numUpdates: Int): Data {
        return Data.Builder().putInt("NumberOfMapUpdatesAvailable", numUpdates).build()

    }

    /**
     * Calls get on each provider once per createWorker call, so every worker receives the
     * dependencies current at its creation time.
     */
    class WorkerFactory(
        private val downloadsDatabase: InstanceProvider<DownloadsDatabase>,
        private val mapDownloadServiceFactory: InstanceProvider<MapDownloadApi.MapDownloadApiFactory>,
        private val mapDownloadFilter: InstanceProvider<MapDownloadFilter>,
        private val exploreMapDownloadManager: InstanceProvider<ExploreMapDownloadManager>
    ) : WorkerCreator {
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            return ExploreMapUpdatesBackgroundWorker(
                context,
                params,
                downloadsDatabase.get(),
                mapDownloadServiceFactory.get(),
                mapDownloadFilter.get(),
                exploreMapDownloadManager.get()
            )
        }
    }
}
