package com.garmin.explore.sync.library.web

import app.sync3.SyncEvent3
import app.talbetra.WebIdWithPartsList
import app.sync.model.fromWaypointTuples
import sync.model.Annotation2
import java.util.UUID
import httpclient.HttpClientResponse
import io.reactivex.functions.Function

/**
 * Fetched waypoint parts, as waypoint changes. A response without successBody becomes WebHttpError with its status.
 */
class WaypointPartsResultMapper : Function<HttpClientResponse<out WebIdWithPartsList<Annotation2, UUID, Unit>>, SyncEvent3> {
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<Annotation2, UUID, Unit>>): SyncEvent3 =
        response.successBody?.let { SyncEvent3.WebRequestWebDataResponse(it.fromWaypointTuples()) } ?: SyncEvent3.WebHttpError(response.status)
}
