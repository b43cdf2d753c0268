/*
 * Turns a single HTTP response into a sync event. Being a plain Function, it handles only the
 * response value it is given, not errors raised by the stream around it.
 */
package com.garmin.explore.sync.library.web

import app.sync3.SyncEvent3
import app.talbetra.WebIdWithPartsList
import app.sync.model.fromCollectionTuples
import com.garmin.sync.parts.SyncCollectionPart
import java.util.UUID
import httpclient.HttpClientResponse
import io.reactivex.functions.Function

/**
 * Fetched collection parts, as collection changes. A response without successBody becomes WebHttpError with its status.
 */
class CollectionPartsResultMapper : Function<HttpClientResponse<out WebIdWithPartsList<SyncCollectionPart, UUID, Unit>>, SyncEvent3> {
    /**
     * Only the presence of successBody picks the branch, and the status is read only when it is
     * null.
     */
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<SyncCollectionPart, UUID, Unit>>): SyncEvent3 =
        response.successBody?.let { SyncEvent3.WebRequestWebDataResponse(it.fromCollectionTuples()) } ?: SyncEvent3.WebHttpError(response.status)
}
