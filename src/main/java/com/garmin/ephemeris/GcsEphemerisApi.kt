/*
 * Builds Retrofit calls that fetch ephemeris data over HTTP: one returns MtkData segments decoded
 * from JSON, the other a raw byte body. Both fetch functions go through getAuthenticatedClient,
 * which lazily sets up one shared OkHttpClient with a user-agent interceptor and then derives a
 * per-call copy that carries an OAuth2 interceptor for the given token. Callers may call
 * initClient first to supply their own base client; otherwise a default with a 30-second read
 * timeout is used. The returned Call objects are not executed here.
 */
package com.garmin.ephemeris

import android.content.Context
import com.garmin.android.lib.networking.okhttp.interceptor.OAuth2Interceptor
import com.garmin.android.lib.networking.okhttp.interceptor.UserAgentInterceptor
import app.network.converter.ByteArrayConverter
import java.util.concurrent.TimeUnit
import retrofit2.Call
import app.logging.GloggerApi
import retrofit2.converter.gson.GsonConverterFactory
import org.slf4j.Logger
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal object GcsEphemerisApi {
    @JvmField
    val LOG: Logger = GloggerApi.getLogger("EphemerisDataHandler")

    /**
     * Header values pass through unchanged except the product number, which is wrapped into a part
     * number, e.g. productNumber 1234 becomes 006-B1234-00.
     */
    @JvmStatic
    fun buildHeaders(appVersion: String, fwVersion: String, productNumber: String, unitId: String): Map<String, String> = HashMap<String, String>(4).apply {
        put("X-Garmin-Paired-App-Version", appVersion)
        put("X-Garmin-Firmware-Version", fwVersion)
        put("X-Garmin-SW-Part-Number", "006-B$productNumber-00")
        put("X-Garmin-Unit-Id", unitId)
    }

    /**
     * Segments are decoded by GsonConverterFactory.create() into a list of MtkData, while the RxNetworks call below uses
     * ByteArrayConverter because its body is kept as raw bytes.
     */
    @JvmStatic
    fun fetchSegments(ctx: Context, baseUrl: String, accessToken: String, segmentCount: Int, headers: Map<String, String?>) =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getAuthenticatedClient(ctx, accessToken))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(EphemerisService::class.java)
            .fetchSegments(headers, segmentCount)

    /**
     * Like fetchSegments, this builds a fresh Retrofit instance and authenticated client on every
     * call; modelId, username and password become the mID, un and pw query parameters.
     */
    @JvmStatic
    fun fetchRxNetworksData(
        ctx: Context,
        baseUrl: String,
        accessToken: String,
        modelId: String,
        username: String,
        password: String,
        headers: Map<String, String?>,
    ) = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(getAuthenticatedClient(ctx, accessToken))
        .addConverterFactory(ByteArrayConverter.ByteArrayConverterFactory())
        .build()
        .create(EphemerisService::class.java)
        .fetchRxNetworks(headers, modelId, username, password)

    interface EphemerisService {
        @GET("ephemeris/cpe/mtk/segments")
        fun fetchSegments(
            @HeaderMap headers: Map<String, String?>,
            @Query("segments") segmentCount: Int,
        ): Call<List<MtkData>>

        // The fixed query parameters are part of the path template, and Retrofit appends the
        // @Query values after them.
        @GET("ephemeris/cpe/rxnetworks?cId=101243&mask=1073741824&seedType=7&mode=1&version=1")
        fun fetchRxNetworks(
            @HeaderMap headers: Map<String, String?>,
            @Query("mID") modelId: String,
            @Query("un") username: String,
            @Query("pw") password: String,
        ): Call<ByteArray>
    }

    lateinit var client: OkHttpClient

    @JvmStatic
    fun initClient(ctx: Context, client: OkHttpClient) {
        when {
            // Rejecting a client that already has either interceptor keeps both off the stored
            // client, so the user-agent is added once here and a token is added only per call.
            client.interceptors.any { it is OAuth2Interceptor || it is UserAgentInterceptor } ->
                throw IllegalArgumentException(
                    "read KDoc, OAuth2Interceptor or UserAgentInterceptor was found on the client",
                )
            else -> this.client = client.newBuilder()
                .addInterceptor(UserAgentInterceptor(ctx, "ephemeris", "5.0.1"))
                .build()
        }
    }

    /**
     * Token interceptors go onto a newBuilder copy and never onto the shared client, so tokens
     * from separate calls do not pile up on it.
     */
    fun getAuthenticatedClient(ctx: Context, accessToken: String): OkHttpClient {
        if (!this::client.isInitialized) {
            initClient(
                ctx, OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .build(),
            )
        }
        return client.newBuilder()
            // Entry point for token authentication
            .addInterceptor(OAuth2Interceptor(accessToken = { accessToken }))
            .build()
    }
}
