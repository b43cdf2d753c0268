/*
 * Turns a batch of cached events into a protobuf request and posts it synchronously through a
 * Retrofit client whose OkHttp stack adds client identity headers to every call; the caller gets
 * back only the HTTP status code.
 */
package com.garmin.net.omtanalytics.impl.upload

import android.util.Base64
import app.analytics.AnalyticEventBatch
import com.google.protobuf.ByteString
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.protobuf.ProtoConverterFactory

internal class ApiClient(
    baseUrl: String,
    clientName: String,
    clientVersion: String,
    clientGuid: String
) {

    private val api: OmtApi = run {
        val client = OkHttpClient.Builder()
            .addInterceptor(ClientHeadersInterceptor(clientName, clientVersion, clientGuid))
            .build()

        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ProtoConverterFactory.create())
            .build()
            .create(OmtApi::class.java)
    }

    fun sendRequest(analyticEventBatch: AnalyticEventBatch): Int {
        // Each event's payload string is Base64-decoded into raw bytes, and its timestamp is
        // wrapped in a DateTime message whose serialized bytes fill the timestamp field.
        val protobufRequest = GenericAnalyticEventRequestProto.GenericAnalyticEventsRequest.newBuilder()

        for (event in analyticEventBatch.events) {
            val protobufEvent = GenericAnalyticEventRequestProto.GenericAnalyticEvent.newBuilder()
                .setEventType(event.eventType)
                .setTimeStamp(
                    BclProto.DateTime.newBuilder()
                        .setScaleValue(4)
                        .setValue(event.timestamp)
                        .build()
                        .toByteString()
                )
                .setZippedPayload(ByteString.copyFrom(base64(event.payload)))
                .build()

            protobufRequest.addGenericAnalyticEvents(protobufEvent)
        }

        // execute() blocks the calling thread; network errors surface as exceptions to the caller,
        // while any HTTP status, including error statuses, is returned as a code.
        val response = api.reportGenericAnalyticEvents(protobufRequest.build()).execute()
        return response.code()
    }

    private fun base64(s: String): ByteArray = Base64.decode(s, Base64.DEFAULT)
}
