package com.garmin.explore.sync.library.web

import app.sync3.SyncEvent3
import app.talbetra.WebIdWithPartsList
import app.sync.model.SyncItemStates
import app.sync.model.fromLineTuples
import device.unit.UnitId
import sync.model.SyncRecord
import java.util.UUID
import httpclient.HttpClientResponse
import io.reactivex.functions.Function

/**
 * Fetched line parts, as line changes of the requested line type. A response without successBody becomes WebHttpError with its status.
 */
class LinePartsResultMapper(private val syncDigestResponse: SyncItemStates.LineItemStates) : Function<HttpClientResponse<out WebIdWithPartsList<SyncRecord, UUID, UnitId>>, SyncEvent3> {
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<SyncRecord, UUID, UnitId>>): SyncEvent3 =
        response.successBody?.let { SyncEvent3.WebRequestWebDataResponse(it.fromLineTuples(syncDigestResponse.lineType)) } ?: SyncEvent3.WebHttpError(response.status)
}
