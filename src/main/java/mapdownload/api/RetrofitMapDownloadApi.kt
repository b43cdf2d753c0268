/*
 * Implements MapDownloadApi by forwarding each call straight to the Retrofit-generated
 * MapDownloadService2, adding no caching, retries or error mapping. Only the updates pair reshapes
 * arguments, packing the two lists into one UpdatesRequestModel body.
 */
package mapdownload.api

import com.garmin.explore.mapdownload.network.MapDownloadApiModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.LimitedMapFilesResponse
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapPackageUniqueIdWithVersion
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapTypeNameModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.PackageTypeWithRevision
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.UpdatesRequestModel
import io.reactivex.Single

class RetrofitMapDownloadApi(val retrofitMapDownloadService: MapDownloadService2) : MapDownloadApi {
    /**
     * The suspend forms return the decoded body or throw, for example on a non-2xx response. The
     * observe forms report the same failures through the Single's error instead.
     */
    override suspend fun fetchPackages(filter: List<PackageTypeWithRevision>): List<MapDownloadApiModel.Package> = retrofitMapDownloadService.fetchPackages(filter)

    override fun observePackages(filter: List<PackageTypeWithRevision>): Single<List<MapDownloadApiModel.Package>> = retrofitMapDownloadService.observePackages(filter)

    /**
     * boundingBoxString is sent unchanged as the bbox query parameter, so any formatting must be
     * done by the caller.
     */
    override suspend fun fetchLimitedMapFiles(packageTypesWithRevision: List<PackageTypeWithRevision>, boundingBoxString: String, includeHunt: Boolean): LimitedMapFilesResponse =
            retrofitMapDownloadService.fetchLimitedMapFiles(packageTypesWithRevision, boundingBoxString, includeHunt)

    /**
     * The return type is inferred from the service, so it stays Single<LimitedMapFilesResponse> only
     * while the service signature does.
     */
    override fun observeLimitedMapFiles(packageTypesWithRevision: List<PackageTypeWithRevision>, boundingBoxString: String, includeHunt: Boolean) =
            retrofitMapDownloadService.observeLimitedMapFiles(packageTypesWithRevision, boundingBoxString, includeHunt)

    override suspend fun fetchMapTypeNames(packageTypesWithRevision: List<PackageTypeWithRevision>, includeHunt: Boolean): List<MapTypeNameModel> =
            retrofitMapDownloadService.fetchMapTypeNames(packageTypesWithRevision, includeHunt)

    /**
     * Like observeLimitedMapFiles, the return type follows the service method, here
     * Single<List<MapTypeNameModel>>.
     */
    override fun observeMapTypeNames(packageTypesWithRevision: List<PackageTypeWithRevision>, includeHunt: Boolean) =
            retrofitMapDownloadService.observeMapTypeNames(packageTypesWithRevision, includeHunt)

    /**
     * UpdatesRequestModel takes packages first and filter second, the reverse of this method's
     * parameter order; keep that order if either signature changes.
     */
    override fun observeUpdates(
            filter: List<PackageTypeWithRevision>,
            packages: List<MapPackageUniqueIdWithVersion>
    ): Single<List<MapDownloadApiModel.Package>> = retrofitMapDownloadService.observeUpdates(UpdatesRequestModel(packages, filter))

    /**
     * Sends the same body as observeUpdates but suspends until the list of packages arrives.
     */
    override suspend fun fetchUpdates(
            filter: List<PackageTypeWithRevision>,
            packages: List<MapPackageUniqueIdWithVersion>
    ): List<MapDownloadApiModel.Package> = retrofitMapDownloadService.fetchUpdates(UpdatesRequestModel(packages, filter))
}
