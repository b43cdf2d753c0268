package com.garmin.explore.sync.library.web

import app.factory.ErrorToFailureMapper
import app.sync3.SyncEvent3
import app.talbetra.DigestResponseModel
import app.sync.model.toCollectionChanges
import java.util.UUID
import httpclient.HttpClientResponse
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single

/**
 * The server's wants of a collection digest, as collection item states. A response without successBody becomes WebHttpError with its status.
 */
class CollectionDigestTransformer : SingleTransformer<HttpClientResponse<DigestResponseModel<UUID>>, SyncEvent3> {
    override fun apply(upstream: Single<HttpClientResponse<DigestResponseModel<UUID>>>): SingleSource<SyncEvent3> {
        return upstream
            .map<SyncEvent3> { response ->
                response.successBody?.let { SyncEvent3.WebSendAppDigestResponse(it.toCollectionChanges()) } ?: SyncEvent3.WebHttpError(response.status)
            }
            .onErrorReturn(ErrorToFailureMapper)
    }
}
