/*
 * Maps Baidu place-detail, suggestion, reverse-geocoding and place-search requests onto GET URLs
 * in which every argument becomes a query parameter, and returns RxJava Singles. appKey is always
 * sent under the query name ak, and output under output.
 */
package geo.search

import com.garmin.explore.here.BaiduAutoSuggestResponse
import com.garmin.explore.here.BaiduPlaceResponse
import com.garmin.explore.here.BaiduSearchResponse
import com.garmin.explore.here.ReverseGeocodingResponse
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Single

interface BaiduFindApi {
    @GET("/place/v2/detail")
    fun searchPlaceDetail(
        @Query("uid") uid: String,
        @Query("scope") scope: Int,
        @Query("ret_coordtype") apiCoordinateType: String,
        @Query("output") output: String,
        @Query("ak") appKey: String
    ): Single<BaiduPlaceResponse>

    /**
     * Coordinate types travel twice: appCoordinateType as an Int under coord_type, and
     * apiCoordinateType as a String under ret_coordtype.
     */
    @GET("/place/v2/suggestion")
    fun searchAutoSuggest(
        @Query("query") query: String,
        @Query("region") region: String,
        @Query("location") location: String,
        @Query("coord_type") appCoordinateType: Int,
        @Query("ret_coordtype") apiCoordinateType: String,
        @Query("output") output: String,
        @Query("ak") appKey: String
    ): Single<BaiduAutoSuggestResponse>

    /**
     * Unlike the other calls, this one takes its coordinate type as a String and sends it under
     * coordtype.
     */
    @GET("/geocoder/v2/?")
    fun reverseGeocode(
        @Query("location") location: String,
        @Query("coordtype") appCoordinateType: String,
        @Query("output") output: String,
        @Query("ak") appKey: String
    ): Single<ReverseGeocodingResponse>

    /**
     * size is sent as page_size, and radius is passed as a String.
     */
    @GET("/place/v2/search")
    fun searchPlaces(
        @Query("query") query: String,
        @Query("location") location: String,
        @Query("radius") radius: String,
        @Query("coord_type") appCoordinateType: Int,
        @Query("ret_coordtype") apiCoordinateType: String,
        @Query("page_size") size: Int,
        @Query("output") output: String,
        @Query("ak") appKey: String
    ): Single<BaiduSearchResponse>
}
