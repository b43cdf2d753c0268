/*
 * Exposes the account endpoints to callers, with most results as HttpClientResponse over the
 * account interfaces instead of raw Retrofit types. The exceptions are registerDevice, which keeps
 * the Retrofit Response; getConnectDeviceList, which returns the network ConnectDevicesListImpl;
 * and logSyncEvents, a bare Completable. ServiceFactory builds the stack: an ExploreAccountApi
 * with the Moshi converter, an RxJava2 call adapter and the given call factory, handed together
 * with a ResponseConverter to ExploreAccountServiceImpl.
 */
package account

import com.garmin.explore.account.network.ConnectDevicesListImpl
import com.garmin.explore.account.network.ConsentType
import com.garmin.explore.account.network.CreateExploreAccountResult
import com.garmin.explore.account.network.ExploreAccountServiceImpl
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.account.network.WebAssociateType
import device.unit.UnitId
import httpclient.HttpClientResponse
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ResponseConverter
import httpclient.ServiceEntry
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.UUID
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ExploreAccountService2 {

    fun createExploreAccount(): Observable<HttpClientResponse<CreateExploreAccountResult>>

    fun createExploreAccountAtLocation(location: String): Observable<HttpClientResponse<CreateExploreAccountResult>>

    fun checkExploreUserCreateStatus(jobId: Int): Observable<HttpClientResponse<Int>>

    suspend fun getExploreDeviceList(clientId: String, includeBetaDevices: Boolean): HttpClientResponse<List<DeviceGroup>>

    /**
     * Callers must check the raw Response status themselves; UnitId and WebAssociateType replace
     * the strings the API takes.
     */
    fun registerDevice(
        clientId: String,
        unitId: UnitId,
        associateType: WebAssociateType
    ): Single<Response<ResponseBody>>

    fun addUserRole(clientId: String): Single<HttpClientResponse<ResponseBody>>

    fun getMapShareInfo(clientId: String): Single<HttpClientResponse<WebMapShareInfo>>

    suspend fun getConnectDeviceList(clientId: String, includeBetaDevices: Boolean): HttpClientResponse<ConnectDevicesListImpl>

    fun getRegisteredDevices(clientId: String, forceCacheRefresh: Boolean): Single<HttpClientResponse<List<ExploreDevice>>>

    fun getConsents(): Single<HttpClientResponse<List<ConsentRecord>>>

    fun updateConsent(
        consentTypeId: ConsentType,
        accountId: UUID,
        appVersion: String
    ): Single<HttpClientResponse<ConsentRecord>>

    fun logSyncEvents(syncEvents: List<SyncEvent>): Completable

    class ServiceFactory constructor(
        private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(AccountMoshiContributor()),
        private val okhttpCallFactory: Call.Factory = OkHttpClient()
    ) : httpclient.ServiceFactory<ExploreAccountService2> {

        /**
         * Keeps a single ServiceEntry, the last base URL and the service built for it, so only one
         * base URL is cached at a time.
         */
        private val cache = ReferenceHolder<ExploreAccountService2>()

        override fun getImageMap(baseUrl: String): ExploreAccountService2 {
            // Reuse the cached service while the base URL is unchanged.
            val cache = cache.reference.get()
            // With one entry kept, calls for base URLs A, A, B, A build three services: the second
            // A reuses the first, B replaces it, and the last A rebuilds.
            return cache?.findService(baseUrl) ?: createService(baseUrl).also {
                this.cache.reference.lazySet(ServiceEntry(baseUrl, it))
            }
        }

        fun createService(
            baseUrl: String
        ): ExploreAccountService2 {
            // Because the API paths start with a slash, Retrofit resolves them from the host root,
            // so any path in baseUrl is dropped; baseUrl throws if the string is not a valid HTTP
            // URL.
            val api = Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
                .create(ExploreAccountApi::class.java)
            // Uses the same HttpMoshiConfig as the Retrofit converter, so both parse with the same
            // adapters.
            val converter = ResponseConverter(httpClientMoshi)
            return ExploreAccountServiceImpl(api, converter)
        }
    }
}
