/*
 * Retrofit endpoints on the discover host: a bounding-box search and a GET to a supplied link,
 * both parsed into SearchResponse.
 */
package app.here

import com.garmin.explore.here.SearchResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.Single

interface HereDiscoverService {
    @GET
    fun searchUrl(
        @Url url: String,
        @Query("apiKey")
        appCode: String
    ):
            Single<SearchResponse>

    /**
     * formattedBbox is sent as-is as the in parameter.
     */
    @GET("/v1/discover")
    fun discover(
        @Query("in")
        formattedBbox: String,
        @Query("q")
        query: String,
        @Query("limit")
        limit: Int,
        @Query("apiKey")
        appCode: String
    ): Single<SearchResponse>
}
