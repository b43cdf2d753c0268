/*
 * Defines the search calls the app uses and a factory that builds a Retrofit-backed implementation
 * for a base URL. The factory's Retrofit uses the Moshi converter from HttpMoshiConfig, an RxJava2
 * call adapter so that BaiduFindApi can return Singles, and the given call factory. It then wraps
 * the generated API in RetrofitBaiduFindService. getImageMap keeps the most recent service, so
 * repeated calls with one URL reuse it.
 */
package geo.search

import com.garmin.explore.here.BaiduAutoSuggestResponse
import com.garmin.explore.here.BaiduPlaceResponse
import com.garmin.explore.here.BaiduSearchResponse
import com.garmin.explore.here.ReverseGeocodingResponse
import okhttp3.OkHttpClient
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single

interface BaiduFindService {
    fun searchPlaceDetail(uid: String, scope: Int, apiCoordinateType: String, output: String, appKey: String): Single<BaiduPlaceResponse>
    fun searchAutoSuggest(query: String, region: String, location: String, appCoordinateType: Int, apiCoordinateType: String, output: String, appKey: String): Single<BaiduAutoSuggestResponse>
    fun reverseGeocode(location: String, appCoordinateType: String, output: String, appKey: String): Single<ReverseGeocodingResponse>
    fun searchPlaces(query: String, location: String, radius: String, appCoordinateType: Int, apiCoordinateType: String, size: Int, output: String, appKey: String): Single<BaiduSearchResponse>

    class BaiduFindServiceFactory(
            private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(HereMoshiAdapters()),
            private val okhttpCallFactory: okhttp3.Call.Factory = OkHttpClient()
    ) : ServiceFactory<BaiduFindService> {
        // Holds one ServiceEntry at a time, so building for a new base URL replaces the previous
        // entry.
        private val serviceCache = ReferenceHolder<BaiduFindService>()

        // Reuses the cached service for the same base URL, otherwise builds and caches a new one.
        override fun getImageMap(baseUrl: String): BaiduFindService {
            val serviceEntry = serviceCache.reference.get()
            return serviceEntry?.findService(baseUrl)
                    ?: createService(baseUrl).also {
                        // Two threads that both miss the cache can each build a service, and
                        // whichever set runs last stays cached.
                        serviceCache.reference.lazySet(ServiceEntry(baseUrl, it))
                    }
        }

        // Builds a fresh service with no cache check; callers that want reuse go through
        // getImageMap.
        fun createService(baseUrl: String): BaiduFindService {
            val baiduNorsaLioService = retrofit2.Retrofit.Builder()
                    .addConverterFactory(httpClientMoshi.converter)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .callFactory(okhttpCallFactory)
                    .build()
                    .create(BaiduFindApi::class.java)
            return RetrofitBaiduFindService(baiduNorsaLioService)
        }
    }
}
