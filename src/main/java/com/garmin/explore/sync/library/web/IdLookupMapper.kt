package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import app.sync3.SyncEvent3
import app.sync.model.toCollectionChanges
import app.talbetra.DigestResponseModel
import io.reactivex.functions.Function

/**
 * Like IdResultMapper, but the UUID digest converts through toCollectionChanges. A missing
 * successBody yields WebHttpError with the status.
 */
internal class IdLookupMapper : Function<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out DigestResponseModel<out UUID>>): SyncEvent3 {
        return response.successBody?.let {
            SyncEvent3.WebSendAppDigestResponse(it.toCollectionChanges())
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
