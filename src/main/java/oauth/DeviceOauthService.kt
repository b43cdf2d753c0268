/*
 * Builds a device OAuth service whose HTTP calls are signed with OAuth 1 credentials. The factory
 * wraps the injected OkHttp client with a signing interceptor, builds Retrofit on that client, and
 * passes the API plus a Moshi-based response converter to the implementation.
 */
package oauth

import com.garmin.explore.account.network.DeviceOauth1DataImpl
import com.garmin.explore.account.network.oauth.DeviceOAuthServiceImpl
import httpclient.HttpClientResponse
import httpclient.HttpMoshiConfig
import httpclient.ResponseConverter
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import core.network.retrofit.OAuth1SigningInterceptor
import dagger.Lazy

interface DeviceOauthService {

    suspend fun getDeviceOauthData(applicationKey: String): HttpClientResponse<List<DeviceOauth1DataImpl>>

    class DeviceOauthServiceFactory(
        private val httpClientMoshi: HttpMoshiConfig,
        private val okHttpClient: Lazy<OkHttpClient>
    ) {

        // Each call builds a new interceptor, client and Retrofit instance, and nothing is cached
        // between calls.
        fun createService(
            baseUrl: String,
            consumerKey: String,
            consumerSecret: String,
            accessToken: String,
            accessTokenSecret: String
        ): DeviceOauthService {

            val oauth1Interceptor = OAuth1SigningInterceptor.OAuth1SigningInterceptorBuilder()
                .consumerKey(consumerKey)
                .consumerSecret(consumerSecret)
                .accessToken(accessToken)
                .accessTokenSecret(accessTokenSecret).build()

            // newBuilder derives a client that shares the base client's connection pool and
            // dispatcher while adding the interceptor, leaving the injected client unchanged. Lazy
            // defers creating the base client until the first service is built.
            val retrofit = Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(okHttpClient.get().newBuilder().addInterceptor(oauth1Interceptor).build())
                .build()

            return DeviceOAuthServiceImpl(
                retrofit.create(DeviceOauthApi::class.java),
                ResponseConverter(httpClientMoshi)
            )
        }
    }
}
