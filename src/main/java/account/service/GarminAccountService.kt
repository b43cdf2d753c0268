/*
 * Exposes the account calls as suspend functions, plus a factory that builds them for a given base
 * URL. The factory configures Retrofit with the shared Moshi converter and the supplied call
 * factory, then wraps the generated API in an implementation together with a ResponseConverter
 * built from the same Moshi config. The factory remembers one built service with its base URL and
 * reuses it for matching requests.
 */
package account.service

import com.garmin.account.network.AccessTokenInfo
import com.garmin.account.network.CustomerInfo
import com.garmin.account.network.GarminAccountServiceImpl
import httpclient.HttpClientResponse
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ResponseConverter
import httpclient.ServiceEntry
import java.util.UUID
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit

interface GarminAccountService {
    suspend fun getTokenInfo(accessToken: String): HttpClientResponse<AccessTokenInfo>?

    suspend fun getCustomer(customerId: UUID?, clientId: String?): CustomerInfo?
    class ServiceFactory @JvmOverloads constructor(
        private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(
            AccountMoshiConfig()
        ), private val okhttpCallFactory: Call.Factory = OkHttpClient()
    ) :
        httpclient.ServiceFactory<GarminAccountService?> {
        // Holds at most one ServiceEntry, so a request for a different base URL replaces it, and
        // alternating between two URLs rebuilds the service each time.
        private val cache = ReferenceHolder<GarminAccountService?>()
        private fun createService(baseUrl: String): GarminAccountService {
            val retrofit: Retrofit = Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
            val retro = retrofit.create(GarminAccountApi::class.java)
            // The converter and Retrofit share one Moshi config, so responses and errors are
            // decoded with the same adapters.
            return GarminAccountServiceImpl(retro, ResponseConverter(httpClientMoshi))
        }

        override fun getImageMap(baseUrl: String): GarminAccountService {
            // Reuse the cached service when it was made for the same base URL
            val value = cache.reference.get()
            return value?.findService(baseUrl) ?: createService(baseUrl).also {
                // Two threads that both miss can each build a service; whichever write lands last
                // stays cached.
                cache.reference.lazySet(ServiceEntry(baseUrl, it))
            }
        }
    }
}
