/*
 * Declares the map download client contract and builds its implementation: MapDownloadApiFactory
 * creates a Retrofit instance for a base URL, configured with Moshi converters and an RxJava2 call
 * adapter, and wraps the generated MapDownloadService2 in RetrofitMapDownloadApi. getImageMap
 * keeps the built api in apiCache and returns it again when the stored entry yields a service for
 * the requested base URL, so the Retrofit setup runs only on a miss. createApi always builds a
 * fresh api and bypasses the cache.
 */
package mapdownload.api

import com.garmin.explore.mapdownload.network.MapDownloadApiModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.LimitedMapFilesResponse
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapPackageUniqueIdWithVersion
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapTypeNameModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.PackageTypeWithRevision
import httpclient.HttpMoshiConfig
import httpclient.ReferenceHolder
import httpclient.ServiceEntry
import httpclient.ServiceFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import io.reactivex.Single

/**
 * Each operation comes as a pair over the same endpoint: a suspend fetch form that returns the
 * result directly, and an observe form that returns Single.
 */
interface MapDownloadApi {
    suspend fun fetchPackages(filter: List<PackageTypeWithRevision>): List<MapDownloadApiModel.Package>

    fun observePackages(filter: List<PackageTypeWithRevision>): Single<List<MapDownloadApiModel.Package>>

    suspend fun fetchLimitedMapFiles(
            packageTypesWithRevision: List<PackageTypeWithRevision>,
            boundingBoxString: String,
            includeHunt: Boolean
    ): LimitedMapFilesResponse

    fun observeLimitedMapFiles(
            packageTypesWithRevision: List<PackageTypeWithRevision>,
            boundingBoxString: String,
            includeHunt: Boolean
    ): Single<LimitedMapFilesResponse>

    suspend fun fetchMapTypeNames(packageTypesWithRevision: List<PackageTypeWithRevision>, includeHunt: Boolean): List<MapTypeNameModel>

    fun observeMapTypeNames(packageTypesWithRevision: List<PackageTypeWithRevision>, includeHunt: Boolean): Single<List<MapTypeNameModel>>

    fun observeUpdates(
            filter: List<PackageTypeWithRevision>,
            packages: List<MapPackageUniqueIdWithVersion>
    ): Single<List<MapDownloadApiModel.Package>>

    suspend fun fetchUpdates(
            filter: List<PackageTypeWithRevision>,
            packages: List<MapPackageUniqueIdWithVersion>
    ): List<MapDownloadApiModel.Package>

    /**
     * Both defaults can be replaced. By default the Moshi config carries the adapters from
     * MapDownloadMoshiConfig, and each factory gets its own new OkHttpClient for its requests.
     */
    class MapDownloadApiFactory(
            private val httpClientMoshi: HttpMoshiConfig = HttpMoshiConfig.create(MapDownloadMoshiConfig(),),
            private val okhttpCallFactory: Call.Factory = OkHttpClient(),
    ) : ServiceFactory<MapDownloadApi> {
        private val apiCache = ReferenceHolder<MapDownloadApi>()

        // Reuses the last created api while the base URL stays the same
        override fun getImageMap(baseUrl: String): MapDownloadApi {
            var ref = apiCache.reference.get()
            // ref is null before the first call; the safe call then yields null and forces a
            // build.
            var api = ref?.findService(baseUrl)
            if (api == null) {
                api = createApi(baseUrl)
                // The new entry pairs baseUrl with the api and replaces the held one, so only the
                // most recently built api is kept.
                apiCache.reference.lazySet(ServiceEntry(baseUrl, api))
            }
            return api
        }

        fun createApi(baseUrl: String): MapDownloadApi {

            // The RxJava2 call adapter is what lets the Single-returning observe methods of
            // MapDownloadService2 be called; without it Retrofit fails when creating those calls.
            val retrofit = Retrofit.Builder()
                    .addConverterFactory(httpClientMoshi.converter)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .callFactory(okhttpCallFactory)
                    .build()

            return RetrofitMapDownloadApi(retrofit.create(MapDownloadService2::class.java))
        }
    }
}
