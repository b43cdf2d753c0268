/*
 * Asks a web service which firmware updates apply to a device and turns the JSON reply into
 * FirmwareUpdate objects. getUpdates drives the flow: getUpdatesJson calls fetchUpdates, which
 * builds a Retrofit client through createRetrofit against getBaseUrl, posts the device XML with
 * the client identity and returns the reply as a JSONObject. Its "updates" array then goes to
 * parseUpdates, which pairs each entry with a definition parsed from the same XML bytes and builds
 * it through createUpdate. The open members let subclasses replace the base URL, how each entry is
 * built or the whole lookup.
 */
package com.garmin.sync.omt

import android.os.Build

import com.garmin.android.lib.networking.connectivity.NetworkConnectivityMonitor
import com.garmin.android.lib.networking.okhttp.interceptor.NoNetworkInterceptor
import com.garmin.explore.account.network.oauth.ConnectEnvironment

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit

import omt.DeviceXmlRequest
import firmware.FirmwareDefinition

import api.DeviceSoftwareApi

import app.environment.EnvironmentProvider

import com.garmin.sync.omt.util.UpdateFileParser

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.HttpException

open class OmtFirmwareChecker(
    val serviceFactory: EnvironmentProvider,
    val omtClientName: String,
    val omtClientVersion: String? = null,
    val logDebug: Boolean = false
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("OmtFirmwareRequest")
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("OmtFirmwareRequest"))

    /**
     * Definition parsing is lenient here, so a malformed device XML only drops the definition for
     * an entry and does not fail the call.
     */
    open suspend fun getUpdates(request: DeviceXmlRequest): List<FirmwareUpdate> {
        val responseJson = getUpdatesJson(request)
        return parseUpdates(responseJson, request.calmeLin, false)
    }

    fun createRetrofit(baseUrl: String): Retrofit {
        // Ensure a NoNetworkInterceptor is present on the client
        var client = serviceFactory.getOkHttpClient(null)
        // With no shared client a fresh one is built, and the interceptor is added only when a
        // context exists; without a context the client gets none, and the check below cannot add
        // one either.
        if (client == null) {
            val builder = OkHttpClient.Builder()
            serviceFactory.context?.let { ctx ->
                builder.addInterceptor(NoNetworkInterceptor(NetworkConnectivityMonitor(ctx))).build()
            }
            client = builder.build()
        }
        // A supplied client that already has a NoNetworkInterceptor is used as it is, so the
        // interceptor is never added twice.
        val hasNoNetwork = client.interceptors.any { it is NoNetworkInterceptor }
        if (!hasNoNetwork) {
            serviceFactory.context?.let { ctx ->
                client = client.newBuilder()
                    .addInterceptor(NoNetworkInterceptor(NetworkConnectivityMonitor(ctx)))
                    .build()
            }
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .build()
    }

    @Throws(IOException::class, JSONException::class)
    suspend fun fetchUpdates(request: DeviceXmlRequest): JSONObject {
        // An explicit omtClientVersion wins; otherwise the app's own versionName is read, and a
        // missing context or any lookup failure gives an empty string.
        val versionName = omtClientVersion ?: try {
            val ctx = serviceFactory.context
            ctx?.packageManager?.getPackageInfo(ctx.packageName, 0)?.versionName ?: ""
        } catch (_: Exception) {
            ""
        }

        val payload = JSONObject().apply {
            put("garminCalmeLin", String(request.calmeLin, Charsets.UTF_8))
            put("enableDeltas", request.enableDeltas)
        }

        val requestBody = payload.toString().toRequestBody(
            "application/json-patch+json".toMediaTypeOrNull()
        )

        // Every outcome after execute() completes this deferred, so the await at the end either
        // returns the parsed object or rethrows the HTTP, I/O or JSON error that completed it.
        val d: CompletableDeferred<JSONObject> = CompletableDeferred()
        // The appended path ends in a slash, which Retrofit requires of a base URL.
        val retrofit = createRetrofit("${getBaseUrl()}/api/device-software/")
        val call: Call<ResponseBody> =
            retrofit.create(DeviceSoftwareApi::class.java).postDeviceSoftware(
                "application/json",
                omtClientName,
                versionName,
                "Android",
                Build.VERSION.SDK_INT.toString(),
                Build.VERSION.INCREMENTAL,
                requestBody
            )
        // execute() and the body reads below block, so they run on the IO dispatcher. An IOException
        // from execute() propagates directly because the try block starts after it.
        val response = withContext(Dispatchers.IO) { call.execute() }

        try {
            if (!response.isSuccessful) {
                val exception = HttpException(response)
                logger.error("Failed fetchUpdates", exception)
                d.completeExceptionally(exception)
            } else {
                val body = response.body()
                val mt = body?.contentType()?.subtype

                // application/octet-stream has the subtype octet-stream, and such bodies are read
                // as raw bytes; any other type goes through string(), which uses the charset the
                // body declares.
                val result: String = if (mt == "octet-stream") {
                    // Binary responses are decoded as UTF-8 text
                    val bytes = withContext(Dispatchers.IO) { body?.bytes() } ?: ByteArray(0)

                    String(bytes, Charsets.UTF_8)
                } else {
                    withContext(Dispatchers.IO) { body!!.string() }
                }

                d.complete(JSONObject(result))
            }
        } catch (e: Throwable) {
            logger.error("Failed fetchUpdates", e)
            d.completeExceptionally(e)
        }

        return d.await()
    }

    /**
     * Builds one FirmwareUpdate for each array element that createUpdate accepts and keeps the
     * response order, so three entries where one constructor throws give a list of two. An element
     * that is not a JSON object makes getJSONObject throw.
     */
    fun parseUpdates(
        responseJson: JSONArray,
        calmeLinBytes: ByteArray?,
        requireXmlDefinition: Boolean
    ): List<FirmwareUpdate> {

        val updates = mutableListOf<FirmwareUpdate>()

        for (i in 0 until responseJson.length()) {
            val updateJson = responseJson.getJSONObject(i)
            val partNumber = updateJson.optString("partNumber", "")

            // Parse the definition for this part number from the device XML
            var definition: FirmwareDefinition? = null
            // A null XML leaves every definition null. A parse failure is logged only when
            // logDebug is set and rethrown only when requireXmlDefinition is set.
            if (calmeLinBytes != null) {
                try {
                    definition = UpdateFileParser.parseFirst(
                        calmeLinBytes,
                        partNumber
                    )
                } catch (e: Exception) {
                    if (logDebug) logger.warn("Failed to parse definition from XML for $partNumber: ${e.message}")
                    if (requireXmlDefinition) {
                        throw e
                    }
                }
            }

            // Create final model
            val update = createUpdate(updateJson, definition)
            if (update != null) {
                updates.add(update)
            }
        }
        return updates
    }

    suspend fun getUpdatesJson(request: DeviceXmlRequest): JSONArray {
        val response = fetchUpdates(request)
        if (logDebug) {
            logger.debug(response.toString())
        }
        // A reply without an "updates" key gives an empty array, so getUpdates returns an empty
        // list.
        return if (response.has("updates")) response.getJSONArray("updates") else JSONArray()
    }

    /**
     * Returns null instead of throwing, so parseUpdates skips one bad entry rather than failing.
     */
    open fun createUpdate(json: JSONObject, defn: FirmwareDefinition?): FirmwareUpdate? {
        return try {
            FirmwareUpdate(json, defn)
        } catch (e: Exception) {
            if (logDebug) logger.error("Failed to parse FirmwareUpdate", e)
            null
        }
    }


    /**
     * A set system property overrides the environment, and its trailing slashes are trimmed so
     * that the path fetchUpdates appends starts with a single slash. Otherwise PROD, CHINA and
     * CHINA_TEST each pick their host, and every other environment uses the test host.
     */
    open fun getBaseUrl(): String {
        System.getProperty("explore.web.baseUrl")?.let { return it.trimEnd('/') }  // local web service stand-in (stubs/localweb)
        return "https://" + when (serviceFactory.env) {
            ConnectEnvironment.PROD -> "omt.vendor.example"
            ConnectEnvironment.CHINA -> "omt.vendor-cn.example"
            ConnectEnvironment.CHINA_TEST -> "omt.vendor-cn.example"
            else -> "omttest.vendor.example"
        }
    }
}
