package com.garmin.ephemeris

import android.content.Context
import com.garmin.android.lib.networking.okhttp.interceptor.OAuth2Interceptor
import com.garmin.android.lib.networking.okhttp.interceptor.UserAgentInterceptor
import app.network.converter.ByteArrayConverter
import hy.y_2
import java.util.concurrent.TimeUnit
import jz.b_2
import app.logging.GloggerApi
import lz.a_2
import org.slf4j.Logger
import oz.f_2
import oz.j_2
import oz.t_2
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal object GcsEphemerisApi {
    @JvmField
    val LOG: Logger = GloggerApi.getLogger("EphemerisDataHandler")

    @JvmStatic
    fun buildHeaders(appVersion: String, fwVersion: String, productNumber: String, unitId: String): Map<String, String> = HashMap<String, String>(4).apply {
        put("X-Garmin-Paired-App-Version", appVersion)
        put("X-Garmin-Firmware-Version", fwVersion)
        put("X-Garmin-SW-Part-Number", "006-B$productNumber-00")
        put("X-Garmin-Unit-Id", unitId)
    }

    /**
     * Segments are decoded by a_2.f() into a list of MtkData, while the RxNetworks call below uses
     * ByteArrayConverter because its body is kept as raw bytes.
     */
    @JvmStatic
    fun fetchSegments(ctx: Context, baseUrl: String, accessToken: String, segmentCount: Int, headers: Map<String, String?>) =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getAuthenticatedClient(ctx, accessToken))
            .addConverterFactory(a_2.f())
            .build()
            .create(EphemerisService::class.java)
            .fetchSegments(headers, segmentCount)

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
        @f_2("ephemeris/cpe/mtk/segments")
        fun fetchSegments(
            @j_2 headers: Map<String, String?>,
            @t_2("segments") segmentCount: Int,
        ): b_2<List<MtkData>>

        @f_2("ephemeris/cpe/rxnetworks?cId=101243&mask=1073741824&seedType=7&mode=1&version=1")
        fun fetchRxNetworks(
            @j_2 headers: Map<String, String?>,
            @t_2("mID") modelId: String,
            @t_2("un") username: String,
            @t_2("pw") password: String,
        ): b_2<ByteArray>
    }

    /**
     * Assigned only through initClient, either by the caller or lazily by getAuthenticatedClient.
     */
    lateinit var client: y_2

    @JvmStatic
    fun initClient(ctx: Context, client: y_2) {
        when {
            // A client that already has either interceptor is rejected, so each is added once: the
            // user agent here, OAuth2 per request.
            client.interceptors.any { it is OAuth2Interceptor || it is UserAgentInterceptor } ->
                throw IllegalArgumentException(
                    "read KDoc, OAuth2Interceptor or UserAgentInterceptor was found on the client",
                )
            else -> this.client = client.newBuilder()
                .addInterceptor(UserAgentInterceptor(ctx, "ephemeris", "5.0.1"))
                .build()
        }
    }

    fun getAuthenticatedClient(ctx: Context, accessToken: String): y_2 {
        // Falls back to a default client when initClient was never called.
        if (!this::client.isInitialized) {
            initClient(
                ctx, OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .build(),
            )
        }
        // A new client is derived on every call, so the token is bound only to it and never stored
        // on the shared client.
        return client.newBuilder()
            // Entry point for token authentication
            .addInterceptor(OAuth2Interceptor(accessToken = { accessToken }))
            .build()
    }
}
