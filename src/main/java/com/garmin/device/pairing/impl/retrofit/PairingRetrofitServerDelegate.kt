package com.garmin.device.pairing.impl.retrofit

import android.annotation.SuppressLint
import android.text.TextUtils
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.connectenvironment.StaticEnvironment
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceDTO
import com.garmin.device.sharing.management.devices.GCDeviceRetriever
import com.garmin.device.sharing.management.dtos.BluetoothConnectionType
import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.garmin.device.sharing.management.dtos.GarminBondingInfo
import com.google.gson.JsonObject
import device.api.BondBlacklistApi
import device.api.DeviceListResponse
import device.api.DeviceRegistrationApi
import device.provider.DeviceRetriever
import device.registration.DeviceRegistrationDTO
import com.garmin.device.pairing.devices.PairableDevice
import pelmeria.PelmeRiaBroadcaster
import locale2.LocaleUtils
import locale2.SsoEnvironmentHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory
import pairing3.PairingDeviceCallbacks.PairingResultCallback
import pairing3.PairingInitializer
import pairing3.PairingServerDelegate
import pairing3.PairingServerDelegate.ServerCallback
import pairing3.PairingServerDelegate.ServerDeviceData
import pairing.json.JsonDeviceParser
import pairing.queue.CompletionCallback
import pairing5.Cancelable
import pairingtask.RegistrationCancelable
import pairing5.RegistrationResult
import pairingtask.RemovalResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.atomic.AtomicInteger

/**
 * This class provides a default implementation for talking with the device registration servers through Retrofit
 * services.
 */
open class PairingRetrofitServerDelegate(private val networkServiceFactory: NetworkServiceFactory?) : PairingServerDelegate {
    private val logger = LoggerFactory.getLogger("PAIR#RetroServerDelegate")
    private var registeredDevices: List<DeviceDTO>? = null

    /**
     * Get a service factory used for network calls to device registration server
     */
    fun getNetworkServiceFactory(): NetworkServiceFactory? {
        return networkServiceFactory
    }

    /**
     * @return host name for the Garmin services gateway
     */
    protected fun getGatewayHostName(): String {
        val env = networkServiceFactory?.env
        return when (env) {
            // The China environments use a separate gateway host. Any other or null environment
            // uses the default one.
            ConnectEnvironment.CHINA, ConnectEnvironment.CHINA_TEST -> StaticEnvironment.GARMIN_ATP_GATEWAY.hostNameChina
            else -> StaticEnvironment.GARMIN_ATP_GATEWAY.hostName
        }
    }

    /**
     * Class implementing this interface should create the Retrofit instance used for the device registration
     * services.
     */
    interface NetworkServiceFactory {
        /**
         * Create or return a cached Retrofit instance
         * @param baseUrl Base server URL, generally the host name of the current [ConnectEnvironment]
         * @return A Retrofit instance used to create the network services
         */
        fun createService(baseUrl: String?): Retrofit?
        /**
         * @return Current Connect Environment
         */
        val env: ConnectEnvironment?
    }

    override fun fetchDeviceProfile(unitId: Long?, productNumber: String, deviceApplicationKey: String?, callback: ServerCallback<PairableDevice?>): Cancelable? {
        return getGcDeviceDto(productNumber, deviceApplicationKey, callback)
    }

