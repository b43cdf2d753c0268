/*
 * Retrofit API that fetches the registered device list as an unparsed response body.
 */
package device.registration.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface DeviceRegistrationService {

    @GET("/device-service/deviceregistration/devices")
    fun listDevices(): Call<ResponseBody>
}
