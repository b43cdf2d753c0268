package explore.sync2

import com.garmin.explore.region.network.ConsentInfo
import com.garmin.explore.region.network.SyncInfo
import java.util.UUID
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import rs.q_2
import rs.x_2

interface SyncApi {
    /**
     * With Retrofit, a leading slash resolves against the host root, dropping any path in the base
     * URL.
     */
    @GET("/V1/syncUrl")
    fun fetchSyncInfo(@Query("guid") guid: UUID): x_2<SyncInfo>

    @GET("/V1/syncUrl")
    fun fetchSyncInfoMaybe(@Query("guid") guid: UUID): q_2<SyncInfo>

    @GET("/LocationSpecificConsents")
    fun fetchConsentInfo(
        @Header("x-garmin-client-id") clientId: String,
        @Query("guid") guid: UUID
    ): x_2<ConsentInfo>

    /**
     * Returning Response exposes the status code and error body instead of failing on non-2xx.
     */
    @GET("/V1/syncUrl")
    fun fetchSyncResult(@Query("guid") guid: UUID): x_2<Response<SyncInfo>>

    @GET("/V1/syncUrl")
    suspend fun fetchSyncResultSuspend(@Query("guid") guid: UUID): Response<SyncInfo>
}
