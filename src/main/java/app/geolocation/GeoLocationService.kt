/*
 * Defines the suspending geolocation service and the factory that builds it. The factory
 * configures Retrofit with the Moshi converter and the given call factory, binds it to
 * GeoLocationApi, and wraps the result in RetrofitGeoLocationService. A single entry, holding the
 * base URL and service built last, is kept for reuse.
 */
package app.geolocation

import com.garmin.geolocation.network.WebCountriesListModel
import com.garmin.geolocation.network.WebCountryCodeModel
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit

interface GeoLocationService {
    suspend fun getCountryCode(): WebCountryCodeModel
    suspend fun getCountries(): WebCountriesListModel

    class GeoLocationServiceFactory(
        private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(MoshiAdapterModule()),
        private val okhttpCallFactory: Call.Factory = OkHttpClient(),
    ) : ServiceFactory<GeoLocationService> {
        private val cache = ReferenceHolder<GeoLocationService>()

        override fun getImageMap(baseUrl: String): GeoLocationService {
            // Asks the held entry for a service for this base URL and returns it if there is one.
            // Otherwise it builds a new one.
            cache.reference.get()?.findService(baseUrl)?.let { return it }
            return createService(baseUrl)
                .also { cache.reference.lazySet(ServiceEntry(baseUrl, it)) }
        }

        private fun createService(baseUrl: String): GeoLocationService {
            val geoLocationService = Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
                .create(GeoLocationApi::class.java)

            return RetrofitGeoLocationService(geoLocationService)
        }
    }
}
