/*
 * Declares Retrofit endpoints that return raw Gson JsonObject calls: one lists firmware updates
 * for a unit and part number, the other fetches a config file for an image-set version.
 */
package firmware

import retrofit2.Call
import com.google.gson.JsonObject
import retrofit2.http.GET as GetRequest
import retrofit2.http.Headers as RequestHeaders
import retrofit2.http.Path as PathParam

interface FirmwareApi {

  @RequestHeaders("Garmin-Client-Name: ConnectMobile")
  @GetRequest("v1/devices/{unitId}/products/{partNumber}/versions/0.0/updates")
  fun fetchUpdates(@PathParam("unitId") unitId: Long, @PathParam("partNumber") partNumber: String): Call<JsonObject>

  @GetRequest("v{version}/config.json")
  fun fetchConfig(@PathParam("version") imageSetVersion: Int): Call<JsonObject>


}
