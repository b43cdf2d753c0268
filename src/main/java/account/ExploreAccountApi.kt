/*
 * Declares the Retrofit HTTP endpoints behind the account service: account creation and its status
 * check, Explore and Connect device lists, device registration, user roles, MapShare info,
 * consents and sync-event logging. ExploreAccountService2.ServiceFactory builds the implementation
 * with an RxJava2 call adapter, so the Observable, Single and Completable methods send their
 * request only when subscribed, while the suspend methods send it when called from a coroutine.
 * Most methods return the Retrofit Response itself, so a non-2xx status arrives as a value to
 * inspect rather than as an error.
 */
package account

import com.garmin.explore.account.network.ConnectDevicesListImpl
import com.garmin.explore.account.network.CreateExploreAccountResult
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.account.network.UserRole
import com.garmin.explore.account.network.WebConsentImpl
import com.garmin.explore.account.network.WebDeviceFamilyModelImpl
import com.garmin.explore.account.network.WebMapShareInfoImpl
import com.garmin.explore.account.network.WebRegisteredDeviceModelImpl
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

internal interface ExploreAccountApi {

    @POST("/V2/Sync/Account/CreateExploreAccount")
    fun createExploreAccount(): Observable<Response<CreateExploreAccountResult>>

    /**
     * Posts to the same path as createExploreAccount, adding the location as a query parameter.
     */
    @POST("/V2/Sync/Account/CreateExploreAccount")
    fun createExploreAccountAtLocation(
        @Query("location") location: String
    ): Observable<Response<CreateExploreAccountResult>>

    /**
     * The response body is parsed as a bare Int.
     */
    @POST("/V2/Sync/Account/CheckExploreUserCreateStatus")
    fun checkExploreUserCreateStatus(
        @Query("jobId") jobId: Int
    ): Observable<Response<Int>>

    /**
     * With Response as the return type, a non-2xx status comes back as the Response rather than
     * being thrown from the suspend call.
     */
    @GET("/V2/Sync/Device/GetExploreDeviceList")
    suspend fun getExploreDeviceList(
        @Header("x-garmin-client-id") clientId: String,
        @Query("includeBetaDevices") includeBetaDevices: Boolean
    ): Response<List<WebDeviceFamilyModelImpl>>

    /**
     * The body is left unparsed as ResponseBody, so callers read only the status and raw bytes.
     */
    @POST("/V2/Sync/Device/RegisterDevice")
    fun registerDevice(
        @Header("x-garmin-client-id") clientId: String,
        @Query("unitId") unitId: String, @Query("associationType") associationType: String
    ): Single<Response<ResponseBody>>

    @POST("/V2/Sync/User/AddUserRole")
    fun addUserRole(
        @Header("x-garmin-client-id") clientId: String,
        @Query("userRole") userRole: UserRole
    ): Single<Response<ResponseBody>>

    @GET("/V2/Sync/Device/GetConnectDeviceList")
    suspend fun getConnectDeviceList(
        @Header("x-garmin-client-id") clientId: String,
        @Query("includeBetaDevices") includeBetaDevices: Boolean
    ): Response<ConnectDevicesListImpl>

    @GET("/V2/Sync/User/GetMapShareInfo")
    fun getMapShareInfo(
        @Header("x-garmin-client-id") clientId: String
    ): Single<Response<WebMapShareInfoImpl>>

    @GET("/V2/Sync/Device/GetRegisteredDevices")
    fun getRegisteredDevices(
        @Header("x-garmin-client-id") clientId: String,
        @Query("forceCacheRefresh") forceCacheRefresh: Boolean
    ): Single<Response<List<WebRegisteredDeviceModelImpl>>>

    /**
     * Unlike most endpoints here, the consent calls send no x-garmin-client-id header.
     */
    @GET("/V2/Sync/Consent")
    fun getConsents(): Single<Response<List<WebConsentImpl>>>

    @POST("/V2/Sync/Consent")
    fun updateConsent(@Body webConsent: WebConsentImpl): Single<Response<WebConsentImpl>>

    /**
     * Completable reads no body; with the RxJava2 adapter, a non-2xx status ends it with an
     * HttpException error.
     */
    @POST("/V2/Sync/Event/LogSyncEvent")
    fun logSyncEvents(@Body syncEvents: List<SyncEvent>): Completable
}
