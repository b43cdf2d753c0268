/*
 * Implements BaiduFindService by handing every call straight to the Retrofit-generated
 * BaiduFindApi, with arguments unchanged and in the same order. It adds no validation, caching or
 * threading. The returned Single comes from Retrofit's RxJava2 adapter, so no request goes out
 * until the Single is subscribed.
 */
package geo.search

import com.garmin.explore.here.BaiduAutoSuggestResponse
import com.garmin.explore.here.BaiduPlaceResponse
import com.garmin.explore.here.BaiduSearchResponse
import com.garmin.explore.here.ReverseGeocodingResponse
import io.reactivex.Single

/**
 * Instances are made by BaiduFindServiceFactory.createService, which supplies the generated API.
 */
class RetrofitBaiduFindService(private val retrofitBaiduNorsaLioService: BaiduFindApi) : BaiduFindService {
    override fun searchPlaceDetail(
        uid: String,
        scope: Int,
        apiCoordinateType: String,
        output: String,
        appKey: String
    ): Single<BaiduPlaceResponse> {
        return retrofitBaiduNorsaLioService.searchPlaceDetail(uid, scope, apiCoordinateType, output, appKey)
    }

    override fun searchAutoSuggest(
        query: String,
        region: String,
        location: String,
        appCoordinateType: Int,
        apiCoordinateType: String,
        output: String,
        appKey: String
    ): Single<BaiduAutoSuggestResponse> {
        return retrofitBaiduNorsaLioService.searchAutoSuggest(query, region, location, appCoordinateType, apiCoordinateType, output, appKey)
    }

    override fun reverseGeocode(
        location: String,
        appCoordinateType: String,
        output: String,
        appKey: String
    ): Single<ReverseGeocodingResponse> {
        return retrofitBaiduNorsaLioService.reverseGeocode(location, appCoordinateType, output, appKey)
    }

    /**
     * Arguments keep the interface order. Swapping two Strings of the same type here, such as
     * location and radius, would still compile but send the wrong query values.
     */
    override fun searchPlaces(
        query: String,
        location: String,
        radius: String,
        appCoordinateType: Int,
        apiCoordinateType: String,
        size: Int,
        output: String,
        appKey: String
    ): Single<BaiduSearchResponse> {
        return retrofitBaiduNorsaLioService.searchPlaces(query, location, radius, appCoordinateType, apiCoordinateType, size, output, appKey)
    }
}
