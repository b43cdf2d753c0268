package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import sync.model.CollectionState
import app.sync3.SyncEvent3
import app.sync.model.fromCollectionListTuples
import app.talbetra.WebIdWithPartsList
import io.reactivex.functions.Function

/**
 * Without successBody, the result is WebHttpError with the response status.
 */
internal class WaypointSyncMapper constructor(
    private val processor: LibrarySyncServiceProcessor
) :
    Function<HttpClientResponse<out WebIdWithPartsList<out CollectionState, out UnitId, out Unit>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out CollectionState, out UnitId, out Unit>>): SyncEvent3 {
        return response.successBody?.let {
            // the processor's filterCollectionListResponse runs on the raw body before fromCollectionListTuples,
            // so only what it keeps reaches WebRequestWebDataResponse.
            SyncEvent3.WebRequestWebDataResponse(with(processor) { it.filterCollectionListResponse() }.fromCollectionListTuples())
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
