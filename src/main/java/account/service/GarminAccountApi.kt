/*
 * Retrofit interface for two calls: a form-encoded POST that checks an access token, and a GET
 * that loads a customer by id.
 */
package account.service

import com.garmin.account.network.AccessTokenInfo
import com.garmin.account.network.CustomerInfo
import java.util.UUID
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface GarminAccountApi {
    /**
     * These headers are sent on every token-info request, and the token travels in the form body
     * rather than in the URL.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded", "Accept-Language: en_US", "Accept-Charset: UTF-8")
    @FormUrlEncoded
    @POST("/api/oauth/tokeninfo")
    open suspend fun getTokenInfo(@Field("access_token") accessToken: String): Response<AccessTokenInfo>?

    @GET("customerBusinessServices/rest/GarminCustomer/customers/{customerId}")
    open suspend fun getCustomer(
        @Path("customerId") customerId: UUID?,
        @Header("x-garmin-client-id") clientId: String?
    ): CustomerInfo?
}
