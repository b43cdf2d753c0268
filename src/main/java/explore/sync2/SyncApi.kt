/*
 * Declares the Retrofit endpoints behind `ExploreRegionService`: four variants of the same
 * `/V1/syncUrl` GET that differ only in how the result is wrapped, plus a consent lookup that
 * sends a client id header. Every path begins with "/", so Retrofit resolves it against the host
 * root and drops any path segment of the base URL.
 */
package explore.sync2

import com.garmin.explore.region.network.ConsentInfo
import com.garmin.explore.region.network.SyncInfo
import java.util.UUID
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import io.reactivex.Observable
import io.reactivex.Single

interface SyncApi {
    @GET("/V1/syncUrl")
    fun fetchSyncInfo(@Query("guid") guid: UUID): Single<SyncInfo>

    @GET("/V1/syncUrl")
    fun fetchSyncInfoMaybe(@Query("guid") guid: UUID): Observable<SyncInfo>

    @GET("/LocationSpecificConsents")
    fun fetchConsentInfo(
        @Header("x-garmin-client-id") clientId: String,
        @Query("guid") guid: UUID
    ): Single<ConsentInfo>

    /**
     * Wrapping the body in `Response` exposes the status code and error body instead of failing
     * the `Single` on non-2xx replies.
     */
    @GET("/V1/syncUrl")
    fun fetchSyncResult(@Query("guid") guid: UUID): Single<Response<SyncInfo>>

    @GET("/V1/syncUrl")
    suspend fun fetchSyncResultSuspend(@Query("guid") guid: UUID): Response<SyncInfo>
}
