/*
 * Declares one Retrofit GET that fetches the bond blacklist JSON unparsed.
 */
package device.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface BondBlacklistApi {
    @GET("/mobile-data/bond/blacklist.json")
    fun getBlacklist(): Call<ResponseBody>
}
