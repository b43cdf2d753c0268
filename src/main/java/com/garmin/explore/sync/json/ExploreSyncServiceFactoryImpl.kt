/*
 * Builds the web sync service, choosing a JSON-backed or protobuf-backed implementation by
 * serialization format. create keeps one cached entry keyed by base URL and format, and it builds
 * a new service only on a miss. The protobuf path joins a Retrofit client for SyncV2Api with
 * record mappers inside SyncRemoteRepository, while the JSON path hands off to
 * ExploreSyncServiceJsonCreator. Requests use a gzip-enabled copy of the injected uncompressed
 * client, which is built on the first request.
 */
package com.garmin.explore.sync.json

import com.garmin.explore.sync.WebSyncSerializationFormat
import com.garmin.sync.SyncLineType
import okhttp3.OkHttpClient
import httpclient.GzipRequestInterceptor
import httpclient.HttpMoshiConfig
import httpclient.KeyedServiceEntry
import httpclient.ResponseConverter
import httpclient.ServiceCache
import javax.inject.Provider
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.Request
import retrofit2.Retrofit
import app.sync.convert.ChangeSyncMapper
import app.sync.convert.CollectionListPartMapper
import app.sync.convert.CollectionPartMapper
import app.sync.convert.ContactSyncMapper
import app.sync.convert.LineSyncMapper
import app.sync.convert.WaypointSyncMapper
import app.sync.convert.WebChangesMapper
import app.talbetra.createConverterFactory
import app.talbetra.SyncRemoteRepository
import app.talbetra.SyncV2Api
import app.talbetra.WebSyncService
import app.talbetra.WebSyncService.WebSyncServiceFactory

class ExploreSyncServiceFactoryImpl(
  private val httpClientMoshi: HttpMoshiConfig,
  private val uncompressedOkHttpClient: Provider<OkHttpClient>,
  private val defaultPointName: String
) : WebSyncServiceFactory {
  private val serviceCache = ServiceCache<WebSyncSerializationFormat, WebSyncService>()
  private val converterFactory = ResponseConverter(httpClientMoshi)

  /**
   * Copies the uncompressed client's builder and adds GzipRequestInterceptor, so the injected
   * client itself stays unchanged. NONE mode puts no lock around the first initialization.
   */
  private val okHttpClient: Lazy<OkHttpClient> =
    lazy(mode = LazyThreadSafetyMode.NONE) {
      uncompressedOkHttpClient.get().newBuilder()
        .addInterceptor(GzipRequestInterceptor())
        .build()
    }

  override fun create(
    baseUrl: String,
    webSyncSerialozationFormat: WebSyncSerializationFormat
  ): WebSyncService {
    // Reuse the last created service while base URL and format stay the same
    val cache = serviceCache
    // On a miss the new service replaces the single stored entry, so switching back and forth
    // between two URLs or formats rebuilds a service each time.
    return cache.cachedEntry.get()?.findService(baseUrl, webSyncSerialozationFormat)
      ?: createService(baseUrl, webSyncSerialozationFormat).also {
        cache.cachedEntry.lazySet(KeyedServiceEntry(baseUrl, webSyncSerialozationFormat, it))
      }
  }

  fun createService(baseUrl: String, webSyncSerializationFormat: WebSyncSerializationFormat): WebSyncService {
    // The when has no else branch, so a new format value needs its own branch here.
    return when (webSyncSerializationFormat) {
      WebSyncSerializationFormat.Json -> createJsonService(baseUrl)
      WebSyncSerializationFormat.Protobuf -> createProtobufService(baseUrl)
    }
  }

  /**
   * Each call makes a fresh creator, which builds its own lazy gzip client instead of using this
   * factory's okHttpClient.
   */
  private fun createJsonService(endpoint: String): WebSyncService {
    return ExploreSyncServiceJsonCreator(
      httpClientMoshi = httpClientMoshi,
      uncompressedOkHttpClient = uncompressedOkHttpClient,
      defaultPointName = defaultPointName
    ).createService(endpoint)
  }

  private fun createProtobufService(endpoint: String): WebSyncService {
    // Passing the Lazy instead of its value leaves the client unbuilt until the first call is
    // made.
    val retrofit =
      Retrofit.Builder()
        .addConverterFactory(createConverterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(endpoint)
        .callFactory(ProtobufCallFactory(okHttpClient))
        .build()

    val syncService = retrofit.create(SyncV2Api::class.java)

    // Sync mappers
    val changeMapper = ChangeSyncMapper()
    val routeMapper = LineSyncMapper(SyncLineType.ROUTE, defaultPointName)
    val trackMapper = LineSyncMapper(SyncLineType.TRACK, defaultPointName)
    val activityMapper = LineSyncMapper(SyncLineType.ACTIVITY, defaultPointName)
    val courseMapper = LineSyncMapper(SyncLineType.COURSE, defaultPointName)
    val waypointMapper = WaypointSyncMapper()
    val collectionPartMapper = CollectionPartMapper()
    val collectionListPartMapper = CollectionListPartMapper()
    val changesMapper = WebChangesMapper()
    val contactMapper = ContactSyncMapper()

    // The arguments are positional and must match the order of the repository's constructor. The
    // four LineSyncMapper instances share one type, so swapping two of them would still compile.
    return SyncRemoteRepository(
      syncService,
      converterFactory,
      changeMapper,
      waypointMapper,
      changesMapper,
      routeMapper,
      trackMapper,
      activityMapper,
      courseMapper,
      collectionListPartMapper,
      collectionPartMapper,
      contactMapper,
    )
  }

  /**
   * Reading the lazy value in newCall is what builds the gzip client on the first request.
   */
  private class ProtobufCallFactory(
    private val lazyOkHttpClient: Lazy<OkHttpClient>,
  ) : Call.Factory {
    override fun newCall(
      request: Request
    ): Call {
      return lazyOkHttpClient.value.newCall(request)
    }
  }
}
