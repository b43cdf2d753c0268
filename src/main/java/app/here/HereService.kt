/*
 * Defines the HERE contract the app calls and a factory that builds it. The factory makes three
 * Retrofit clients, one per fixed HERE host, which share one Moshi converter, an RxJava2 call
 * adapter and one call factory. It wraps their proxies in HereServiceImpl and keeps the last built
 * service together with the base URL it was requested for.
 */
package app.here

import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.HereLookupModel
import com.garmin.explore.here.HereServiceBaseUrl
import com.garmin.explore.here.SearchResponse
import okhttp3.Call
import okhttp3.OkHttpClient
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single

interface HereService {
    fun discoverByLink(
        link: String,
        apiKey: String
    ): Single<SearchResponse>

    fun autoSuggestByLink(
        link: String,
        apiKey: String
    ): Single<SearchResponse>

    fun lookupById(
        id: String,
        apiKey: String
    ): Single<HereLookupModel>

    fun autoSuggest(
        location: String,
        boundingBoxString: String,
        apiKey: String,
        query: String,
        size: Int
    ): Single<AutoSuggestResponse>

    fun discover(
        location: String,
        boundingBoxString: String,
        apiKey: String,
        query: String,
        size: Int
    ): Single<SearchResponse>

    /**
     * By default it uses a Moshi config built from HereJsonAdapters and a fresh OkHttpClient, and
     * a caller can pass its own of either.
     */
    class Factory(
        val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(HereJsonAdapters()),
        val okhttpCallFactory: okhttp3.Call.Factory = OkHttpClient()
    ) : ServiceFactory<HereService> {
        val cache = ReferenceHolder<HereService>()

        // The cache holds one ServiceEntry. On a miss, a new service is built and stored with
        // lazySet as a ServiceEntry pairing it with baseUrl, replacing whatever entry was there.
        override fun getImageMap(baseUrl: String): HereService {
            val m = cache.reference.get()
            // Returns straight out of getImageMap when findService yields a service for this
            // baseUrl.
            m?.findService(baseUrl)?.also {
                return it
            }

            return buildService(baseUrl).also {
                cache.reference.lazySet(ServiceEntry(baseUrl, it))
            }
        }

        fun buildService(baseUrl: String): HereService {
            // baseUrl is not used; each HERE service has its own fixed base URL
            val discover = retrofit2.Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HereServiceBaseUrl.DISCOVER.url)
                .callFactory(okhttpCallFactory)
                .build()

            // Uses the same converter, call adapter and call factory as above, and only the base
            // URL differs, so all three clients send through okhttpCallFactory.
            val autosuggest = retrofit2.Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HereServiceBaseUrl.AUTOSUGGEST.url)
                .callFactory(okhttpCallFactory)
                .build()

            val lookup = retrofit2.Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HereServiceBaseUrl.LOOKUP.url)
                .callFactory(okhttpCallFactory)
                .build()

            // Each proxy comes from the client whose host serves its endpoints, passed as
            // discover, autosuggest and lookup in the order HereServiceImpl's constructor expects.
            return HereServiceImpl(
                discover.create(HereDiscoverService::class.java),
                autosuggest.create(HereAutoSuggestService::class.java),
                lookup.create(HereLookupService::class.java)
            )
        }
    }
}
