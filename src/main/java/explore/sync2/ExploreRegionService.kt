/*
 * Declares a per-account lookup of region sync and consent information, offered as RxJava
 * `Single`/`Observable` and as a suspend call. It also declares a nested factory that builds a
 * Retrofit-backed implementation and keeps one service in a single-entry cache. `forAccount` turns
 * the account type into an API URL and passes it to `getImageMap`. `getImageMap` reuses the cached
 * service when the held entry yields one for that URL; otherwise it calls `createService`.
 * `createService` wires the Moshi converter, the RxJava2 adapter and the call factory, then wraps
 * `SyncApi` in `ExploreRegionServiceImpl`.
 */
package explore.sync2

import app.account.accountApiUrl
import com.garmin.account.ExploreAccountType
import com.garmin.explore.region.network.ConsentInfo
import com.garmin.explore.region.network.ExploreRegionServiceImpl
import com.garmin.explore.region.network.SyncInfo
import httpclient.HttpClientResponse
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ResponseConverter
import httpclient.ServiceEntry
import java.util.UUID
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import io.reactivex.Observable
import io.reactivex.Single

interface ExploreRegionService {
    fun fetchSyncInfo(accountId: UUID): Single<SyncInfo>

    fun fetchSyncInfoMaybe(accountId: UUID): Observable<SyncInfo>

    fun fetchConsentInfo(
        clientId: String,
        accountId: UUID
    ): Single<ConsentInfo>

    fun fetchSyncResult(accountId: UUID): Single<HttpClientResponse<SyncInfo>>

    suspend fun fetchSyncResultSuspend(accountId: UUID): HttpClientResponse<SyncInfo>

    class ServiceFactory(
        private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(SyncInfoMoshiConfig()),
        private val okhttpCallFactory: Call.Factory = OkHttpClient()
    ) : httpclient.ServiceFactory<ExploreRegionService> {
        // Holds at most one `ServiceEntry`, so alternating between two base URLs rebuilds a
        // service on every switch.
        private val cache = ReferenceHolder<ExploreRegionService>()

        override fun getImageMap(baseUrl: String): ExploreRegionService {
            val cached = cache.reference.get()
            // Two threads that miss at the same time can each build a service; whichever `lazySet`
            // lands last stays cached.
            return cached?.findService(baseUrl) ?: createService(baseUrl).also { service ->
                // overwrite any existing reference
                cache.reference.lazySet(ServiceEntry(baseUrl, service))
            }
        }

        // Builds a fresh service on every call without touching the cache, so calling it directly
        // bypasses reuse.
        fun createService(baseUrl: String): ExploreRegionService {
            val retrofit = Retrofit.Builder()
                .addConverterFactory(httpClientMoshi.converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
            return retrofit.create(SyncApi::class.java).let {
                ExploreRegionServiceImpl(it, ResponseConverter(httpClientMoshi))
            }
        }

        // Each account type maps to its own base URL, so switching account types replaces the
        // cached service.
        fun forAccount(exploreAccountType: ExploreAccountType) = getImageMap(exploreAccountType.accountApiUrl())

    }
}
