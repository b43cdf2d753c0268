package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The device-software endpoint: posts the device XML and returns the updates offered for it.
 */
interface DeviceSoftwareApi {
    @POST(".")
    fun postDeviceSoftware(
        @Header("Accept") accept: String,
        @Header("X-Client-Name") clientName: String,
        @Header("X-Client-Version") clientVersion: String,
        @Header("X-Platform") platform: String,
        @Header("X-Platform-Version") platformVersion: String,
        @Header("X-Platform-Build") platformBuild: String,
        @Body body: RequestBody,
    ): Call<ResponseBody>
}
