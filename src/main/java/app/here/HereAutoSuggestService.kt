/*
 * Retrofit endpoints on the autosuggest host, each emitting one RxJava Single, with the key sent
 * as the apiKey query parameter.
 */
package app.here

import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.SearchResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.Single

interface HereAutoSuggestService {
    @GET("/v1/autosuggest")
    fun autoSuggest(
        @Query("at")
        location: String,
        @Query("q")
        query: String,
        @Query("limit")
        limit: Int,
        @Query("apiKey")
        appCode: String
    ): Single<AutoSuggestResponse>

    @GET
    fun searchUrl(
        @Url url: String,
        @Query("apiKey")
        appCode: String
    ):
            Single<SearchResponse>
}
