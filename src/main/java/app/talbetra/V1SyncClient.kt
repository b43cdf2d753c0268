/*
 * Defines the V1 sync client and the factory that builds it. A Retrofit V1SyncApi with the Moshi
 * converter is wrapped, together with a ResponseConverter, in RocksteadyV1ServiceImpl. The factory
 * keeps a single cached client and reuses it only when findService returns a service for the
 * requested base URL.
 */
package app.talbetra

import com.garmin.explore.sync.PresetMessageResponse
import com.garmin.explore.sync.QuickTextMessageResponse
import com.garmin.explore.sync.RocksteadyV1ServiceImpl
import com.garmin.explore.sync.SocialAddresses
import com.garmin.sync.WebSyncV1ImeiComponent
import httpclient.HttpClientResponse
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ResponseConverter
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.Date

interface V1SyncClient {
    suspend fun getLastSyncTimes(imei: String): HttpClientResponse<Map<WebSyncV1ImeiComponent, Date?>>
    suspend fun getSocialAddresses(imei: String): HttpClientResponse<SocialAddresses>
    suspend fun getQuickTextMessages(imei: String): HttpClientResponse<QuickTextMessageResponse>
    suspend fun getPresetMessages(imei: String): HttpClientResponse<PresetMessageResponse>

    /**
     * By default the factory uses the V1 model adapters and creates a new OkHttpClient for each
     * factory.
     */
    class V1SyncClientFactory(
        private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(SyncModelMoshiAdapters()),
        private val okhttpCallFactory: Call.Factory = OkHttpClient(),
    ) : ServiceFactory<V1SyncClient> {

        private val serviceCache: ReferenceHolder<V1SyncClient> = ReferenceHolder()

        private fun createService(baseUrl: String): V1SyncClient {
            val service  = Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
                .create(V1SyncApi::class.java)

            // This converter uses the same Moshi config as the Retrofit converter.
            val responseConverter = ResponseConverter(httpClientMoshi)

            return RocksteadyV1ServiceImpl(
                service, responseConverter
            )
        }

        // Returns the cached client when findService yields one for baseUrl. Otherwise it builds a
        // new client, and lazySet replaces the single cached entry, so only the client for the
        // latest base URL is kept.
        override fun getImageMap(baseUrl: String): V1SyncClient {
            val last = serviceCache.reference.get()
            val serv = last?.findService(baseUrl)
            return if (last == null || serv == null) {
                createService(baseUrl).also {
                    serviceCache.reference.lazySet(ServiceEntry(baseUrl, it))
                }
            } else {
                serv
            }
        }
    }
}
