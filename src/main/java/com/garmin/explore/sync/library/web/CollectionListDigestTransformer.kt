package com.garmin.explore.sync.library.web

import app.factory.ErrorToFailureMapper
import app.sync3.SyncEvent3
import app.talbetra.DigestResponseModel
import app.sync.model.toCollectionListChanges
import device.unit.UnitId
import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2

/**
 * The server's wants of a collection list digest, as collection list item states. A response without successBody becomes WebHttpError with its status.
 */
class CollectionListDigestTransformer : c0_2<HttpClientResponse<DigestResponseModel<UnitId>>, SyncEvent3> {
    override fun a(upstream: x_2<HttpClientResponse<DigestResponseModel<UnitId>>>): b0_2<SyncEvent3> {
        return upstream
            .v<SyncEvent3> { response ->
                response.successBody?.let { SyncEvent3.WebSendAppDigestResponse(it.toCollectionListChanges()) } ?: SyncEvent3.WebHttpError(response.status)
            }
            .D(ErrorToFailureMapper)
    }
}
