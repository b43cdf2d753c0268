/*
 * Builds the HTTP call that posts a LogsInfo body for a reference code. createUploadCall derives a
 * client from one shared OkHttp client and applies TLS settings when the helper reports them
 * enabled. It adds an interceptor that stamps client identity headers on every request, then wraps
 * the client in a Retrofit service with Gson conversion. The call comes back unexecuted, so the
 * caller chooses how to run it.
 */
package com.garmin.android.lib.garminmobileanalytics

import android.content.Context
import android.content.pm.PackageManager
import com.garmin.android.framework.util.servercommunication.TLSv12Helper
import com.garmin.android.lib.garminmobileanalytics.dto.ClientInfo
import com.garmin.android.lib.garminmobileanalytics.dto.LogsInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.http.POST
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Path

class AnalyticsClient {
    companion object {
        /**
         * Shared base client; each upload derives its own client from it through newBuilder, which
         * shares this client's connection pool and dispatcher.
         */
        private val httpClient: OkHttpClient = OkHttpClient()

        fun configureTls(
            clientBuilder: OkHttpClient.Builder
        ): OkHttpClient.Builder {
            OmtAnalytics.logger.debug("Checking if TLS configuration is necessary...")
            // If TLS setup throws, the error is only logged and the builder is returned unchanged,
            // so the client keeps OkHttp's default socket factory.
            if (TLSv12Helper.isTlsEnabled()) {
                try {
                    OmtAnalytics.logger.debug("Configuring TLS for builder $clientBuilder")
                    clientBuilder.sslSocketFactory(
                        TLSv12Helper.createSocketFactory(),
                        TLSv12Helper.getTrustManager()
                    )
                } catch (e: Exception) {
                    OmtAnalytics.logger.debug("Error configuring TLS for builder: $clientBuilder")
                }
            } else {
                OmtAnalytics.logger.debug("TLS configuration is unnecessary for builder: $clientBuilder")
            }
            return clientBuilder
        }

        fun createUploadCall(
            baseUrl: String,
            referenceCode: String,
            logsInfo: LogsInfo,
            clientName: String,
            clientInfo: ClientInfo,
            context: Context
        ): Call<ResponseBody> {
            // Set up for custom headers
            val builder = configureTls(httpClient.newBuilder()).addInterceptor(
                ClientHeadersInterceptor(context, clientName, clientInfo)
            )

            // A new client and a new Retrofit instance are built on every call, and Retrofit
            // throws here if baseUrl is malformed.
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())

            // Create the Retrofit service
            val uploadService =
                retrofitBuilder.build().create(LogsUploadApi::class.java)

            // Upload the logs
            return uploadService.uploadLogs(referenceCode, logsInfo)
        }
    }

    interface LogsUploadApi {
        /**
         * The reference code fills the path segment, and the Gson converter added in
         * createUploadCall serializes the body.
         */
        @POST("Rce/ProtobufApi/analytics/logs/{referenceCode}")
        fun uploadLogs(@Path("referenceCode") referenceCode: String,
                       @Body logsInfo: LogsInfo
        ): Call<ResponseBody>
    }

    class ClientHeadersInterceptor(
        private val context: Context,
        private val clientName: String,
        private val clientInfo: ClientInfo?
    ): Interceptor {
        /**
         * Rebuilds each outgoing request with the client headers. header() replaces any earlier
         * value of the same name instead of adding a second one.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()

            builder.header("Garmin-Client-Name", clientName)

            // Stays UNKNOWN when the package lookup throws NameNotFoundException or the package
            // has no versionName.
            var clientVersion = "UNKNOWN"
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                clientVersion = packageInfo.versionName ?: clientVersion
            } catch (e: PackageManager.NameNotFoundException) { }
            // Only the part before the first "-" is sent
            if (clientVersion.indexOf("-") > 0) {
                // For example, 5.2.1-beta is sent as 5.2.1. A dash at index 0 fails the check, so
                // the whole string is sent.
                builder.header("Garmin-Client-Version", clientVersion.substring(0, clientVersion.indexOf("-")))
            } else {
                builder.header("Garmin-Client-Version", clientVersion)
            }

            // Set the header based on clientInfo we were given
            if (clientInfo != null) {
                // With client info, the platform fields and device GUID come from it. Without it,
                // the platform is detected locally and no GUID header is sent.
                builder.header("Garmin-Client-Platform", clientInfo.operatingSystemInfo.name)
                builder.header("Garmin-Client-Platform-Version", clientInfo.operatingSystemInfo.version)
                builder.header("Garmin-Client-Guid", clientInfo.androidDeviceGuid)
            } else {
                // Fallback otherwise
                builder.header("Garmin-Client-Platform", OperationSystemInfo.osName)
                builder.header("Garmin-Client-Platform-Version", OperationSystemInfo.version)
            }

            return chain.proceed(builder.build())
        }
    }
}
