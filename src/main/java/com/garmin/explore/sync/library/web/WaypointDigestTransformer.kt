package com.garmin.explore.sync.library.web

import app.factory.ErrorToFailureMapper
import app.sync3.SyncEvent3
import app.talbetra.DigestResponseModel
import app.sync.model.toWaypointChanges
import java.util.UUID
import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2

/**
 * The server's wants of a waypoint digest, as waypoint item states. A response without successBody becomes WebHttpError with its status.
 */
class WaypointDigestTransformer : c0_2<HttpClientResponse<DigestResponseModel<UUID>>, SyncEvent3> {
    override fun a(upstream: x_2<HttpClientResponse<DigestResponseModel<UUID>>>): b0_2<SyncEvent3> {
        return upstream
            .v<SyncEvent3> { response ->
                response.successBody?.let { SyncEvent3.WebSendAppDigestResponse(it.toWaypointChanges()) } ?: SyncEvent3.WebHttpError(response.status)
            }
            .D(ErrorToFailureMapper)
    }
}
