/*
 * Declares the single Retrofit POST endpoint, relative to the client's base URL, that receives a
 * protobuf batch of analytic events.
 */
package com.garmin.net.omtanalytics.impl.upload

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface OmtApi {

    @Headers("Content-Type: application/x-protobuf")
    @POST(value = "Rce/ProtobufApi/ApplicationService/ReportGenericAnalyticEvents")
    fun reportGenericAnalyticEvents(
        @Body request: GenericAnalyticEventRequestProto.GenericAnalyticEventsRequest
    ): Call<ResponseBody>
}
