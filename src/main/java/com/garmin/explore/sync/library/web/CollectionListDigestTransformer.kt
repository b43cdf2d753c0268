package com.garmin.explore.sync.library.web

import app.factory.ErrorToFailureMapper
import app.sync3.SyncEvent3
import app.talbetra.DigestResponseModel
import app.sync.model.toCollectionListChanges
import device.unit.UnitId
import httpclient.HttpClientResponse
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single

/**
 * The server's wants of a collection list digest, as collection list item states. A response without successBody becomes WebHttpError with its status.
 */
class CollectionListDigestTransformer : SingleTransformer<HttpClientResponse<DigestResponseModel<UnitId>>, SyncEvent3> {
    override fun apply(upstream: Single<HttpClientResponse<DigestResponseModel<UnitId>>>): SingleSource<SyncEvent3> {
        return upstream
            .map<SyncEvent3> { response ->
                response.successBody?.let { SyncEvent3.WebSendAppDigestResponse(it.toCollectionListChanges()) } ?: SyncEvent3.WebHttpError(response.status)
            }
            .onErrorReturn(ErrorToFailureMapper)
    }
}
