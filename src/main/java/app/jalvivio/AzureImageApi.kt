/*
 * Exposes Azure image-description lookups as RxJava Singles, plus a provider that builds the API
 * for a base URL. The provider configures Retrofit with the Moshi converter and an OkHttp call
 * factory, wraps the generated AzureImageRetrofitService in RetrofitAzureImageApi, and keeps the
 * latest built service for reuse.
 */
package app.jalvivio

import com.garmin.explore.azure.network.AzureImageDescription
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single

interface AzureImageApi {
    fun getImageMap(path: String): Single<Map<String, List<AzureImageDescription>>>
    fun getImageList(path: String): Single<List<AzureImageDescription>>

    class AzureImageApiProvider(
        private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(AzureMoshiConfig()),
        private val okhttpCallFactory: okhttp3.Call.Factory = OkHttpClient()
    ) : ServiceFactory<AzureImageApi> {
        private val cache = ReferenceHolder<AzureImageApi>()
        // Builds a fresh Retrofit instance on every call; the RxJava2 call adapter is what lets
        // the service methods return Single.
        fun createService(baseUrl: String): AzureImageApi {
            val retrofit = retrofit2.Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
            val service = retrofit.create(AzureImageRetrofitService::class.java)
            return RetrofitAzureImageApi(service)
        }

        // Reuses the last service when it was built for the same base URL.
        override fun getImageMap(baseUrl: String): AzureImageApi {
            // On a miss, the new service replaces the held entry, so alternating between base URLs
            // rebuilds the service each time.
            return cache.reference.get()?.findService(baseUrl) ?: createService(baseUrl).also {
                cache.reference.lazySet(ServiceEntry(baseUrl, it))
            }
        }
    }

}
