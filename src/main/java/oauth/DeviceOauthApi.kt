/*
 * Retrofit endpoints for fetching a V1 token and the device OAuth tokens for an application key,
 * both as suspend calls that return the raw HTTP response.
 */
package oauth

import com.garmin.explore.account.network.DeviceOauth1DataImpl
import com.garmin.explore.account.network.V1TokenImpl
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceOauthApi {
  @GET("V2/Sync/Account/GetV1Token")
  suspend fun getV1Token(@Query("refreshCache") refreshCache: Boolean): Response<V1TokenImpl>

  /**
   * The leading slash makes this path resolve from the base URL's host root, dropping any path in
   * the base URL; the header defaults apply unless a caller passes other values.
   */
  @GET("/oauth-service/oauth/tokens/device/{applicationKey}")
  suspend fun getDeviceOauth(
    @Header("Connection") connection: String = "Keep-Alive",
    @Header("Cache-Control") cacheControl: String = "no-cache",
    @Header("User-Agent") userAgent: String = "com.example.app",
    @Path(value = "applicationKey", encoded = false) applicationKey: String
  ): Response<List<DeviceOauth1DataImpl>>
}