    @SuppressLint("CheckResult")
    override fun fetchServerToken(callback: ServerCallback<String?>) {
        getGcServiceForUrl(getGatewayHostName()).getBlacklist().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx replies, so such responses reach onResult
                // as null rather than onFailure.
                callback.onResult(response.body()?.string())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onFailure(t)
            }
        })
    }

    /**
     * Register the Bluetooth connection information of a device with the Garmin Connect servers
     *
     * @param deviceData Information about the device to pair
     * @param deviceCapabilities Capabilities of the device
     * @param isBle Connection type
     * @param encryptionDiversifier Encrypted Diversifier
     * @param rand Random
     * @param longTermKey Long term key
     * @param callback Final callback for when the results complete
     * @return Cancelable to cancel this call
     */
    override fun registerDeviceKeys(deviceData: ServerDeviceData, deviceCapabilities: String, isBle: Boolean, encryptionDiversifier: String?, rand: String?, longTermKey: String?, callback: ServerCallback<JSONObject?>): Cancelable? {
        val macAddress = deviceData.macAddress
        // Without a MAC address the interface's default implementation handles the request.
        if (macAddress == null) {
            // fall back to default behavior
            return super.registerDeviceKeys(deviceData, deviceCapabilities, isBle, encryptionDiversifier, rand, longTermKey, callback)
        }
        // Bonding info is sent only when all three key values are present. If any one is null, the
        // connection is registered without it.
        val bondingInfo = if (encryptionDiversifier == null || rand == null || longTermKey == null) null else GarminBondingInfo(encryptionDiversifier, rand, longTermKey)
        val connection = ConnectionInfoDto(macAddress, deviceCapabilities, bondingInfo)
        val type = if (isBle) BluetoothConnectionType.LOW_ENERGY else BluetoothConnectionType.CLASSIC
        val updateCall: Call<Void> = getGcService(deviceData).updateBluetoothConnection(deviceData.unitId, type.urlParam, connection)
        updateCall.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // A canceled request never reaches the callback, on either success or failure.
                if (updateCall.isCanceled) {
                    return
                }
                if (!response.isSuccessful) {
                    logger.error("Failed updateDeviceConnectionInfo code: " + response.code())
                    callback.onFailure(NETWORK_EXCEPTION)
                    return
                }
                callback.onResult(null)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                if (updateCall.isCanceled) {
                    return
                }
                logger.error("Failed updateDeviceConnectionInfo", t)
                // The caller always receives the shared NETWORK_EXCEPTION. The original throwable
                // is only logged.
                callback.onFailure(NETWORK_EXCEPTION)
            }
        })
        return Cancelable { updateCall.cancel() }
    }

    /**
     * Fetch the registration status of the device
     *
     * @param deviceData Information about the device
     * @param callback Final callback for when the results complete
     * @return Cancelable to cancel this call
     */
    override fun fetchDeviceCapabilities(deviceData: ServerDeviceData, callback: ServerCallback<DeviceRegistrationDTO>): Cancelable {
        // Shared by both requests. The status response fills the association fields, and
        // findPrimaryTracker fills the tracker fields.
        val deviceInfo: DeviceRegistrationDTO = DeviceRegistrationDTO()
        // the result is delivered once both the status and the registered devices requests are done
        val counter: AtomicInteger = AtomicInteger(2)
        var registeredDevicesCall: Call<ResponseBody>? = null
        val statusCall: Call<JsonObject> = getGcService(deviceData).getDeviceStatus(deviceData.unitId)
        statusCall.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, r: Response<JsonObject>?) {
                // Decremented before the cancel check so the count still reflects a finished
                // request after cancellation. The result is sent only by whichever of the two
                // requests finishes last.
                val progress = counter.decrementAndGet()
                if (statusCall.isCanceled) {
                    return
                }
                try {
                    if (r?.isSuccessful == false) {
                        logger.error("checkRegistration failed code: " + r.code())
                        registeredDevicesCall?.cancel()
                        callback.onFailure(NETWORK_EXCEPTION)
                        return
                    }
                    val response = r?.body()?.toString()
                    if (!TextUtils.isEmpty(response)) {
                        val jsonObject = JSONObject(response)
                        deviceInfo.previousAssociationWithOther = jsonObject.optBoolean("previousAssociationWithOther")
                        deviceInfo.thisDeviceAATOnOtherAccount = jsonObject.optBoolean("thisDeviceAATOnOtherAccount")
                        deviceInfo.deviceID = jsonObject.optLong("deviceId")
                        deviceInfo.aatOnThisAccount = jsonObject.optBoolean("aatOnThisAccount")
                    }
                    // A value of zero or less means the registered devices request already
                    // completed. If it had not, its own completion delivers the result.
                    if (progress <= 0) {
                        callback.onResult(deviceInfo)
                    }
                } catch (e: Throwable) {
                    logger.error("checkRegistration failed", e)
                    registeredDevicesCall?.cancel()
                    callback.onFailure(e)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (statusCall.isCanceled) {
                    return
                }
                // Stops the registered devices request so a later completion from it does not
                // report a result after this failure.
                registeredDevicesCall?.cancel()
                logger.error("checkRegistration failed", t)
                callback.onFailure(t)
            }
        })

        // Assigned only after the status call is enqueued, so the status callbacks use a safe
        // call: this variable can still be null if the status response arrives before
        // requestRegisteredDevices returns.
        registeredDevicesCall = (createDeviceRetriever() as GCDeviceRetriever).requestRegisteredDevices(object : GCDeviceRetriever.RegistrationCallback {
            override fun onSuccess(registeredDevices: JSONArray) {
                DeviceRegistrationDTO.findPrimaryTracker(registeredDevices, deviceInfo, object : CompletionCallback {
                    override fun onComplete() {
                        if (counter.decrementAndGet() <= 0) {
                            callback.onResult(deviceInfo)
                        }
                    }

                    override fun onFailure(e: Exception) {
                        callback.onFailure(e)
                    }
                })
            }

            override fun onFailure(t: Throwable) {
                // Canceling the status call makes its onFailure return early, so only this failure
                // reaches the callback.
                statusCall.cancel()
                callback.onFailure(t)
            }
        })
        return Cancelable {
            statusCall.cancel()
            registeredDevicesCall!!.cancel()
        }
    }

    /**
     * Fetch a device token from the server for sending software updates
     *
     * @param deviceData Information about the device to pair
     * @param callback Final callback for when the results complete
     * @return Cancelable to cancel this call
     */
    override fun fetchDeviceToken(deviceData: ServerDeviceData, callback: ServerCallback<String?>?): Cancelable? {
        // Without a device key, the request falls back to the interface's default implementation.
        val deviceKey = deviceData.deviceKey ?: return super.fetchDeviceToken(deviceData, callback)

        val hasConfigurationFlag = hasConfigurationFlag(deviceData.macAddress)
        val body = RequestBody.create("application/xml; charset=utf-8".toMediaTypeOrNull(), deviceKey)
        // The flag is sent as the string "true" or "false".
        val tokenCall: Call<ResponseBody> = getGcService(deviceData).checkSoftwareUpdate(body, hasConfigurationFlag.toString())
        tokenCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (tokenCall.isCanceled) {
                    return
                }
                if (response.isSuccessful) {
                    // A successful reply with no body is reported as a null token.
                    callback?.onResult(response.body()?.string())
                } else {
                    // An HTTP error becomes the shared network failure. Transport errors below are
                    // passed through unchanged.
                    callback?.onFailure(NETWORK_EXCEPTION)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (tokenCall.isCanceled) {
                    return
                }
                callback?.onFailure(t)
            }
        })
        return Cancelable { tokenCall.cancel() }
    }

    /**
     * Contact the Connect Server to synchronize all registration assets, including activating this device as an
     * activity tracker if isActivityTrackingReset is true.
     *
     * @param deviceData Information about the device to pair
     * @param callback Final callback for when the results complete
     * @return Cancelable to cancel this call
     */
    override fun syncDeviceSettings(deviceData: ServerDeviceData, callback: ServerCallback<RegistrationResult>): Cancelable {
        var isActivityTrackingReset = false
        // Only a PairingState can request activation as the active activity tracker. Other device
        // data never triggers it.
        if (deviceData is PairingState) {
            isActivityTrackingReset = deviceData.optionalFlag == true
        }

        var deviceKey = deviceData.deviceKey
        // Throws IllegalArgumentException when the device XML is missing.
        deviceKey = requireNotNull(deviceKey) { "Device XML must be supplied to register" }

        val languageId = LocaleUtils.getLanguageCode(PairingInitializer.dataCallback.getContext())
        val body = RequestBody.create("application/xml; charset=utf-8".toMediaTypeOrNull(), deviceKey)
        val headers = HashMap<String, String>()
        if (languageId != null) {
            headers["UserLocale"] = languageId
        }
        // Added after UserLocale, so a default header with the same key replaces that value.
        headers.putAll(defaultHeaders)

        val dataCallback = PairingInitializer.dataCallback
        val deviceInfo = deviceData.deviceInfo
        // -1 stands in when there is no device info or product number, so isSupportedProduct
        // always receives a value.
        val currentProductNumber = deviceInfo?.productNumber ?: -1
        if (dataCallback.isSupportedProduct(currentProductNumber)) {
            // Added only for products the data callback reports as supported.
            headers["Preprod"] = "true"
        }

        val registerCall: Call<ResponseBody> = getGcService(deviceData).registerDevice(body, headers)
        registerCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, r: Response<ResponseBody>?) {
                if (registerCall.isCanceled) {
                    return
                }
                if (r != null && r.isSuccessful) {
                    var newRegistration = false
                    try {
                        // A null body becomes "", which makes JSONObject throw. The catch below
                        // then leaves newRegistration false, skips the re-initialization, and
                        // still reports a successful registration.
                        val response = r.body()?.string() ?: ""
                        val jsonObject = JSONObject(response)
                        newRegistration = jsonObject.optBoolean("newRegistration", false)
                        if (!newRegistration) {
                            // Fire-and-forget with the same headers as the registration. Its
                            // outcome is only logged and never changes the result passed to the
                            // callback.
                            reInitializeDeviceAsync(deviceData, headers)
                        }
                    } catch (e: JSONException) {
                        logger.error("Error parsing device registration succeeded JSON response.", e)
                    }

                    val result = RegistrationResult(false, newRegistration)
                    logger.debug("Register device response: " + r.code())
                    if (isActivityTrackingReset) {
                        setActiveActivityTrackerAsync(deviceData, callback, result)
                    } else {
                        callback.onResult(result)
                    }
                } else {
                    onRegisterFailure(r?.errorBody(), r?.code(), callback)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (registerCall.isCanceled) {
                    return
                }
                // An HttpException carries a server response, so it goes through the same error
                // path as a non-2xx reply. Any other throwable is passed on unchanged.
                if (t is HttpException) {
                    val httpException = t
                    val response = httpException.response()
                    onRegisterFailure(response?.errorBody(), response?.code(), callback)
                } else {
                    logger.error("registerDevice non-server error", t)
                    callback.onFailure(t)
                }
            }
        })

        return Cancelable { registerCall.cancel() }
    }

    /**
     * Logs a failed device registration and reports a network failure
     *
     * @param errorBody Error description
     * @param httpCode HTTP status code
     * @param callback Final callback for when the results complete
     */
    protected open fun onRegisterFailure(errorBody: ResponseBody?, httpCode: Int?, callback: ServerCallback<RegistrationResult>) {
        // The error body is read here just for the log. The caller only gets NETWORK_EXCEPTION.
        logger.error("registerDevice error code: " + httpCode + " message: " + errorBody?.string())
        callback.onFailure(NETWORK_EXCEPTION)
    }

    /**
     * Re-initialize the device on the server
     */
    open fun reInitializeDeviceAsync(deviceData: ServerDeviceData, headers: Map<String, String> = emptyMap(), callback: Callback<Void>? = null): Cancelable {
        // No cancel checks here: the optional callback receives every response or failure.
        val reinitCall: Call<Void> = getGcService(deviceData).reinitializeDevice(deviceData.unitId, headers)
        reinitCall.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                logger.info("ReInitialize device succeeded")
                callback?.onResponse(call, response)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                logger.error("ReInitialize device failed", t)
                callback?.onFailure(call, t)
            }
        })
        return Cancelable { reinitCall.cancel() }
    }

    /**
     * Set Primary Activity Tracker and update the enabled status (sequential calls)
     *
     * @param deviceData Information about the device to pair
     * @param callback Final callback for when the results complete
     * @param previousResult Any result from a previous registration call to mix with the final results
     * @return Cancelable to cancel this call
     */
    open fun setActiveActivityTrackerAsync(deviceData: ServerDeviceData, callback: ServerCallback<RegistrationResult>, previousResult: RegistrationResult?): Cancelable {
        val aatCall: Call<Void> = getGcService(deviceData).setPrimaryActivityTracker(deviceData.unitId, "true")
        aatCall.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (aatCall.isCanceled) {
                    return
                }
                if (!response.isSuccessful) {
                    logger.error("setGCActiveActivityTracker PAT failed code: " + response.code())
                    callback.onFailure(NETWORK_EXCEPTION)
                    return
                }
                // Device status is set only after the primary tracker call has returned a
                // response, so the two requests run in sequence.
                val status = JsonObject().apply {
                    addProperty("deviceStatus", DeviceStatus.ACTIVE.status)
                }
                getGcService(deviceData).setDeviceStatus(deviceData.unitId, status).enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        // Checks aatCall because the returned Cancelable only cancels the first
                        // request. Canceling after the first step still suppresses this result,
                        // though the status request keeps running.
                        if (aatCall.isCanceled) {
                            return
                        }
                        if (!response.isSuccessful) {
                            logger.error("setGCActiveActivityTracker status failed code: " + response.code())
                            callback.onFailure(NETWORK_EXCEPTION)
                            return
                        }
                        // The tracker flag is always true here. The new-registration flag is
                        // carried over from the earlier result, or false if there is none.
                        callback.onResult(RegistrationResult(true, previousResult?.isNewRegistration ?: false))
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        if (aatCall.isCanceled) {
                            return
                        }
                        logger.error("setGCActiveActivityTracker status failed", t)
                        callback.onFailure(t)
                    }
                })
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                if (aatCall.isCanceled) {
                    return
                }
                logger.error("setGCActiveActivityTracker PAT failed", t)
                callback.onFailure(t)
            }
        })
        return Cancelable { aatCall.cancel() }
    }

    /**
     * Remove the device from Garmin Connect, then remove its unit names from the transfer helper and disconnect them
     * in the background before notifying the callback.
     *
     * @param deviceData Information about the device to remove
     * @param isPrimaryUser Reported back in the removal result
     * @param callback Final callback for when the results complete
     * @return Cancelable to cancel this call
     */
    @SuppressLint("CheckResult")
    override fun removeDeviceByData(deviceData: ServerDeviceData, isPrimaryUser: Boolean, callback: ServerCallback<RemovalResult>?): RegistrationCancelable {
        val unitId = deviceData.unitId
        // "true" is sent when the app has no name.
        val deletionCall: Call<Void> = getGcService(deviceData).deleteDevice(unitId, PairingInitializer.dataCallback.appName ?: "true")

        var isInProgress = true

        deletionCall.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (!response.isSuccessful) {
                    logger.error("removeDevice failed code: " + response.code())
                    isInProgress = false
                    callback?.onFailure(NETWORK_EXCEPTION)
                    return
                }
                // Database lookups, transfer removal and disconnection run on a new thread instead
                // of the thread Retrofit delivers callbacks on.
                Thread {
                    val unitNames = PairingInitializer.databaseDelegate.getDeviceUnitNames(unitId)
                    if (unitNames.isNotEmpty()) {
                        for (unitName in unitNames.values) {
                            TransferHelper.getInstance().removeDevice(unitName)
                        }
                        // Disconnecting, broadcasting the removal and the success callback all
                        // wait until the settings reload reports back.
                        PairingInitializer.databaseDelegate.loadDeviceSettings(PairingInitializer.dataCallback.getContext(), unitId, null, object : PairingResultCallback<Void?> {
                            override fun onResult(result: Void?) {
                                // The unit name values are treated as MAC addresses, both here and
                                // in onDevicesDisconnected.
                                disconnectDevices(unitId, unitNames.values)
                                logger.debug("removeDevice($unitId) success")
                                isInProgress = false
                                PelmeRiaBroadcaster.broadcastDeviceRemoved(PairingInitializer.dataCallback.getContext(), unitId, null)
                                onDevicesDisconnected(unitId, unitNames.values)
                                callback?.onResult(RemovalResult(true, isPrimaryUser, false))
                            }
                        })
                    } else {
                        logger.debug("removeDevice($unitId) success")
                        isInProgress = false
                        callback?.onResult(RemovalResult(true, isPrimaryUser, false))
                    }
                }.start()
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                logger.error("removeDevice failed", t)
                isInProgress = false
                callback?.onFailure(t)
            }
        })
        return object : RegistrationCancelable {
            override fun cancel() {
                deletionCall.cancel()
                isInProgress = false
            }
        }
    }

    /**
     * Exists for any subclass to override with additional handling after the device was removed and its MAC
     * addresses were disconnected. The default implementation does nothing.
     */
    protected open fun onDevicesDisconnected(unitId: Long, macAddresses: Collection<String>) {
    }

    /**
     * Disconnect the given MAC addresses of the device
     */
    private fun disconnectDevices(unitId: Long, macAddress: Collection<String>) {
        for (mac in macAddress) {
            try {
                // Empty entries are skipped. A failure on one address is logged and does not stop
                // the rest.
                if (!TextUtils.isEmpty(mac)) {
                    PairingInitializer.gdiAdapter.updateDeviceInfo(unitId, mac, true)
                }
            } catch (e: Exception) {
                logger.error("Failed to disconnect $unitId $mac", e)
            }
        }
    }
    /**
     * @return any headers which should be added to all network requests
     */
    protected open val defaultHeaders: Map<String, String>
        get() {
            val headers: MutableMap<String, String> = HashMap()
            // Merged into the registration headers after the locale, so this value wins on a key
            // clash.
            headers["Override"] = "1"
            return headers
        }

    /**
     * Find the device entry for a product, loading the list of devices from the server on the first call
     *
     * @param productNumber   Product number
     * @param applicationUuid Some applications have multiple DeviceDTO entries for the same product, they will
     * differ by their application ID
     * @param callback        Called with the matching device, or null if none matches
     * @return Cancelable, or null if the device list was already loaded and the callback was called directly
     */
    fun getGcDeviceDto(productNumber: String, applicationUuid: String?, callback: ServerCallback<PairableDevice?>): Cancelable? {
        val country = SsoEnvironmentHelper.getUserCountry(PairingInitializer.dataCallback.getContext())
        // already has registered devices locally
        if (registeredDevices != null) {
            callback.onResult(findMatchingDevice(productNumber, applicationUuid, country))
            return null
        }

        val deviceListCall: Call<DeviceListResponse> = getGcService(null).getDeviceList()
        deviceListCall.enqueue(object : Callback<DeviceListResponse> {
            override fun onResponse(call: Call<DeviceListResponse>, response: Response<DeviceListResponse>) {
                // A null body leaves the cache null, so the next call asks the server again. The
                // callback then receives null.
                registeredDevices = response.body()?.devices
                callback.onResult(findMatchingDevice(productNumber, applicationUuid, country))
            }

            override fun onFailure(call: Call<DeviceListResponse>, t: Throwable) {
                if (deviceListCall.isCanceled) {
                    return
                }
                logger.error("getGCDeviceDto productNumber failed", t)
                callback.onFailure(t)
            }
        })
        return Cancelable { deviceListCall.cancel() }
    }

    private fun findMatchingDevice(productNumber: String, applicationKey: String?, country: String): DeviceDTO? {
        return registeredDevices?.let { registeredDevices ->
            registeredDevices.find {
                // Devices outside the user's country are never matched, whatever their product
                // number.
                if (it.matchesCountry(country)) {
                    val unitIdStr = it.unitIdString
                    // the product number is held in characters 5 to 8 of the ID string
                    if (unitIdStr != null && unitIdStr.length >= 9) {
                        // Indices 5 to 8 inclusive, for example "ABCDE1234XYZ" gives "1234". The
                        // comparison ignores case.
                        val pNum = unitIdStr.substring(5, 9)
                        if (productNumber.equals(pNum, true)) {
                            // With no application key, the first device that matches country and
                            // product wins. With a key, the device's key must also match, ignoring
                            // case.
                            if (!TextUtils.isEmpty(applicationKey)) {
                                return@find applicationKey.equals(it.applicationKey, true)
                            }
                            return@find true
                        }
                    }
                }
                false
            }
        }
    }

    /**
     * Get a retrofit service instance for making requests
     */
    open fun getGcService(deviceData: ServerDeviceData?): DeviceRegistrationApi {
        val connectEnvironment = networkServiceFactory?.env
        // Uses the current environment's host name as base URL. Throws when there is no factory or
        // it returns no Retrofit instance.
        return networkServiceFactory?.createService(connectEnvironment?.hostName)?.create(DeviceRegistrationApi::class.java)
            ?: throw IllegalArgumentException("networkServiceFactory is null and getGcService isn't overridden")
    }

    /**
     * Get an instance of the BondBlacklistApi for one of the Garmin services gateways
     */
    open fun getGcServiceForUrl(baseUrl: String): BondBlacklistApi {
        // Same failure rule as getGcService, but with an explicit base URL such as the gateway
        // host.
        return networkServiceFactory?.createService(baseUrl)?.create(BondBlacklistApi::class.java)
            ?: throw IllegalArgumentException("networkServiceFactory is null and getGcService isn't overridden")
    }

    private fun hasConfigurationFlag(macAddress: String?): Boolean {
        if (macAddress == null) {
            return false
        }
        return try {
            val adapter = PairingInitializer.gdiAdapter
            val profile: DeviceProfile? = adapter.getDeviceProfile(macAddress)
            // True only when the device profile lists configuration flag 20. A missing profile or
            // any exception gives false.
            profile?.configurationFlags?.contains(20) == true
        } catch (e: Throwable) {
            false
        }
    }

    enum class DeviceStatus(val status: String) {
        ACTIVE("active"),
        ACTIVE_OFF("active_activity_tracking_off"),
        RETIRED("retired");
    }

    companion object {
        /**
         * One instance is shared by every network failure this class reports.
         */
        private val NETWORK_EXCEPTION = PairingException(SetupFailureType.NETWORK)

        fun createDeviceRetriever(): DeviceRetriever = run {
            val serverDelegate = PairingInitializer.serverDelegate
            // Throws IllegalArgumentException when the library's server delegate is not this
            // class.
            require(serverDelegate is PairingRetrofitServerDelegate) { "Pairing library is not initialized or not using PairingRetrofitServerDelegate" }
            val networkServiceFactory = serverDelegate.getNetworkServiceFactory()
            // Throws IllegalArgumentException when the delegate was created without a factory.
            require(networkServiceFactory != null) { "PairingRetrofitServerDelegate does not have networkServiceFactory" }

            // A factory that already implements GCDeviceRetriever.ServiceFactory is reused
            // directly. Otherwise an adapter forwards to it, and a null base URL falls back to the
            // current environment's host name.
            val serviceFactory = (networkServiceFactory as? GCDeviceRetriever.ServiceFactory)
                ?: object : GCDeviceRetriever.ServiceFactory {
                    override fun createService(baseUrl: String?): Retrofit {
                        return networkServiceFactory.createService(baseUrl ?: getEnv()?.hostName)!!
                    }

                    override fun getEnv(): ConnectEnvironment? {
                        return networkServiceFactory.env
                    }
                }
            GCDeviceRetriever(serviceFactory, JsonDeviceParser())
        }
    }
}
