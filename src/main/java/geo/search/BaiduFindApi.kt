package geo.search

import com.garmin.explore.here.BaiduAutoSuggestResponse
import com.garmin.explore.here.BaiduPlaceResponse
import com.garmin.explore.here.BaiduSearchResponse
import com.garmin.explore.here.ReverseGeocodingResponse
import oz.f_2
import oz.t_2
import rs.x_2

/**
 * Every method sends appKey under the name "ak". All parameters are non-null, so callers must
 * supply each one.
 */
interface BaiduFindApi {
    @f_2("/place/v2/detail")
    fun searchPlaceDetail(
        @t_2("uid") uid: String,
        @t_2("scope") scope: Int,
        @t_2("ret_coordtype") apiCoordinateType: String,
        @t_2("output") output: String,
        @t_2("ak") appKey: String
    ): x_2<BaiduPlaceResponse>

    @f_2("/place/v2/suggestion")
    fun searchAutoSuggest(
        @t_2("query") query: String,
        @t_2("region") region: String,
        @t_2("location") location: String,
        @t_2("coord_type") appCoordinateType: Int,
        @t_2("ret_coordtype") apiCoordinateType: String,
        @t_2("output") output: String,
        @t_2("ak") appKey: String
    ): x_2<BaiduAutoSuggestResponse>

    /**
     * Reverse geocoding names the coordinate type "coordtype", while the place endpoints use
     * "coord_type" and "ret_coordtype".
     */
    @f_2("/geocoder/v2/?")
    fun reverseGeocode(
        @t_2("location") location: String,
        @t_2("coordtype") appCoordinateType: String,
        @t_2("output") output: String,
        @t_2("ak") appKey: String
    ): x_2<ReverseGeocodingResponse>

    /**
     * The result count goes out as "page_size", and radius is passed as a String.
     */
    @f_2("/place/v2/search")
    fun searchPlaces(
        @t_2("query") query: String,
        @t_2("location") location: String,
        @t_2("radius") radius: String,
        @t_2("coord_type") appCoordinateType: Int,
        @t_2("ret_coordtype") apiCoordinateType: String,
        @t_2("page_size") size: Int,
        @t_2("output") output: String,
        @t_2("ak") appKey: String
    ): x_2<BaiduSearchResponse>
}
