/*
 * Maps an HTTP response whose digest is keyed by UnitId rather than UUID to a SyncEvent3, and is
 * applied by ItemIdTransformer.
 */
package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import app.sync3.SyncEvent3
import app.sync.model.toCollectionListChanges
import app.talbetra.DigestResponseModel
import io.reactivex.functions.Function

/**
 * Digests keyed by UnitId convert through toCollectionListChanges into WebSendAppDigestResponse.
 * Without successBody, the status goes into WebHttpError.
 */
internal class ItemIdMapper
    : Function<HttpClientResponse<out DigestResponseModel<out UnitId>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out DigestResponseModel<out UnitId>>): SyncEvent3 {
        // Only successBody decides the branch, and the status is read just for the error event, so
        // a body that arrives under any status is converted.
        return response.successBody?.let {
            SyncEvent3.WebSendAppDigestResponse(it.toCollectionListChanges())
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
