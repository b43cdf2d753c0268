package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import app.sync3.SyncEvent3
import app.sync.model.toWaypointChanges
import app.talbetra.DigestResponseModel
import io.reactivex.functions.Function

/**
 * Converts a UUID digest with toWaypointChanges into WebSendAppDigestResponse. Without successBody,
 * WebHttpError carries the status, and nothing is logged.
 */
internal class IdResultMapper : Function<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out DigestResponseModel<out UUID>>): SyncEvent3 {
        return response.successBody?.let {
            SyncEvent3.WebSendAppDigestResponse(it.toWaypointChanges())
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }

}
