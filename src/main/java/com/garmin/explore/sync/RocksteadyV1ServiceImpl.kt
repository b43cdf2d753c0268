/*
 * Fetches sync data for one device IMEI from V1SyncApi and wraps each outcome in an
 * HttpClientResponse through responseConverter. Last-sync times follow an explicit
 * success-or-error path. Social addresses, quick texts and presets are each passed straight to
 * toResponse.
 */
package com.garmin.explore.sync

import app.talbetra.V1SyncApi
import app.talbetra.V1SyncClient
import app.talbetra.toLastSyncMap
import com.garmin.sync.WebSyncV1ImeiComponent
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import java.util.Date

internal class RocksteadyV1ServiceImpl(
        private val retrofitService: V1SyncApi,
        private val responseConverter: ResponseConverter) : V1SyncClient {

  /**
   * Unlike the other three methods, this one does not use toResponse, because the success body
   * must first be mapped with toLastSyncMap. The headers and status code are copied into both the
   * success and the failure response.
   */
  override suspend fun getLastSyncTimes(imei: String): HttpClientResponse<Map<WebSyncV1ImeiComponent, Date?>>  {
    val retrofitHttpResponse = retrofitService.getV1Changes(imei)
    val headers = responseConverter.parseHeaders(retrofitHttpResponse.headers())
    val responseCode = retrofitHttpResponse.code()

    return if (retrofitHttpResponse.isSuccessful) {
      val body = retrofitHttpResponse.body()
      // A null body yields a null successBody rather than an exception, because the safe call
      // skips the conversion.
      val lastSyncMap = body?.toLastSyncMap()
      HttpClientResponse(successBody = lastSyncMap, headers = headers, code = responseCode)
    } else {
      // The error body is parsed together with the status code.
      val failure = responseConverter.parseError(retrofitHttpResponse.errorBody(), responseCode)
      HttpClientResponse(status = failure, headers = headers, code = responseCode)
    }
  }

  override suspend fun getSocialAddresses(imei: String): HttpClientResponse<SocialAddresses> {
    // Success and error handling are both left to responseConverter.toResponse. The quick-text and
    // preset methods below do the same.
    return responseConverter.toResponse(retrofitService.getSocialAddresses(imei))
  }

  override suspend fun getQuickTextMessages(imei: String): HttpClientResponse<QuickTextMessageResponse> {
    return responseConverter.toResponse(retrofitService.getQuickTexts(imei))
  }

  override suspend fun getPresetMessages(imei: String): HttpClientResponse<PresetMessageResponse> {
    return responseConverter.toResponse(retrofitService.getPresets(imei))
  }
}
