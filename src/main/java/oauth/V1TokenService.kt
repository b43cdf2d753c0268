/*
 * Declares a service that fetches a V1 auth token and a factory that builds it over Retrofit. The
 * factory keeps one built service together with its base URL and reuses it for matching requests.
 */
package oauth

import account.AccountMoshiContributor
import account.AuthToken
import com.garmin.explore.account.network.oauth.V1TokenServiceImpl
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ResponseConverter
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit

interface V1TokenService {
  class V1TokenServiceFactory(
    private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(AccountMoshiContributor()),
    private val okHttpCallFactory: Call.Factory = OkHttpClient()
  ) : ServiceFactory<V1TokenService> {

    /**
     * Holds a single entry, so building for a different base URL replaces the cached service.
     */
    private val serviceCache = ReferenceHolder<V1TokenService>()

    override fun getImageMap(baseUrl: String): V1TokenService {
      // A service is reused only when the stored entry yields a non-null match for this base URL.
      val existing = serviceCache.reference.get()?.findService(baseUrl)
      if (existing != null) {
        return existing
      }

      return createService(baseUrl).also { svc ->
        serviceCache.reference.lazySet(ServiceEntry(baseUrl, svc))
      }
    }

    /**
     * Uses the given call factory as it is, so unlike DeviceOauthService no OAuth signing
     * interceptor is added. With the defaults, it gets a fresh OkHttpClient and a Moshi config
     * built from the account contributor.
     */
    fun createService(baseUrl: String): V1TokenService = V1TokenServiceImpl(
      Retrofit.Builder()
        .addConverterFactory(httpClientMoshi.converter)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(baseUrl)
        .callFactory(okHttpCallFactory)
        .build()
        .create(DeviceOauthApi::class.java),
      ResponseConverter(httpClientMoshi)
    )
  }

  suspend fun getV1Token(refreshCache: Boolean): AuthToken?
}
