package com.garmin.explore.sync.library.web

import app.factory.ErrorToFailureMapper
import app.sync3.SyncEvent3
import app.talbetra.DigestResponseModel
import app.sync.model.SyncUpdates
import app.sync.model.toLineChanges
import java.util.UUID
import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2

/**
 * The server's wants of a line digest, as line item states of the digest's line type. A response without successBody becomes WebHttpError with its status.
 */
class LineDigestTransformer(private val digest: SyncUpdates.LineUpdates) : c0_2<HttpClientResponse<DigestResponseModel<UUID>>, SyncEvent3> {
    override fun a(upstream: x_2<HttpClientResponse<DigestResponseModel<UUID>>>): b0_2<SyncEvent3> {
        return upstream
            .v<SyncEvent3> { response ->
                response.successBody?.let { SyncEvent3.WebSendAppDigestResponse(it.toLineChanges(digest.lineType)) } ?: SyncEvent3.WebHttpError(response.status)
            }
            .D(ErrorToFailureMapper)
    }
}
