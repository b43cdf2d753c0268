/*
 * Builds OAuth1-signed HTTP access to a user profile endpoint. The Factory holds a provider of a
 * base OkHttpClient and the Moshi config. Each call derives a new client from that base with a
 * signing interceptor added. createService wraps that client in Retrofit and returns a
 * ConnectAPIServiceImpl backed by UserProfileApi, while createHttpClient returns the signed client
 * itself.
 */
package app.connectapi

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.garmin.explore.account.network.connectapi.ConnectAPIServiceImpl
import httpclient.HttpMoshiConfig
import httpclient.ResponseConverter
import core.network.retrofit.OAuth1SigningInterceptor
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit

public interface ConnectApiService {

    /**
     * Suspending call whose result may be null, so callers must handle a missing country.
     */
    public suspend fun getConsentCountry(): String?

    /**
     * Constructs a [ConnectApiService] with the correct oauth1 headers
     */
    public class Factory(
        private val httpClientMoshi: HttpMoshiConfig,
        private val okHttpClient: Provider<OkHttpClient>,
    ) {

        /**
         * Method that builds [ConnectAPIServiceImpl] with the oauth data and returns it.
         * Uses [core.network.retrofit.OAuth1SigningInterceptor.OAuth1SigningInterceptorBuilder].
         */
        public fun createService(
            baseUrl: String,
            consumerKey: String,
            consumerSecret: String,
            accessToken: String,
            accessTokenSecret: String
        ): ConnectApiService {
            // A fresh interceptor is built on every call, so the credentials are fixed for the
            // lifetime of the returned service.
            val signingInterceptor = OAuth1SigningInterceptor.OAuth1SigningInterceptorBuilder()
                .consumerKey(consumerKey)
                .consumerSecret(consumerSecret)
                .accessToken(accessToken)
                .accessTokenSecret(accessTokenSecret)
                .build()

            // Because the UserProfileApi path starts with a slash, it resolves against the host
            // root, so any path segment in baseUrl is dropped.
            val retrofit = Retrofit
                .Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(
                    okHttpClient.get().newBuilder()
                        .addInterceptor(signingInterceptor)
                        .build()
                )
                .build()
            val userProfileApi = retrofit.create(UserProfileApi::class.java)
            // Shares the same Moshi config as the Retrofit converter, so error and success bodies
            // parse alike.
            val responseConverter = ResponseConverter(httpClientMoshi)
            return ConnectAPIServiceImpl(
                userProfileApi,
                responseConverter
            )
        }

        // Unlike createService, the token and token secret may be null here and are passed to the
        // builder unchanged.
        public fun createHttpClient(
            consumerKey: String,
            consumerSecret: String,
            accessToken: String?,
            accessTokenSecret: String?
        ): OkHttpClient {
            val signingInterceptor = OAuth1SigningInterceptor.OAuth1SigningInterceptorBuilder()
                .consumerKey(consumerKey)
                .consumerSecret(consumerSecret)
                .accessToken(accessToken)
                .accessTokenSecret(accessTokenSecret)
                .build()

            // newBuilder leaves the provider's client untouched, so other users of it stay
            // unsigned.
            return okHttpClient.get().newBuilder()
                .addInterceptor(signingInterceptor)
                .build()
        }
    }
}
