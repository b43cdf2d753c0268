/*
 * Declares the Retrofit endpoints of the map download service: four POST paths, each given twice,
 * once as a suspend function returning the decoded body and once returning an RxJava2 Single.
 * Bodies and responses are encoded by the Moshi converter set up in MapDownloadApiFactory.
 */
package mapdownload.api

import com.garmin.explore.mapdownload.network.MapDownloadApiModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.LimitedMapFilesResponse
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapTypeNameModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.PackageTypeWithRevision
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.UpdatesRequestModel
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Single

interface MapDownloadService2 {
    /**
     * Paths start with a slash, so Retrofit resolves them from the host of the base URL and drops
     * any path the base URL carries.
     */
    @POST("/api/4.0/world-reference-files")
    suspend fun fetchPackages(@Body filter: List<PackageTypeWithRevision>): List<MapDownloadApiModel.Package>

    @POST("/api/4.0/world-reference-files")
    fun observePackages(@Body filter: List<PackageTypeWithRevision>): Single<List<MapDownloadApiModel.Package>>


    /**
     * Package types go in the JSON body while bbox and includeHunt are query parameters.
     * includeHunt is sent as true or false, and the bounding box string is passed through as
     * given.
     */
    @POST("/api/4.0/limited-map-files")
    suspend fun fetchLimitedMapFiles(@Body packageTypes: List<PackageTypeWithRevision>, @Query("bbox") commaSepBoundingBoxString: String, @Query("includeHunt") includeHunt: Boolean): LimitedMapFilesResponse

    @POST("/api/4.0/limited-map-files")
    fun observeLimitedMapFiles(
            @Body packageTypes: List<PackageTypeWithRevision>,
            @Query("bbox") commaSepBoundingBoxString: String,
            @Query("includeHunt") includeHunt: Boolean
    ): Single<LimitedMapFilesResponse>

    @POST("/api/4.0/map-types")
    suspend fun fetchMapTypeNames(@Body packageType: List<PackageTypeWithRevision>, @Query("includeHunt") includeHunt: Boolean): List<MapTypeNameModel>

    @POST("/api/4.0/map-types")
    fun observeMapTypeNames(@Body packageType: List<PackageTypeWithRevision>, @Query("includeHunt") includeHunt: Boolean): Single<List<MapTypeNameModel>>

    @POST("/api/4.0/updates")
    suspend fun fetchUpdates(@Body model: UpdatesRequestModel): List<MapDownloadApiModel.Package>

    @POST("/api/4.0/updates")
    fun observeUpdates(@Body model: UpdatesRequestModel): Single<List<MapDownloadApiModel.Package>>
}
