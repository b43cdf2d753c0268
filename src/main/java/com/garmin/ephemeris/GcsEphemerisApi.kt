package com.garmin.ephemeris

import android.content.Context
import com.garmin.android.lib.networking.okhttp.interceptor.OAuth2Interceptor
import com.garmin.android.lib.networking.okhttp.interceptor.UserAgentInterceptor
import app.network.converter.ByteArrayConverter
import hy.y_2
import java.util.concurrent.TimeUnit
import jz.b_2
import jz.s_2
import app.logging.GloggerApi
import lz.a_2
import org.slf4j.Logger
import oz.f_2
import oz.j_2
import oz.t_2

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
        s_2.b_2()
            .d(baseUrl)
            .g(getAuthenticatedClient(ctx, accessToken))
            .b(a_2.f())
            .e()
            .b(EphemerisService::class.java)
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
    ) = s_2.b_2()
        .d(baseUrl)
        .g(getAuthenticatedClient(ctx, accessToken))
        .b(ByteArrayConverter.Factory())
        .e()
        .b(EphemerisService::class.java)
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
            client.x().any { it is OAuth2Interceptor || it is UserAgentInterceptor } ->
                throw IllegalArgumentException(
                    "read KDoc, OAuth2Interceptor or UserAgentInterceptor was found on the client",
                )
            else -> this.client = client.A()
                .a(UserAgentInterceptor(ctx, "ephemeris", "5.0.1"))
                .d()
        }
    }

    fun getAuthenticatedClient(ctx: Context, accessToken: String): y_2 {
        // Falls back to a default client when initClient was never called.
        if (!this::client.isInitialized) {
            initClient(
                ctx, y_2.a_2()
                    .Q(30L, TimeUnit.SECONDS)
                    .d(),
            )
        }
        // A new client is derived on every call, so the token is bound only to it and never stored
        // on the shared client.
        return client.A()
            // Entry point for token authentication
            .a(OAuth2Interceptor(accessTokenProvider = { accessToken }))
            .d()
    }
}
