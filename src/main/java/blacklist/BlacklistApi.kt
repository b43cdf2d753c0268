/*
 * Declares the Retrofit GET call that downloads the blacklist JSON as a raw body.
 */
package blacklist

import okhttp3.ResponseBody
import retrofit2.http.GET

interface BlacklistApi {
    @GET("/com.example.app/bond/blacklist.json")
    suspend fun fetchBlacklist(): ResponseBody
}
