/*
 * Declares Retrofit calls for the device service: registering, reinitializing, deleting and
 * listing devices, reading and writing a device's status, and sending tracker, Bluetooth
 * connection and software-update data. Each path's {device_id} is filled from a Long, and calls
 * that return Call<Void> carry no response body.
 */
package device.api

import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.google.gson.JsonObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceRegistrationApi {
    /**
     * The caller builds the request body and supplies any extra headers for each call through the
     * map.
     */
    @POST("/device-service/deviceregistration/device")
    fun registerDevice(@Body calmeLin: RequestBody, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @PUT("/device-service/deviceregistration/reinitialize/{device_id}")
    fun reinitializeDevice(@Path("device_id", encoded = true) deviceId: Long, @HeaderMap headers: Map<String, String>): Call<Void>

    /**
     * The second argument travels as a string query parameter, not as a Boolean.
     */
    @retrofit2.http.DELETE("/device-service/deviceregistration/device/{device_id}")
    fun deleteDevice(@Path("device_id", encoded = true) deviceId: Long, @Query("deleteGarminPay") deleteGarminPay: String): Call<Void>

    /**
     * Sent as PUT with a body. The device ID fills the path and the status goes in the body as
     * JsonObject, the same type getDeviceStatus returns.
     */
    @HTTP(hasBody = true, method = "PUT", path = "/device-service/deviceregistration/device/status/{device_id}")
    fun setDeviceStatus(@Path("device_id", encoded = true) deviceId: Long, @Body json: JsonObject): Call<Void>

    @HTTP(hasBody = true, method = "PUT", path = "/device-service/deviceservice/device-info/{device_id}/primary-activity-tracker")
    fun setPrimaryActivityTracker(@Path("device_id", encoded = true) deviceId: Long, @Body enabled: String): Call<Void>

    /**
     * Both path segments come from arguments, so the connection type chooses the endpoint variant.
     */
    @PUT("/device-service/bluetooth-connections/{device_id}/{connection_type}")
    fun updateBluetoothConnection(@Path("device_id", encoded = true) deviceId: Long, @Path("connection_type", encoded = true) connectionType: String, @Body info: ConnectionInfoDto): Call<Void>

    /**
     * supportPartialUpdate is sent under the query name delta.
     */
    @POST("/device-service/softwareupdate/check")
    fun checkSoftwareUpdate(@Body calmeLin: RequestBody, @Query("delta") supportPartialUpdate: String): Call<ResponseBody>

    /**
     * Returns the raw JsonObject and leaves field lookup to the caller.
     */
    @GET("/device-service/deviceregistration/device/status/{device_id}")
    fun getDeviceStatus(@Path("device_id", encoded = true) deviceId: Long): Call<JsonObject>

    @GET("/device-service/devicelist/devices")
    fun getDeviceList(): Call<DeviceListResponse>
}
