package com.garmin.device.sharing.management.devices

import android.text.TextUtils
import device.registration.api.DeviceRegistrationService
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import hy.c0_2
import jz.b_2
import jz.d_2
import jz.r_2
import jz.s_2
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
     * Created on first use. A null environment passes a null host name to createService.
     */
    private val deviceService by lazy {
        this.networkServiceFactory.createService(this.networkServiceFactory.getEnv()?.hostName).create(DeviceRegistrationService::class.java)
    }

    /**
     * The call is started here and also returned, so the caller holds the same instance the
     * callback reports on.
     */
    override fun requestRegisteredDevices(callback: GCDeviceRetriever.RegistrationCallback) : b_2<c0_2> {
        var call = this.deviceService.listDevices()
        call.enqueue(object : d_2<c0_2> {
            override fun a(call: b_2<c0_2>, response: r_2<c0_2>) {
                if (response.isSuccessful) {
                    val rawResponse = response.body()?.string()
                    if (shouldTrace()) {
                        logger.trace("getRegisteredDevices raw: $rawResponse")
                    }

                    // An empty body or JSON that fails to parse is never delivered to onSuccess.
                    // Control falls through to onFailure below with the response code.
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

                // Reached for every outcome except a parsed array, including when f() is false.
                logger.error("getRegisteredDevices failed: ${response.code()}")
                callback.onFailure(Throwable("response code ${response.code()}"))
            }

            override fun d(call: b_2<c0_2>, throwable: Throwable) {
                logger.error("getRegisteredDevices failed", throwable)
                callback.onFailure(throwable)
            }
        })

        return call
    }

    /**
     * Whether the raw response is logged at trace level.
     */
    protected fun shouldTrace() : Boolean {
        // Always false here, so the raw body stays out of the log.
        return false
    }

    interface ServiceFactory {
        fun createService(baseUrl: String?) : s_2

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
