/*
 * Builds the JSON-backed sync service from a Retrofit client for ExploreSyncApi, using the Moshi
 * converter from HttpMoshiConfig, together with JSON converters and mappers inside
 * ExploreSyncRepository. As on the protobuf path, requests go through a gzip-enabled copy of the
 * uncompressed OkHttp client, which is built only on the first request.
 */
package com.garmin.explore.sync.json

import com.garmin.explore.sync.json.serializationconverter.JsonChangesConverter
import com.garmin.explore.sync.json.serializationconverter.JsonCollectionConverter
import com.garmin.explore.sync.json.serializationconverter.JsonLineConverter
import com.garmin.explore.sync.json.serializationconverter.JsonWaypointConverter
import okhttp3.OkHttpClient
import httpclient.GzipRequestInterceptor
import httpclient.HttpMoshiConfig
import httpclient.ResponseConverter
import javax.inject.Provider
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Call
import okhttp3.Request
import sync2.ExploreSyncApi
import sync2.ExploreSyncRepository
import retrofit2.Retrofit
import sync.mapping.CollectionListMapper
import sync.mapping.ContactMapper
import sync.mapping.DigestMapper
import app.talbetra.WebSyncService

class ExploreSyncServiceJsonCreator(
  private val httpClientMoshi: HttpMoshiConfig,
  private val uncompressedOkHttpClient: Provider<OkHttpClient>,
  private val defaultPointName: String
  ) {

  private val converterFactory = ResponseConverter(httpClientMoshi)

  /**
   * Each creator instance holds its own lazily built client, so creators don't share clients. NONE
   * mode adds no locking around the first initialization.
   */
  private val okHttpClient: Lazy<OkHttpClient> = lazy(mode = LazyThreadSafetyMode.NONE) {
      uncompressedOkHttpClient.get()
        .newBuilder()
        .addInterceptor(GzipRequestInterceptor())
        .build()
    }

  fun createService(baseUrl: String): WebSyncService {
    val retrofit = Retrofit.Builder()
      .addConverterFactory(httpClientMoshi.converter)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .baseUrl(baseUrl)
      .callFactory(JsonCallFactory(okHttpClient))
      .build()

    val exploreSyncApi = retrofit.create(ExploreSyncApi::class.java)
    val digestMapper = DigestMapper()
    // defaultPointName reaches only the line converter.
    val lineConverter = JsonLineConverter(defaultPointName)
    val waypointConverter = JsonWaypointConverter()
    val waypointListConverter = JsonCollectionConverter()
    val collectionListMapper = CollectionListMapper()
    val changesConverter = JsonChangesConverter()
    val contactMapper = ContactMapper()

    // The arguments are positional and must follow the repository's constructor order.
    return ExploreSyncRepository(exploreSyncApi, converterFactory, digestMapper, lineConverter, waypointConverter, waypointListConverter, collectionListMapper, changesConverter, contactMapper)
  }

  /**
   * Resolves the lazy client on each newCall, so createService itself builds no HTTP client.
   */
  private class JsonCallFactory(
    private val lazyOkHttpClient: Lazy<OkHttpClient>,
  ) : Call.Factory {
    override fun newCall(
      request: Request
    ): Call {
      return lazyOkHttpClient.value.newCall(request)
    }
  }
}
