/*
 * Turns an HTTP response holding collection part tuples keyed by UUID into one SyncEvent3, for use
 * inside an RxJava map such as the one in CollectionSyncTransformer. The status is read only when
 * there is no body, so a response that has a body yields a data event whatever its status.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.parts.SyncCollectionPart
import httpclient.HttpClientResponse
import java.util.UUID
import app.sync3.SyncEvent3
import app.sync.model.fromCollectionTuples
import app.talbetra.WebIdWithPartsList
import io.reactivex.functions.Function

/**
 * Collection part tuples become WebRequestWebDataResponse through fromCollectionTuples. A response
 * lacking successBody becomes WebHttpError carrying its status.
 */
internal class CollectionSyncMapper : Function<HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>>): SyncEvent3 {
        return response.successBody?.let {
            SyncEvent3.WebRequestWebDataResponse(it.fromCollectionTuples())
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
