/*
 * Fetches the user's registered device list over the network and hands it to a callback as a JSON
 * array. A service factory supplies the Retrofit instance for the environment's host, and the
 * device registration service is created from it once and reused. Each request is enqueued
 * asynchronously and the call is returned at once. The response is either parsed into a JSONArray
 * for onSuccess or turned into a Throwable for onFailure.
 */
package com.garmin.device.sharing.management.devices

import android.text.TextUtils
import device.registration.api.DeviceRegistrationService
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import org.json.JSONArray
import org.json.JSONException
import org.slf4j.LoggerFactory
import device.parser.DeviceParser
import device.provider.DeviceRetriever

/**
 * Class that retrieve the user device list.
 */
open class GCDeviceRetriever(val networkServiceFactory: GCDeviceRetriever.ServiceFactory, private val parser: DeviceParser) :
    DeviceRetriever {

    /**
     * Built on first use only. If getEnv() returns null, createService receives a null base URL,
     * and later environment changes do not affect the cached service.
     */
    private val deviceService by lazy {
        this.networkServiceFactory.createService(this.networkServiceFactory.getEnv()?.hostName).create(DeviceRegistrationService::class.java)
    }

    override fun requestRegisteredDevices(callback: GCDeviceRetriever.RegistrationCallback) : Call<ResponseBody> {
        var call = this.deviceService.listDevices()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only a successful response whose non-empty body parses as a JSON array reaches
                // onSuccess, and the early return skips the failure path below.
                if (response.isSuccessful) {
                    val rawResponse = response.body()?.string()
                    if (shouldTrace()) {
                        logger.trace("getRegisteredDevices raw: $rawResponse")
                    }

                    if (!TextUtils.isEmpty(rawResponse)) {
                        try {
                            val jSONArray = JSONArray(rawResponse)
                            logger.debug("getRegisteredDevices success. Device count:${jSONArray.length()}")
                            callback.onSuccess(jSONArray)
                            return
                        } catch (e: JSONException) {
                            logger.error("getRegisteredDevices parsing response failed: $e}")
                        }
                    }

                }

                // Reached for a non-success code, a null or empty body, or a JSON parse error. So
                // a 200 with an unparseable body is reported as "response code 200".
                logger.error("getRegisteredDevices failed: ${response.code()}")
                callback.onFailure(Throwable("response code ${response.code()}"))
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                logger.error("getRegisteredDevices failed", throwable)
                callback.onFailure(throwable)
            }
        })

        // Returned before either callback fires, so the caller can cancel the pending request.
        return call
    }

    /**
     * Whether the raw response is logged at trace level.
     */
    protected fun shouldTrace() : Boolean {
        return false
    }

    interface ServiceFactory {
        fun createService(baseUrl: String?) : Retrofit

        fun getEnv() : ConnectEnvironment?
    }

    interface RegistrationCallback {
        fun onFailure(throwable: Throwable)

        fun onSuccess(array: JSONArray)
    }

    companion object {
        private val logger = LoggerFactory.getLogger("DM#GCRetriever")
    }
}
